// Stand-in for the ad SDK's interstitial ad (not rebuilt): loads nothing and shows nothing.
package unnamed;

import android.content.Context;
import android.util.Log;

public class MusicDownloader {

    public void load(Context context, String placementId, boolean show) {
        Log.i("MusicDownloader", "interstitial ad stand-in: " + placementId);
    }

    public void destroy() {
    }
}
