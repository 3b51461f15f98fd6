/*
 * Runnable that shows a bookmark holder's letter badge and hides its icon image, run when the icon
 * fails to load.
 */
package unnamed;

import android.view.View;

class ShowIconTextRunnable implements Runnable {
		final BookmarkViewHolder holder;
		
		ShowIconTextRunnable(BookmarkViewHolder holder){
			this.holder = holder;
		}
		
		@Override
		public void run() {
			holder.iconTextView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.INVISIBLE);
		}
	}
