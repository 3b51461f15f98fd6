/*
 * Supplies two BaseListFragment pages by position and remembers each page instance the pager
 * attaches, so the activity can reach a live fragment by position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brinedor.videoDownloadSimple.SearchActivity;
import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

/** The two search pages of SearchActivity, one BaseListFragment a tab. */
public class SearchPagerAdapter extends FragmentPagerAdapter {
	final SearchActivity activity;
	private final SparseArray<BaseListFragment> fragments = new SparseArray<>();

	public SearchPagerAdapter(SearchActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return BaseListFragment.newInstance(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super returns a fragment the FragmentManager already holds, such as one restored after
		// recreation, instead of calling getItem again, so caching here also catches restored
		// pages that getItem never built.
		BaseListFragment fragment = (BaseListFragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public BaseListFragment getFragment(int position) {
		return fragments.get(position);
	}
}
