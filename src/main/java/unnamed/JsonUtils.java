/*
 * Wraps the org.json opt methods so a null container yields the caller's default instead of
 * throwing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a missing key, a wrong type or a null container gives the default.
 */
public class JsonUtils {

	public static String optString(JSONObject json, String key, String defaultValue) {
		// isNull is checked first because a JSON null would otherwise come back as the text
		// "null".
		return json == null || json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}

	public static int optInt(JSONObject json, String key, int defaultValue) {
		// A missing key or a value that is not a number also gives the default.
		return json == null ? defaultValue : json.optInt(key, defaultValue);
	}

	public static JSONArray optJSONArray(JSONObject json, String key, JSONArray defaultValue) {
		JSONArray value = json == null ? null : json.optJSONArray(key);
		return value == null ? defaultValue : value;
	}

	public static JSONObject optJsonObject(JSONObject json, String key, JSONObject defaultValue) {
		JSONObject value = json == null ? null : json.optJSONObject(key);
		return value == null ? defaultValue : value;
	}

	public static JSONObject optJSONObject(JSONArray array, int index) {
		// Unlike the others it takes no default: a null array, a bad index or a non-object entry
		// gives null.
		return array == null ? null : array.optJSONObject(index);
	}
}
