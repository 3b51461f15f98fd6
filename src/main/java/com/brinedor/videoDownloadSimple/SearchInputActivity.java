/*
 * Builds an input bar with a go button above a list of web searches from SearchInWebListAdapter,
 * and passes every edit, trimmed, to the adapter as its keyword. The go button and the keyboard's
 * editor action both return the trimmed text to the caller under keyword and web_url with
 * RESULT_OK. A web search tapped in the list starts WebActivity with that site's search address
 * for the text. The screen then closes without setting a result, so the caller sees a cancel.
 */
package com.brinedor.videoDownloadSimple;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.OnWebClickListener;
import unnamed.SearchWebsite;

/**
 * The input screen of both searches: go returns the typed text as "keyword" and "web_url"; a
 * tapped web search opens its search address in WebActivity.
 */
public class SearchInputActivity extends FullActivity implements TextWatcher, OnWebClickListener,
        View.OnClickListener, TextView.OnEditorActionListener {
    EditText input;
    SearchInWebListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        input.setId(R.id.search_input_edit);
        input.setSingleLine(true);
        input.setHint(R.string.search_hint);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button go = new Button(this);
        go.setId(R.id.search_input_go);
        go.setText(R.string.go);
        go.setOnClickListener(this);
        bar.addView(go);
        root.addView(bar);
        ListView list = new ListView(this);
        adapter = new SearchInWebListAdapter(this);
        adapter.setOnClickWebListener(this);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        // The listeners are added before setText, so the prefilled keyword also reaches the
        // adapter through onTextChanged.
        input.addTextChangedListener(this);
        input.setOnEditorActionListener(this);
        CharSequence keyword = getIntent().getCharSequenceExtra("keyword");
        // A missing keyword extra starts the field empty; setSelection then puts the cursor at the
        // end.
        input.setText(keyword == null ? "" : keyword);
        input.setSelection(input.length());
    }

    @Override
    public void onClick(View view) {
        // Trimmed text; an empty input is returned as an empty string, not blocked.
        String text = input.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("keyword", text);
        // The same text goes under both keys, so the caller can treat it as a search word or as an
        // address.
        data.putExtra("web_url", text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever its actionId, acts like the go button; returning true
        // marks it handled.
        onClick(v);
        return true;
    }

    @Override
    public void onWebClick(SearchWebsite website) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", website.getSearchUrl(input.getText().toString().trim()));
        startActivity(intent);
        // Finishing after startActivity removes this screen, so leaving WebActivity does not
        // return here.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including the setText in onCreate.
        adapter.setSearchKeyWord(s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
