/*
 * Handles full-screen ad results: a loaded ad replaces the one in AdManager and its load time is
 * saved, a failure is only logged, and a click is announced by broadcast.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;
import com.brinedor.videoDownloadSimple.MusicDownloadApp;

final class FullAdListener implements NativeAdListener{
			@Override
			public void onAdLoaded(NativeAd nativeAd, NativeType nativeType) {
				AdManager.getInstance().setFullAd(nativeAd);
				// Load time is stored in minutes
				AdManager.saveLong(System.currentTimeMillis()/1000/60, AdManager.historyLoadTimeName, AdManager.historyLoadTimeKey);
				Log.v("FULL_AD_REQUEST", "SUCESS");
			}

			@Override
			public void onAdFailed(int code, NativeType nativeType) {
				Log.v("FULL_AD_REQUEST", "FAILURE" + code);
			}

			@Override
			public void onAdClicked(NativeType nativeType) {
				Log.v("FULL_AD_CLICK", "onClicked");
				// Sends the plain "ACTION_FULL_AD_CLICK" action; WebAdListener sends the same
				// action.
				Intent intent = new Intent("ACTION_FULL_AD_CLICK");
				MusicDownloadApp app = MusicDownloadApp.getInstance();
				app.sendBroadcast(intent);
			}

		}
