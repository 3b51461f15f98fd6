/*
 * Base RecyclerView holder that keeps the owning AutoBookmarkAdapter, which the subclasses use for
 * context, the item list and posting work.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.videoDownloadSimple.AutoBookmarkAdapter;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	final AutoBookmarkAdapter adapter;
	public BaseViewHolder(AutoBookmarkAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}

}
