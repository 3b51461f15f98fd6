/*
 * Holds the title and address TextViews of one web search row, with the adapter; both views start
 * null until assigned.
 */
package unnamed;

import android.widget.TextView;

import com.brinedor.videoDownloadSimple.SearchInWebListAdapter;

/** The views of one web search row. */
public class WebsiteViewHolder {
	final SearchInWebListAdapter adapter;
	public TextView titleView = null;
	public TextView addressView = null;

	public WebsiteViewHolder(SearchInWebListAdapter adapter) {
		this.adapter = adapter;
	}
}
