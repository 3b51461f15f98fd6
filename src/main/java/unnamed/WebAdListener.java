/*
 * Handles web-page ad results: a loaded ad replaces AdManager's current web ad, a failure is only
 * logged, and a click sends the same ACTION_FULL_AD_CLICK broadcast as the full-screen ad.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;
import com.brinedor.videoDownloadSimple.MusicDownloadApp;

final class WebAdListener implements NativeAdListener {

					@Override
					public void onAdLoaded(NativeAd nativeAd,
							NativeType nativeType) {
						AdManager.getInstance().setWebAd(nativeAd);
						Log.v("WEB_AD_REQUEST", "SUCESS");
					}

					@Override
					public void onAdFailed(int code, NativeType nativeType) {
						Log.v("WEB_AD_REQUEST", "FAILURE" + code);
					}

					@Override
					public void onAdClicked(NativeType nativeType) {
						Log.v("WEB_AD_CLICK", "onClicked");
						// Receivers of this action cannot tell a web ad click from a full ad
						// click.
						Intent intent = new Intent("ACTION_FULL_AD_CLICK");
						MusicDownloadApp app = MusicDownloadApp.getInstance();
						app.sendBroadcast(intent);
					}
}
