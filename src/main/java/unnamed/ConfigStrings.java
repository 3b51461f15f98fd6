package unnamed;

/**
 * Ad placement ids that AdManager.getConfigValue falls back to by field name.
 */
public class ConfigStrings {
	public static String FBID_WEBACTIVITY_CLICK_PARSE_AD_ID = "webactivity_click_parse_ad";
	public static String FBID_FULL_AD_ID = "full_ad";
	public static String FBID_HOME_AD_ID = "home_ad";
	public static String FBID_WEBACTIVITY_INTERSTIAL_AD_ID = "webactivity_interstitial_ad";
}
