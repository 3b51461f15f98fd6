/*
 * Shows the bookmarks AdManager returns as title-and-URL entries in a single ListView. reload
 * keeps bookmarks and the adapter rows in the same order, so a list position indexes straight into
 * bookmarks for both opening and deleting. After a confirmed delete, the list is rebuilt from
 * AdManager.
 */
package com.brinedor.videoDownloadSimple;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.Bookmark;

/**
 * The favorite pages: a tap opens one in WebActivity, a long press removes one after a confirm.
 */
public class FavoriteWebSiteActivity extends FullActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Same order as the adapter rows; replaced on each reload.
     */
    List<Bookmark> bookmarks;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setId(R.id.favorite_list);
        // simple_list_item_2, but only text1 is filled, so the title and URL share one view, split
        // by a line break.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        setContentView(list);
        reload();
    }

    void reload() {
        bookmarks = AdManager.getBookmarks(this);
        adapter.clear();
        for (Bookmark bookmark : bookmarks) {
            adapter.add(bookmark.getTitle() + "\n" + bookmark.getUrl());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WebActivity.class);
        // The list has no header rows, so the position indexes bookmarks directly.
        intent.putExtra("web_url", bookmarks.get(position).getUrl());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.tip_confirm_delete_bookmark)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is final so this callback can use it; the bookmark is looked up
                        // only when OK is pressed.
                        AdManager.removeBookmark(FavoriteWebSiteActivity.this, bookmarks.get(position));
                        reload();
                    }
                }).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
