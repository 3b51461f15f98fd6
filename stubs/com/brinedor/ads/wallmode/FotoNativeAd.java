// Stand-in for the maker's native ad SDK (not rebuilt): each loadAd answers on the main thread
// with a plain placeholder NativeAd whose title is the placement id.
package com.brinedor.ads.wallmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.NativeAd;
import unnamed.NativeAdListener;

public class FotoNativeAd {

    public enum NativeType { FACEBOOK }

    private NativeAdListener listener = null;

    public FotoNativeAd(Context context) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String placementId, final NativeType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    NativeAd ad = new NativeAd(listener, type);
                    ad.title = placementId;
                    ad.description = "Placeholder ad";
                    ad.callToAction = "Open";
                    listener.onAdLoaded(ad, type);
                }
            }
        });
    }
}
