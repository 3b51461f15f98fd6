/*
 * Sends the keyword and this page's type, picked from TYPES by the position argument, to
 * searchMusicKeywordUrl. It turns the data array of the JSON reply into MusicModel rows. keywords
 * is a stack of searches: search pushes and loads, goBack pops and reloads the new top. The stack
 * is saved with the instance state, so a recreated view reloads the last search. A failure shows
 * an empty list, and every result count goes to the activity when it implements
 * SearchInputListener. A row tap toggles play and pause through PlayerService by track id, and the
 * row button queues a download unless DownloadManager says it is not new.
 */
package com.brinedor.videoDownloadSimple.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.PlayerService;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.DownloadManager;
import unnamed.HttpRequest;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtils;
import unnamed.SearchInputListener;

/**
 * One search page: the results of searchMusicKeywordUrl for its type ("music" or "video"). A row
 * plays its track, a second tap pauses it; its button downloads it. Back steps to the previous
 * search.
 */
public class BaseListFragment extends Fragment {
    /**
     * Indexed by the position argument: 0 is music and 1 is video; any other position throws in
     * load.
     */
    private static final String[] TYPES = { "music", "video" };
    /**
     * Search history, newest last. canGoBack needs at least two entries, so goBack always leaves
     * one to reload.
     */
    private ArrayList<String> keywords = new ArrayList<>();
    /**
     * Null until onCreateView, so a reply that arrives earlier is only counted, not shown.
     */
    private ResultAdapter adapter = null;
    /**
     * Id of the track this fragment last started; cleared when that row is tapped again.
     */
    String playingId = null;

    /**
     * The position is stored in the arguments so it survives recreation.
     */
    public static BaseListFragment newInstance(int position) {
        BaseListFragment fragment = new BaseListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private int getPosition() {
        return getArguments().getInt("position");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the history saved in onSaveInstanceState; on a fresh start the list stays
            // empty.
            keywords = savedInstanceState.getStringArrayList("keywords");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ResultAdapter();
        list.setAdapter(adapter);
        // A recreated view reloads the newest search, while a fresh fragment waits for search.
        if (!keywords.isEmpty()) {
            load(keywords.get(keywords.size() - 1));
        }
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("keywords", keywords);
    }

    public void search(String keyword) {
        // Pushed before loading, so the keyword stays in the history even if the request fails.
        keywords.add(keyword);
        load(keyword);
    }

    public boolean canGoBack() {
        return keywords.size() > 1;
    }

    /**
     * Call only when canGoBack is true: with one entry, the pop leaves nothing and get(-1) throws.
     */
    public void goBack() {
        keywords.remove(keywords.size() - 1);
        load(keywords.get(keywords.size() - 1));
    }

    /**
     * Each call sends a new request with the keyword and this page's type.
     */
    private void load(final String keyword) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("type", TYPES[getPosition()]);
        new HttpRequest().request(ApiEndpoints.searchMusicKeywordUrl, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Reads the data array, with an empty array given to JsonUtils as the default.
                showResults(JsonUtils.optJSONArray(response, "data", new JSONArray()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Both failure forms, with a JSON or a text body, clear the page to an empty list.
                showResults(new JSONArray());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showResults(new JSONArray());
            }
        });
    }

    void showResults(JSONArray data) {
        List<MusicModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // Missing keys default to empty strings, so the model fields stay non-null.
            JSONObject item = JsonUtils.optJSONObject(data, i);
            MusicModel model = new MusicModel();
            model.setMid(JsonUtils.optString(item, "id", ""));
            model.setTitle(JsonUtils.optString(item, "title", ""));
            model.setSinger(JsonUtils.optString(item, "singer", ""));
            model.setSize(JsonUtils.optString(item, "size", ""));
            model.setIconUrl(JsonUtils.optString(item, "cover", ""));
            model.setPlayUrl(JsonUtils.optString(item, "play_url", ""));
            model.setDownloadUrl(JsonUtils.optString(item, "download_url", ""));
            model.setMusicExtension(JsonUtils.optString(item, "extension", ""));
            list.add(model);
        }
        // The adapter may not exist yet if the reply arrives before onCreateView.
        if (adapter != null) {
            adapter.setMusicList(list);
        }
        // The count is reported even when the adapter was not ready, so the activity learns each
        // page's count by position.
        if (getActivity() instanceof SearchInputListener) {
            ((SearchInputListener) getActivity()).onResultCountChanged(getPosition(), list.size());
        }
    }

    class ResultAdapter extends BaseListAdapter {

        ResultAdapter() {
            // Passes no list; BaseListAdapter starts with an empty one.
            super(BaseListFragment.this.getContext(), null);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Recycled rows keep their views, but every field and listener is set again below.
                view = LayoutInflater.from(getContext()).inflate(R.layout.search_result_item, parent, false);
            }
            final MusicModel model = (MusicModel) getItem(position);
            ((TextView) view.findViewById(R.id.result_title)).setText(model.getTitle());
            ((TextView) view.findViewById(R.id.result_desc)).setText(model.getSinger() + " | " + model.getSize());
            ImageView cover = (ImageView) view.findViewById(R.id.result_cover);
            // The default icon is set first, so a recycled row never keeps an older cover when
            // this model has no cover URL.
            cover.setImageResource(R.drawable.icon_music);
            if (model.getIconUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(model.getIconUrl(), cover);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the playing row pauses it; tapping any other row starts it and makes
                    // it the playing one. playingId is shared by every row of this fragment.
                    if (model.getMid().equals(playingId)) {
                        PlayerService.sendPause(getContext(), model.getMid());
                        playingId = null;
                    } else {
                        PlayerService.startPlay(getContext(), model.getMid(), model.getPlayUrl());
                        playingId = model.getMid();
                    }
                }
            });
            Button download = (Button) view.findViewById(R.id.result_download);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager manager = DownloadManager.getInstance(getContext());
                    // Otherwise a short toast says it is already downloaded.
                    if (manager.isNewDownload(model)) {
                        manager.addDownload(model, getContext());
                    } else {
                        Toast.makeText(getContext(), R.string.tip_already_download, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
    }
}
