// Stand-in for the ad SDK's load listener (not rebuilt).
package unnamed;

import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;

public interface NativeAdListener {
    void onAdLoaded(NativeAd nativeAd, NativeType nativeType);

    void onAdFailed(int code, NativeType nativeType);

    void onAdClicked(NativeType nativeType);
}
