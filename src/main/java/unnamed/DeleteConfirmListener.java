/*
 * Removes the holder's bound site from the adapter's item list on confirmation, then redraws the
 * whole list and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinedor.videoDownloadSimple.AutoBookmarkAdapter;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
				final BookmarkViewHolder holder;
				
				DeleteConfirmListener(BookmarkViewHolder holder){
					this.holder = holder;
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// List.remove uses WebSite.equals, so the first site whose hostname matches,
					// with or without a trailing slash, is the one removed.
					AutoBookmarkAdapter.getItems(holder.adapter).remove(holder.bookmark);
					holder.adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
