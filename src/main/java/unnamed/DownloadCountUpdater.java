package unnamed;

import android.view.View;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.SearchActivity;

/** Shows the download count on SearchActivity's badge; zero or less hides it. */
public class DownloadCountUpdater implements Runnable {
	final SearchActivity activity;
	final int count;

	public DownloadCountUpdater(SearchActivity activity, int count) {
		this.activity = activity;
		this.count = count;
	}

	@Override
	public void run() {
		TextView view = SearchActivity.getDownloadCountView(activity);
		view.setText(String.valueOf(count));
		view.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
