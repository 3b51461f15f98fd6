/*
 * Reads the web ad when the EXTRA_FULL_AD_INFO extra equals the parse-button marker, and the full
 * ad otherwise. It shows the ad's title, description and call to action as plain text, registers
 * that view with the ad, and adds a close button that finishes the activity. onDestroy clears the
 * same AdManager slot the ad was read from.
 */
package com.brinedor.videoDownloadSimple;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.NativeAd;

/**
 * Shows AdManager's web ad (a tap on the parse button) or full ad (after time away) full screen;
 * closing releases it.
 */
public class LaunchFullAdActivity extends FullActivity implements View.OnClickListener {
    boolean isWebAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which equals nothing here, so the full ad is used.
        isWebAd = "WEBACTIVITY_CLICK_PARSE_BTN_FULL_AD".equals(getIntent().getStringExtra("EXTRA_FULL_AD_INFO"));
        NativeAd ad = isWebAd ? AdManager.getInstance().getWebAd() : AdManager.getInstance().getFullAd();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(R.string.ad);
        root.addView(label);
        // With no ad stored, only the label and the close button appear.
        if (ad != null) {
            LinearLayout adView = new LinearLayout(this);
            adView.setOrientation(LinearLayout.VERTICAL);
            for (String text : new String[] { ad.title, ad.description, ad.callToAction }) {
                TextView view = new TextView(this);
                view.setText(text);
                adView.addView(view);
            }
            root.addView(adView);
            ad.registerViewForInteraction(adView);
        }
        Button close = new Button(this);
        close.setId(R.id.full_ad_close);
        close.setText(R.string.close);
        close.setOnClickListener(this);
        root.addView(close);
        setContentView(root);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // isWebAd picks the slot to clear, matching the choice made in onCreate.
        if (isWebAd) {
            AdManager.getInstance().setWebAd(null);
        } else {
            AdManager.getInstance().setFullAd(null);
        }
        super.onDestroy();
    }
}
