/*
 * Shows a native ad in the home list and decides when to request a new one. refresh requests an ad
 * when needLoad is set or more than 20 seconds have passed since the last request, and otherwise
 * rebinds the ad already held. Requests go through FotoNativeAd with a HomeAdListener, which
 * stores the ad on this holder and later calls bindAd. The ad container stays hidden until an ad
 * binds.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;
import com.brinedor.videoDownloadSimple.AutoBookmarkAdapter;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public class HomeAdViewHolder extends BaseViewHolder {
		final AutoBookmarkAdapter adapter;
		/**
		 * Written by HomeAdListener; bindAd does nothing while it is null, e.g. while the first
		 * request is still in flight.
		 */
		NativeAd nativeAd;
        ViewGroup adContainer = null;
		ImageView adIcon = null;
		ImageView adCover = null;
		TextView adTitle = null;
		TextView adContent = null;
		TextView adAction = null;
		View noAdView = null;
		
		public HomeAdViewHolder(AutoBookmarkAdapter adapter, View itemView) {
			super(adapter, itemView);
			this.adapter = adapter;
			adContainer = (ViewGroup) itemView.findViewById(R.id.home_fm_ad_container);
			adIcon = (ImageView) itemView.findViewById(R.id.home_fm_ad_icon);
			adCover = (ImageView) itemView.findViewById(R.id.iv_ad);
			adTitle = (TextView) itemView.findViewById(R.id.home_fm_ad_title);
			adContent = (TextView) itemView.findViewById(R.id.home_fm_ad_content);
			adAction = (TextView) itemView.findViewById(R.id.home_fm_ad_action);
			noAdView = itemView.findViewById(R.id.item_home_no_ad);
			
			// Stays hidden until bindAd has an ad to show.
			adContainer.setVisibility(View.GONE);
			
		}
        /**
         * True at first and after a failed load; cleared when a request starts, so repeated
         * refresh calls send nothing more unless the load fails.
         */
        boolean needLoad = true;
    	private long lastLoadTime = 0;

		/**
		 * A first call at 0 s requests; a call at 15 s rebinds the held ad; a call at 25 s
		 * requests again and resets the timer.
		 */
		public void refresh() {
			if(needLoad){
				needLoad = false;
				loadHomeAd(HomeAdViewHolder.this);
				lastLoadTime = System.currentTimeMillis();
			}else{
				long now = System.currentTimeMillis();
				// Reload at most every 20 seconds, otherwise rebind the current ad
				if (now - lastLoadTime > 20 * 1000) {
					lastLoadTime = now;
					loadHomeAd(HomeAdViewHolder.this);
				} else {
					bindAd(false);
				}
			}
		}
		

		/**
		 * inMemory is true after a fresh load and false on plain rebinds from refresh; it only
		 * controls memory caching of the icon and cover.
		 */
		final void bindAd(boolean inMemory) {
			
			if(nativeAd!=null){
				noAdView.setVisibility(View.GONE);
				adContainer.setVisibility(View.VISIBLE);
				
				// Unregisters first so that rebinding the same ad to this container does not
				// register it twice.
				nativeAd.unregisterView();
				nativeAd.registerViewForInteraction(adContainer);
				
				adTitle.setText(nativeAd.title);
				adContent.setText(nativeAd.description);
				adAction.setText(nativeAd.callToAction);
				
				ImageLoader.getInstance().displayImage(nativeAd.iconUrl, adIcon, new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.showImageOnLoading(R.drawable.default_ad_image)
					.cacheInMemory(inMemory)
					.showImageOnFail(R.drawable.default_ad_image).build());
				
				ImageLoader.getInstance().displayImage(nativeAd.coverUrl, adCover, new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.showImageOnLoading(R.drawable.default_ad_image)
					.cacheInMemory(inMemory)
					.showImageOnFail(R.drawable.default_ad_image).build());
				
			}
						
		}
		
		private void loadHomeAd(HomeAdViewHolder holder) {
			
		
			FotoNativeAd fotoNativeAd = new FotoNativeAd(AutoBookmarkAdapter.getContext(adapter));
			fotoNativeAd.setAdListener(new HomeAdListener(this));
			// The ad unit id comes from AdManager's config lookup.
			fotoNativeAd.loadAd(AdManager.getInstance().getConfigValue("FBID_HOME_AD_ID"), NativeType.FACEBOOK);
			Log.i("AutoBookmarkAdapter", "loadAdData: start load home page ad");
			
			
		}
		
		
	}
