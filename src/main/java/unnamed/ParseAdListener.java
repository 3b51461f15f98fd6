/*
 * Native ad callback. When an ad loads, it is stored as the web ad in AdManager, and
 * LaunchFullAdActivity is started with extras naming WebActivity and the parse-button placement.
 * Failures are only logged with their code, and clicks are ignored.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.videoDownloadSimple.LaunchFullAdActivity;
import com.brinedor.videoDownloadSimple.WebActivity;

public class ParseAdListener implements NativeAdListener {
    final WebActivity activity;

    public ParseAdListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd, FotoNativeAd.NativeType nativeType) {
        // The ad is stored before the activity starts, so AdManager already holds it when
        // LaunchFullAdActivity launches.
        AdManager.getInstance().setWebAd(nativeAd);
        Intent intent = new Intent(this.activity, LaunchFullAdActivity.class);
        intent.putExtra("EXTRA_FULL_AD_FROM_SOURCE", "WebActivity");
        intent.putExtra("EXTRA_FULL_AD_INFO", "WEBACTIVITY_CLICK_PARSE_BTN_FULL_AD");
        this.activity.startActivity(intent);
        Log.i("WebPlayerActivity", "onLoaded: FBID_WEBACTIVITY_CLICK_PARSE_AD");
    }

    @Override
    public void onAdClicked(FotoNativeAd.NativeType nativeType) {
    }

    @Override
    public void onAdFailed(int code, FotoNativeAd.NativeType nativeType) {
        Log.i("WebPlayerActivity", "onFailed: FBID_WEBACTIVITY_CLICK_PARSE_AD, code=" + code);
    }
}
