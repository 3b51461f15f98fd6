/*
 * Holds app-wide helpers in one lazily created singleton: flags and saved paths in the
 * "app_setting" preferences, bookmark access through MusicDatabase, store and web link launching,
 * and two native ad slots. The static web and full ad loaders build a FotoNativeAd on the
 * application context and ask getConfigValue for the ad unit id. Their listeners hand the loaded
 * ad back through setWebAd or setFullAd, which release the previous ad. The loaders read the
 * static instance field directly, so getInstance must have run before either is called.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;
import com.brinedor.videoDownloadSimple.MusicDownloadApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdManager {
	
	/**
	 * Created on the first getInstance call and read directly by the static ad loaders.
	 */
	private static AdManager instance = null;
	
	/**
	 * Kept only in memory, apart from the root paths that saveRootPaths writes to preferences.
	 */
	private ArrayList<String> paths = null;
	/**
	 * Preference file name and key under which FullAdListener records the last full-ad load time.
	 */
	static String historyLoadTimeName = "HISTORY_LOAD_TIME_NAME";
	static String historyLoadTimeKey = "HISTORY_LOAD_TIME_KEY";
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}
		
		return instance;
	}

	
	public ArrayList<String> getPaths() {
		return paths;
	}

	public void setPaths(ArrayList<String> paths) {
		this.paths = paths;
	}
	
	/**
	 * commit writes synchronously and returns whether the write succeeded; a null context returns
	 * false without writing.
	 */
	public static boolean setWifiDownloadOnly(Context context, boolean setting) {
		boolean result = false;
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
			editor.putBoolean("is_wifi_download_only", setting);
			result = editor.commit();
		}
		return result;
	}
	
	public static boolean isDownloadAllowed(Context context) {
		boolean result = false;
		if (context != null) {
			result = SettingManager.getInstance(context).isAllowed();
		}
		return result;
	}
	
	/**
	 * True when the database holds a favorite stored under the given string as its URL; a null
	 * context gives false.
	 */
	public static boolean hasBookmark(Context context, String hostname) {
		boolean result = false;
		if (context != null) {
			MusicDatabase db = MusicDatabase.getInstance(context);
			result = db.getFavoriteByUrl(hostname) != null;
		}
		return result;
	}
	
	public static boolean addBookmark(Context context, Bookmark bookmark) {
		boolean result = false;
		if (context != null) {
			MusicDatabase db = MusicDatabase.getInstance(context);
			result = db.saveFavorite(bookmark);
		}
		return result;
	}
	
	/**
	 * Has no null-context check; the context goes straight to MusicDatabase.getInstance.
	 */
	public static List<Bookmark> getBookmarks(Context context) {
		MusicDatabase db = MusicDatabase.getInstance(context);
		return db.getFavorites();
	}
	
	public static boolean removeBookmark(Context context, Bookmark bookmark) {
		MusicDatabase db = MusicDatabase.getInstance(context);
		return db.deleteFavorite(bookmark);
	}
	
	/**
	 * Writes the key that isFirstLaunch reads, so committing true here makes later isFirstLaunch
	 * calls return false.
	 */
	public static boolean setAppUsed(Context context, boolean used) {
		boolean result = false;
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
			editor.putBoolean("isAppUsed", used);
			result = editor.commit();
		}
		return result;
	}
	
	/**
	 * The key defaults to false, so a fresh install reports a first launch until setAppUsed(true)
	 * commits; a null context reports false.
	 */
	public static boolean isFirstLaunch(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			result = !preferences.getBoolean("isAppUsed", false);
		}
		return result;
	}
	
	/**
	 * shouldShowHomeGuide defaults to true, so the guide keeps showing until this commit succeeds.
	 */
	public static boolean dismissHomeGuide(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
			editor.putBoolean("isHomeGuideShow", false);
			result = editor.commit();
		}
		return result;
	}
	
	public static boolean shouldShowHomeGuide(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			result = preferences.getBoolean("isHomeGuideShow", true);
		}
		return result;
	}
	
	/**
	 * Uses the application context held by MusicDownloadApp, so that field must be set before any
	 * call; the commit result is ignored.
	 */
	public static void saveLong(long time,String jsonconfigname, String objkey){
		Context context = MusicDownloadApp.context;
		SharedPreferences.Editor editor = context.getSharedPreferences(jsonconfigname, Context.MODE_PRIVATE).edit();
		editor.putLong(objkey, time);
		editor.commit();
	}
	
	/**
	 * Returns before the ad arrives; WebAdListener later stores it through setWebAd.
	 */
	public static void loadWebAd() {
		Context context = MusicDownloadApp.context;
		FotoNativeAd fotoNativeAd = new FotoNativeAd(context);
		fotoNativeAd.setAdListener(new WebAdListener());
		fotoNativeAd.loadAd(instance.getConfigValue("FBID_WEBACTIVITY_CLICK_PARSE_AD_ID"), NativeType.FACEBOOK);
		Log.v("WEB_AD_REQUEST", "START");
	}
	
	public void refreshWebAd() {
		loadWebAd();
	}
	
	private NativeAd webAd = null;
	public NativeAd getWebAd() {
		return webAd;
	}
	/**
	 * Unregisters and destroys the previous ad before storing the new one, so any reference to the
	 * old ad held elsewhere must not be used afterwards; passing null only releases the current
	 * ad.
	 */
	public void setWebAd(NativeAd webAd) {
		if (this.webAd != null) {
			this.webAd.unregisterView();
			this.webAd.destroy();
		}
		this.webAd = webAd;
	}
	

	private NativeAd fullAd = null;
	private long lastLoadTime = 0;
	
	/**
	 * Same flow as loadWebAd with the full ad unit id; FullAdListener stores the result and
	 * records the load time.
	 */
	public static void loadFullAd() {
		Context context = MusicDownloadApp.context;
		FotoNativeAd fotoNativeAd = new FotoNativeAd(context);
		fotoNativeAd.setAdListener(new FullAdListener());
		fotoNativeAd.loadAd(instance.getConfigValue("FBID_FULL_AD_ID"), NativeType.FACEBOOK);
		Log.v("FULL_AD_REQUEST", "START"); 
	}
	
	public void refreshFullAd() {
		loadFullAd();
	}
	
	public NativeAd getFullAd() {
		
		return fullAd;
	}
	/**
	 * Same release-then-replace rule as setWebAd.
	 */
	public void setFullAd(NativeAd fullAd) {
		if (this.fullAd != null) {
			this.fullAd.unregisterView();
			this.fullAd.destroy();
		
		}
		this.fullAd = fullAd;
	}
	
	
	/**
	 * isPackage true turns the name into a market details link and enablePlayStore false opens it
	 * with a plain VIEW intent; any error is only printed.
	 */
	public static void openStore(Context context, String packageName) {
		try {
			openLink(context, packageName, true, false);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public static void openLink(Context context, String url, boolean isPackage, boolean enablePlayStore) {
		if (context == null) {
			return;
		}
		if (url.startsWith("com.") || isPackage) {
			url = "market://details?id=" + url;
		}
		
		try {
			if (enablePlayStore && PackageUtils.isAppInstalled(context, "com.android.vending")) {
				Uri uri = Uri.parse(url);
				// Resolve the Play Store launcher activity so the link opens directly in it
				Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.setPackage("com.android.vending");
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
	            // resolveActivity gives null when the store package has no launcher activity,
	            // leaving className null and the intent unpinned.
	            ComponentName cn = intent.resolveActivity(context.getPackageManager());
	            String className = (cn == null) ? null : cn.getClassName();
	            
	            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
	            // Starting an activity from a non-Activity context requires
	            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
	            if (!(context instanceof Activity)) {
					viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            }
	            // Pins the class only when a real class name was resolved.
	            if (className != null && !className.equals("") && !className.equals("null")) {
		            viewIntent.setClassName("com.android.vending", className);
	            }
	            context.startActivity(viewIntent);
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            }
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			LogUtils.logException(e);
		} catch (Throwable e) {
			LogUtils.logException(e);
		}
	}
	
	
	/**
	 * The LinkedHashSet drops duplicates before storing, e.g. ["/a","/b","/a"] is stored as
	 * {"/a","/b"}. Returns the commit result, or false for a null context.
	 */
	public static boolean saveRootPaths(Context context, List<String> paths) {
		boolean result = false;
		if (context != null) {
			Set<String> pathSet = new LinkedHashSet<String>(paths);
			SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
			editor.putStringSet("root_file_paths", pathSet);
			result = editor.commit();
		}
		return result;
		
	}
	/**
	 * In-memory config overrides, filled by putCachedValue and checked first by getConfigValue.
	 */
	private Map<String, String> cache = new HashMap<>();
	
	/**
	 * Recreates the map if it was nulled; putting an existing key overwrites its value.
	 */
	public void putCachedValue(String key, String value) {
		if (cache == null) {
			cache = new HashMap<>();
		}
		cache.put(key, value);
	}
	
	/**
	 * A missing or empty cached value falls back to a public static ConfigStrings field whose name
	 * equals the key, read by reflection with a null target; e.g. "FBID_HOME_AD_ID" with nothing
	 * cached returns that field's value as a string. If no such field exists, the exception is
	 * printed and the null or empty value is returned.
	 */
	public String getConfigValue(String key) {
		
		String value = null;
		if (cache != null && cache.size() > 0) {
			value = cache.get(key);
		}
		
		// Fall back to the ConfigStrings constant with the same name
		if (value == null || value.length() == 0) {
			try {
				Field field = ConfigStrings.class.getField(key);
				Object obj = field.get(null);
				value = obj.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return value;
	}
}
