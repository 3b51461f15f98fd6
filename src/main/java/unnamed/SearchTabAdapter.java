/*
 * Backs a two-entry tab list whose labels combine a title string with a result count and a
 * new-result count; each setter redraws the tabs through notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

/**
 * The two search tabs with their result counts (-1 while unknown) and new-result counts.
 */
public class SearchTabAdapter extends BaseAdapter {
	private static final int[] TITLES = { R.string.tab_music, R.string.tab_video };
	private final Context context;
	/**
	 * -1 means no count yet and shows nothing; 0 or more is shown in brackets.
	 */
	private final int[] resultCounts = { -1, -1 };
	/**
	 * Shown as "+n" only when above zero.
	 */
	private final int[] newCounts = { 0, 0 };

	public SearchTabAdapter(Context context) {
		this.context = context;
	}

	public void clearResultCounts() {
		for (int i = 0; i < TITLES.length; i++) {
			// Resets both tabs to unknown rather than zero, so no "(0)" appears before a new
			// search ends.
			resultCounts[i] = -1;
			newCounts[i] = 0;
		}
		notifyDataSetChanged();
	}

	public int getResultCount(int position) {
		// position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		return resultCounts[position];
	}

	public void setResultCount(int position, int count) {
		resultCounts[position] = count;
		notifyDataSetChanged();
	}

	public void setNewCount(int position, int count) {
		newCounts[position] = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return context.getString(TITLES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView tab = view instanceof TextView ? (TextView) view : new TextView(context);
		tab.setGravity(Gravity.CENTER);
		String text = (String) getItem(position);
		if (resultCounts[position] >= 0) {
			// A title with 12 results and 3 new ones reads "<title> (12) +3".
			text += " (" + resultCounts[position] + ")";
		}
		if (newCounts[position] > 0) {
			text += " +" + newCounts[position];
		}
		tab.setText(text);
		return tab;
	}
}
