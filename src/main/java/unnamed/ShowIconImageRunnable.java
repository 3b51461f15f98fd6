/*
 * Runnable that shows a bookmark holder's loaded icon image and hides its letter badge.
 */
package unnamed;

import android.view.View;

class ShowIconImageRunnable implements Runnable {
		final BookmarkViewHolder holder;
		
		ShowIconImageRunnable(BookmarkViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void run() {
			holder.iconTextView.setVisibility(View.INVISIBLE);
			holder.iconView.setVisibility(View.VISIBLE);
		}
	}
