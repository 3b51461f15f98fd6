/*
 * Saves a list of SiteRule objects as one JSON array string under the "rules" key and reads it
 * back into new SiteRule objects, using the context held by MusicDownloadApp.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.videoDownloadSimple.MusicDownloadApp;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server's parse rules as one JSON array in the "site_rules" preferences.
 */
public class SiteRuleStore {

	private static SharedPreferences preferences() {
		return MusicDownloadApp.context.getSharedPreferences("site_rules", Context.MODE_PRIVATE);
	}

	public static boolean save(List<SiteRule> rules) {
		JSONArray array = new JSONArray();
		for (SiteRule rule : rules) {
			array.put(rule.toJson());
		}
		// Replaces the whole stored list; commit writes at once and returns whether it succeeded.
		return preferences().edit().putString("rules", array.toString()).commit();
	}

	public static ArrayList<SiteRule> load() {
		ArrayList<SiteRule> rules = new ArrayList<SiteRule>();
		try {
			// Nothing stored reads as an empty array; unparsable text is logged and gives an empty
			// list.
			JSONArray array = new JSONArray(preferences().getString("rules", "[]"));
			for (int i = 0; i < array.length(); i++) {
				rules.add(SiteRule.fromJson(array.optJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
		return rules;
	}
}
