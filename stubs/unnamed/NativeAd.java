// Stand-in for the ad SDK's loaded native ad (not rebuilt): texts and image URLs, and a
// registered view whose click reaches the listener's onAdClicked.
package unnamed;

import android.view.View;

import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;

public class NativeAd implements View.OnClickListener {
    public String title = "";
    public String description = "";
    public String callToAction = "";
    public String iconUrl = null;
    public String coverUrl = null;
    private final NativeAdListener listener;
    private final NativeType type;
    private View registeredView = null;

    public NativeAd(NativeAdListener listener, NativeType type) {
        this.listener = listener;
        this.type = type;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(this);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        unregisterView();
    }

    @Override
    public void onClick(View view) {
        listener.onAdClicked(type);
    }
}
