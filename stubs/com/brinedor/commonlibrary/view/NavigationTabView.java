// Stand-in for the maker's tab strip view: one tab view per adapter item; a tap or
// setCurTabview(i) selects tab i and tells the listener; redraws when the adapter's data changes.
package com.brinedor.commonlibrary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import unnamed.TabSelectListener;

public class NavigationTabView extends LinearLayout {
    private BaseAdapter adapter = null;
    private TabSelectListener listener = null;
    private int current = 0;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            redraw();
        }
    };

    public NavigationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        redraw();
    }

    public void setOnTabViewChangedListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurTabview(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onTabChanged(position);
        }
    }

    private void redraw() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                final int position = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurTabview(position);
                    }
                });
            }
            tab.setSelected(i == current);
        }
        while (getChildCount() > adapter.getCount()) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
