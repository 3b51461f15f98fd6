/*
 * View holder that caches one download row's icon, title and description views so that recycled
 * rows need no further findViewById lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class DownloadItemHolder {
    final DownloadListAdapter adapter;
    public TextView desc;
    public ImageView icon;
    public TextView title;

    DownloadItemHolder(DownloadListAdapter downloadListAdapter) {
        this.adapter = downloadListAdapter;
    }
}
