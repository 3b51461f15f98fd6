package unnamed;

import android.content.Context;

/**
 * Reads the download settings kept in the "app_setting" preferences.
 */
public class SettingManager {
	private final Context context;

	private SettingManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SettingManager getInstance(Context context) {
		return new SettingManager(context);
	}

	/** The Wi-Fi-only download switch. */
	public boolean isAllowed() {
		return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("is_wifi_download_only", false);
	}
}
