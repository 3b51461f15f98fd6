// Stand-in for the analytics SDK's session tracking (not rebuilt): logs the resume only.
package unnamed;

import android.app.Activity;
import android.util.Log;

public class AppSession {
    public static void onActivityResume(Activity activity) {
        Log.i("AppSession", "resume " + activity.getClass().getSimpleName());
    }
}
