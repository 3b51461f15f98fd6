package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public class ThemeUtils {

	/** The title bar colour of the theme key ("dark" or any other for light). */
	public static int getThemeColor(Context context, String themeKey) {
		return ContextCompat.getColor(context, "dark".equals(themeKey) ? R.color.title_bar_dark : R.color.title_bar);
	}
}
