// Stand-in for the Flurry analytics SDK (not rebuilt): events go to the log only.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    public static void logEvent(String event) {
        Log.i("FlurryAgent", event);
    }

    public static void logEvent(String event, Map params) {
        Log.i("FlurryAgent", event + " " + params);
    }
}
