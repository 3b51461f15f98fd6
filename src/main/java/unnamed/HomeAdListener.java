/*
 * Carries a home ad result back to its HomeAdViewHolder: success stores the ad and schedules
 * binding on the adapter's handler, and failure sets needLoad so the holder's next refresh
 * requests again.
 */
package unnamed;

import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;
import com.brinedor.videoDownloadSimple.AutoBookmarkAdapter;

class HomeAdListener implements NativeAdListener {
		final HomeAdViewHolder holder;
		
		HomeAdListener(HomeAdViewHolder holder) {
			this.holder = holder;
		}
		@Override
		public void onAdLoaded(final NativeAd nativeAd, final NativeType nativeType) {
			holder.needLoad  = false;
			Log.i("AutoBookmarkAdapter", "onLoaded: load home page ad successed");
			
			// Releases the ad currently held before taking the new one, so the old ad's view
			// registration does not linger.
			if(holder.nativeAd!=null){
				holder.nativeAd.unregisterView();
				holder.nativeAd.destroy();
				holder.nativeAd = null;
			}
			holder.nativeAd = nativeAd;
			
			
			// Binding runs later on the adapter's handler, with in-memory image caching turned on.
			AutoBookmarkAdapter.getHandler(holder.adapter).post(new ShowHomeAdRunnable(HomeAdListener.this));
		}

		@Override
		public void onAdFailed(int code, NativeType nativeType) {
			Log.i("AutoBookmarkAdapter", "onFailed: load home page ad failed, code=" + code);
			holder.needLoad = true;
		}

		@Override
		public void onAdClicked(NativeType nativeType) {
			
		}

		
	}
