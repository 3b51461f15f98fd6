package unnamed;

import android.support.v7.widget.GridLayoutManager;

import com.brinedor.videoDownloadSimple.WebActivity;

/**
 * Span sizes for a grid layout. The size of 2 must not exceed the grid's span count, or
 * GridLayoutManager rejects it.
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final WebActivity activity;

    public GridSpanSizeLookup(WebActivity webActivity) {
        this.activity = webActivity;
    }

    // The first item takes two spans, every other item one
    @Override
    public int getSpanSize(int position) {
        return position == 0 ? 2 : 1;
    }
}
