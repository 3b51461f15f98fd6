/*
 * Supplies list rows for a fixed set of three web searches, each pairing one site with an extra
 * search term, and redraws them when the keyword changes. getView inflates or reuses a row holding
 * a title and an address view, shows the title with the keyword when one is set, and gives each
 * row a click listener built around the site it shows. setOnClickWebListener stores a listener in
 * a public field that the rows read from this adapter.
 */
package com.brinedor.videoDownloadSimple;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.WebsiteViewHolder;
import unnamed.OnWebClickListener;
import unnamed.SearchWebsite;
import unnamed.WebsiteClickListener;

public class SearchInWebListAdapter extends BaseAdapter {


	public String searchKeyWord = "";
	private List<SearchWebsite> searchWebsites = null;
	private Context context = null;

	public OnWebClickListener onClickWebListener = null;

	public SearchInWebListAdapter(Context cc)
	{
		context = cc;

		// Built once; all three entries use the same site and "#q=" and differ only in their extra
		// term, in a fixed order.
		searchWebsites = new ArrayList<SearchWebsite>();
		searchWebsites.add(new SearchWebsite("Google", "http://www.google.com/"
				, "#q=", "dailymotion"));

		searchWebsites.add(new SearchWebsite("Google", "http://www.google.com/"
				, "#q=", "mp3"));

		searchWebsites.add(new SearchWebsite("Google", "http://www.google.com/"
				, "#q=", "torrent"));

	}
	public void setOnClickWebListener(OnWebClickListener listener)
	{
		onClickWebListener = listener;
	}

	public void setSearchKeyWord(String keyword)
	{
		searchKeyWord = keyword;
		// Notifying the list makes visible rows redraw with titles that include the new keyword.
		notifyDataSetChanged();
		
	}

	public Context getContext()
	{
		return context;
	}

	@Override
	public int getCount()
	{
		return searchWebsites.size();
	}

	@Override
	public Object getItem(int index) {
		// An out-of-range index gives null, and getView then leaves the row's earlier text in
		// place.
		if (index>=0 && index<searchWebsites.size())
		{
			return searchWebsites.get(index);
		}
		return null;
	}


	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup group) {

		WebsiteViewHolder holder = null;

		// The holder is stored in the row's tag, so a reused row skips the view lookups.
		if (contentView == null)
		{
			contentView = LayoutInflater.from(getContext()).inflate(R.layout.website_list_item, null);

			holder = new WebsiteViewHolder(this);
			holder.titleView = (TextView)contentView.findViewById(R.id.website_textview_title);
			holder.addressView = (TextView)contentView.findViewById(R.id.website_textview_address);
			contentView.setTag(holder);
		}
		else
		{
			holder = (WebsiteViewHolder)contentView.getTag();
		}

		SearchWebsite website = (SearchWebsite)getItem(index);
		if (website != null)
		{
			if (TextUtils.isEmpty(searchKeyWord))
			{
				holder.titleView.setText(website.getTitle());
			}
			else
			{
				holder.titleView.setText(website.getTitleWithKeyword(searchKeyWord));
			}

			holder.addressView.setText(website.getAddress());
			// A new listener is set on every bind, so a reused row acts on the site it now shows,
			// not the one it showed before.
			contentView.setOnClickListener(new WebsiteClickListener(this, website));

		}

		return contentView;
	}

}
