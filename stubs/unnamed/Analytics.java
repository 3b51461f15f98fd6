// Stand-in for the analytics SDK (not rebuilt): events go to the log only.
package unnamed;

import android.util.Log;

public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(AnalyticsEvent event) {
        Log.i("Analytics", event.toString());
    }
}
