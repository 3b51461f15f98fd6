package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarDrawerToggle;

import com.brinedor.videoDownloadSimple.SearchActivity;

/** The drawer toggle's delegate for a screen with no action bar: there is no indicator to set. */
public class DrawerToggleDelegateProvider implements ActionBarDrawerToggle.Delegate {
	final SearchActivity activity;

	public DrawerToggleDelegateProvider(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
	}

	@Override
	public void setActionBarDescription(int contentDescRes) {
	}

	@Override
	public Drawable getThemeUpIndicator() {
		return null;
	}

	@Override
	public Context getActionBarThemedContext() {
		return activity;
	}

	@Override
	public boolean isNavigationVisible() {
		return false;
	}
}
