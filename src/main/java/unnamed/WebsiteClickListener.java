package unnamed;

import android.view.View;

import com.brinedor.videoDownloadSimple.SearchInWebListAdapter;

/** A tap on a web search row goes to the adapter's listener. */
public class WebsiteClickListener implements View.OnClickListener {
	final SearchInWebListAdapter adapter;
	final SearchWebsite website;

	public WebsiteClickListener(SearchInWebListAdapter adapter, SearchWebsite website) {
		this.adapter = adapter;
		this.website = website;
	}

	@Override
	public void onClick(View view) {
		if (adapter.onClickWebListener != null) {
			adapter.onClickWebListener.onWebClick(website);
		}
	}
}
