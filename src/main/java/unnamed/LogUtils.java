/*
 * Logs a throwable's message and stack trace at error level under one tag.
 */
package unnamed;

import android.util.Log;

public class LogUtils {

	public static void logException(Throwable e) {
		Log.e("MusicDownload", String.valueOf(e.getMessage()), e);
	}
}
