/*
 * Builds the downloads screen in code from two stacked ListViews, each with a title and a no-data
 * view. It stays registered with DownloadManager while the activity lives. The upper list reuses
 * CompleteAdapter but reads DownloadManager's downloading list, shows each status with the last
 * reported percent, and does nothing on a tap. Progress events only update the percent map and
 * redraw the upper list; every other event reloads both lists from their sources.
 */
package com.brinedor.videoDownloadSimple;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.DownloadListener2;
import unnamed.DownloadManager;

/**
 * The downloads screen: the unfinished downloads with their state and progress, then the
 * completed ones.
 */
public class DownloadStateActivity extends FullActivity implements DownloadListener2 {
    CompleteAdapter downloadingAdapter;
    CompleteAdapter completeAdapter;
    /**
     * Keyed by download URL, so items that share a URL share one percent.
     */
    final Map<String, Integer> percents = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        downloadingAdapter = new CompleteAdapter(this) {
            @Override
            public void reload() {
                // Reads from DownloadManager rather than MusicDatabase.
                list = DownloadManager.getInstance(getContext()).getDownloadingList();
                notifyDataSetChanged();
            }

            @Override
            protected String statusText(MusicModel model) {
                Integer percent = percents.get(model.getDownloadUrl());
                // For example, DOWNLOADING with 42 stored gives "DOWNLOADING 42%"; with no entry
                // only the status name shows.
                return model.getStatus() + (percent == null ? "" : " " + percent + "%");
            }

            @Override
            protected void open(MusicModel model) {
            }
        };
        completeAdapter = new CompleteAdapter(this);
        addList(root, R.string.downloading, R.id.download_unfinished_list, downloadingAdapter);
        addList(root, R.string.downloaded, R.id.download_complete_list, completeAdapter);
        setContentView(root);
        DownloadManager.getInstance(this).addListener(this);
    }

    private void addList(LinearLayout root, int title, int id, CompleteAdapter adapter) {
        TextView titleView = new TextView(this);
        titleView.setText(title);
        root.addView(titleView);
        ListView list = new ListView(this);
        list.setId(id);
        list.setAdapter(adapter);
        // Zero height with weight 1 makes the two lists split the free space equally.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText(R.string.no_data);
        root.addView(empty);
        // The notify follows so the adapter applies its current data once the no-data view is set.
        adapter.setNoDataView(empty);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    private void reloadAll() {
        downloadingAdapter.reload();
        completeAdapter.reload();
    }

    @Override
    public void onDownloadStarted(MusicModel model) {
        reloadAll();
    }

    @Override
    public void onDownloadProgress(MusicModel model, float speed, int progress, int total, float percent) {
        // The cast drops the fraction, so 42.9 is stored as 42.
        percents.put(model.getDownloadUrl(), (int) percent);
        // Only the upper list redraws, since progress does not change which items either list
        // holds.
        downloadingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadPaused(MusicModel model) {
        reloadAll();
    }

    @Override
    public void onDownloadCompleted(MusicModel model) {
        reloadAll();
    }

    @Override
    public void onDownloadFailed(MusicModel model, String msg) {
        reloadAll();
    }

    @Override
    public void onDownloadRemoved(MusicModel model) {
        reloadAll();
    }
}
