/*
 * Runnable that binds the listener's holder to its newly loaded ad with in-memory image caching.
 */
package unnamed;

class ShowHomeAdRunnable implements Runnable {
				final HomeAdListener listener;
				
				ShowHomeAdRunnable(HomeAdListener listener){
					this.listener = listener;
				}
				@Override
				public void run() {
					listener.holder.bindAd(true);
				}
			}
