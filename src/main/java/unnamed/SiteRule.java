package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One parse rule from the server: the host it applies to, the parser type and what that parser
 * reads (download patterns, title pattern, title XPaths, extension and size XPaths, link regex).
 */
public class SiteRule {
	private final JSONObject json;

	public SiteRule(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public static SiteRule fromJson(JSONObject json) {
		return new SiteRule(json);
	}

	public JSONObject toJson() {
		return json;
	}

	public String getHostName() {
		return JsonUtils.optString(json, "host", "");
	}

	public String getType() {
		return JsonUtils.optString(json, "type", "");
	}

	public JSONArray getDownloadPatterns() {
		return JsonUtils.optJSONArray(json, "patterns", new JSONArray());
	}

	public String getTitlePattern() {
		return JsonUtils.optString(json, "title", "");
	}

	public String getTitleXPathsJson() {
		return JsonUtils.optJSONArray(json, "title_xpaths", new JSONArray()).toString();
	}

	public String getExtensionXPath() {
		return JsonUtils.optString(json, "extension_xpath", "");
	}

	public String getSizeXPath() {
		return JsonUtils.optString(json, "size_xpath", "");
	}

	public String getLinkRegex() {
		return JsonUtils.optString(json, "link_regex", "");
	}
}
