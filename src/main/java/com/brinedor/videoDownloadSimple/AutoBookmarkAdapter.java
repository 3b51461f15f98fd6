/*
 * Builds the data behind the home grid. It loads sites from MusicDatabase, adds each built-in
 * entry the list does not already contain, and sorts by bookmark count, highest first. Position 0
 * always holds the ad, so each site sits one place after its index in items and the count is items
 * plus one. The holders receive the adapter itself and can reach its context, items and
 * main-thread handler through the static accessors.
 */
package com.brinedor.videoDownloadSimple;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.BaseViewHolder;
import unnamed.BookmarkViewHolder;
import unnamed.HomeAdViewHolder;
import unnamed.MusicDatabase;
import unnamed.WebSite;

/**
 * The home grid of WebActivity: item 0 is the home ad, then the sites, the parsed ones from
 * bookmark_native_table merged with the built-in ones, most used first.
 */
public class AutoBookmarkAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	/**
	 * Each row is a name, a domain and a start URL; the domain also picks the icon resource.
	 */
	private static final String[][] BUILT_IN = {
		{ "Dailymotion", "dailymotion.com", "http://www.dailymotion.com/" },
		{ "Google", "google.com", "https://www.google.com/" },
		{ "Instagram", "instagram.com", "https://www.instagram.com/" },
		{ "Vimeo", "vimeo.com", "https://vimeo.com/" },
		{ "Facebook", "facebook.com", "https://www.facebook.com/" },
		{ "Tumblr", "tumblr.com", "https://www.tumblr.com/" },
		{ "TED", "ted.com", "http://www.ted.com/" },
		{ "4shared", "4shared.com", "https://www.4shared.com/" },
		{ "Musicpleer", "musicpleer.co", "http://musicpleer.co/" },
		{ "YouTube", "youtube.com", "https://www.youtube.com/" } };

	private final Context context;
	/**
	 * Tied to the main looper, so postToUi runs the runnable on the UI thread whichever thread
	 * calls it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Empty until refresh runs, so at first the grid shows only the ad holder.
	 */
	private List<WebSite> items = new ArrayList<WebSite>();

	public AutoBookmarkAdapter(Context context) {
		this.context = context;
	}

	public static Context getContext(AutoBookmarkAdapter adapter) {
		return adapter.context;
	}

	public static List<WebSite> getItems(AutoBookmarkAdapter adapter) {
		return adapter.items;
	}

	public static Handler getHandler(AutoBookmarkAdapter adapter) {
		return adapter.handler;
	}

	public static void postToUi(AutoBookmarkAdapter adapter, Runnable runnable) {
		adapter.handler.post(runnable);
	}

	/** Reloads the parsed sites and merges the built-in ones that are not among them. */
	public void refresh() {
		// Copied into a new list, so the adds and the sort leave the list the database returned
		// untouched.
		List<WebSite> sites = new ArrayList<WebSite>(MusicDatabase.getInstance(context).getNativeSites());
		for (String[] site : BUILT_IN) {
			WebSite builtIn = new WebSite(WebSite.getWebIconRes(site[1]), site[0], site[1], 0, site[2]);
			// contains uses WebSite.equals, so that method decides which parsed site counts as the
			// same as a built-in one.
			if (!sites.contains(builtIn)) {
				sites.add(builtIn);
			}
		}
		// Collections.sort is stable, so sites with equal counts keep their order: parsed sites
		// first, then built-ins in BUILT_IN order.
		Collections.sort(sites, new Comparator<WebSite>() {
			@Override
			public int compare(WebSite a, WebSite b) {
				// Descending by count; for example, counts 3 and 7 put the 7 first.
				return b.getBookmarkCount() - a.getBookmarkCount();
			}
		});
		// The list is replaced as a whole, and notifyDataSetChanged then redraws every row.
		items = sites;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the ad at position 0; type 1 is every site row.
		return position == 0 ? 0 : 1;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (viewType == 0) {
			return new HomeAdViewHolder(this, inflater.inflate(R.layout.item_home_ad, parent, false));
		}
		return new BookmarkViewHolder(this, inflater.inflate(R.layout.item_bookmark, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// Position minus one maps back into items, so position 1 shows items[0].
		if (position == 0) {
			((HomeAdViewHolder) holder).refresh();
		} else {
			((BookmarkViewHolder) holder).bind(items.get(position - 1));
		}
	}

	@Override
	public int getItemCount() {
		return items.size() + 1;
	}
}
