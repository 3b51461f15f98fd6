/*
 * Keeps the context and the item list for BaseAdapter, and replaces a null list with an empty one
 * so getCount never fails. getItem returns null for any position outside the list. A new list
 * redraws through notifyDataSetChanged, and each item's id is simply its position.
 */
package com.brinedor.videoDownloadSimple.fragment;

import android.content.Context;
import android.widget.BaseAdapter;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the lists of MusicModel items; subclasses draw the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    private final Context context;
    private List<MusicModel> musicList;

    public BaseListAdapter(Context context, List<MusicModel> musicList) {
        this.context = context;
        // The given list is kept as is, not copied, so later changes to it show here.
        this.musicList = musicList == null ? new ArrayList<MusicModel>() : musicList;
    }

    public Context getContext() {
        return context;
    }

    public void setMusicList(List<MusicModel> musicList) {
        this.musicList = musicList == null ? new ArrayList<MusicModel>() : musicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // For example, position -1 or a position equal to the size returns null instead of
        // throwing.
        return position >= 0 && position < musicList.size() ? musicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
