// Stand-in for the Timber player's helpers: getThemeKey(context) is the theme key, the stored
// light or dark choice.
package com.naman14.timber.utils;

import android.content.Context;

public class Helpers {
    public static String getThemeKey(Context context) {
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getString("theme", "light");
    }
}
