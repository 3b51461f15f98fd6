// Stand-in for the maker's swipe menu list library: the adapter base of its lists.
package com.brinedor.commonlibrary.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
}
