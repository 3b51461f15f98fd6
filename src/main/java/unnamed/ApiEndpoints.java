/*
 * Builds the service endpoint URLs by appending fixed paths to a base URL that the "api.base"
 * system property can override.
 */
package unnamed;

public class ApiEndpoints {

	/**
	 * Plain concatenation, so the base needs its trailing slash; "musics/rules" with the default
	 * base gives the default host followed by "musics/rules".
	 */
	public static String buildUrl(String path) {
		return System.getProperty("api.base", "http://api.musicservice.example/") + path;
	}
	
	/**
	 * Computed once when the class initializes, so api.base must be set before the class is first
	 * used.
	 */
	public final static String searchListsUrl = buildUrl("musics/search_lists");
	public final static String parseUrl = buildUrl("musics/parse_url");
	public final static String pushErrorUrl = buildUrl("musics/push_error");
	public final static String rulesUrl = buildUrl("musics/rules");
	public final static String matchUrl = buildUrl("musics/match");
	public final static String searchMusicKeywordUrl = buildUrl("musics/search_music_keyword");
	
	public final static String uploadWhitelistUrl = buildUrl("videos/upload_whitelist_info");
	public final static String fetchWhitelistUrl = buildUrl("videos/fetch_whitelist_info");
	
	public final static String uploadSearchUrl = buildUrl("media/upload_search_url");
	public final static String indexWebUrl = buildUrl("musics/get_index_web");
	
	public final static String fetchAdsListsUrl = buildUrl("ads/fetch_ads_lists");
	
	public static boolean isTestMode() {
		return false;
	}
}
