/*
 * JSON response handler that loads site rules and whitelist paths from the server reply. On a 200
 * response with a body, each entry of the "data" array is parsed into a SiteRule and appended to
 * the list passed in, and the whole list is saved through SiteRuleStore. Strings in the
 * "whitelist" array become AdManager's paths, which the download and magnet handlers match page
 * urls against. The other callbacks only defer to the superclass.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhitelistResponseHandler extends JsonResponseHandler {
    final Context context;
    /**
     * This is a caller-owned list that receives the parsed rules. Entries are appended, so any
     * rules already in it stay and are saved along with the new ones.
     */
    final List<SiteRule> results;

    public WhitelistResponseHandler(Context context, List<SiteRule> rules) {
        this.context = context;
        this.results = rules;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (statusCode == HttpStatus.SC_OK && response != null) {
            JSONArray dataArray = JsonUtils.optJSONArray(response, "data", null);
            // An absent or empty data array leaves both the list and the store untouched.
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // Each element goes through JsonUtils.optJSONObject and SiteRule.fromJson, and
                    // whatever they return is added.
                    SiteRule site = SiteRule.fromJson(JsonUtils.optJSONObject(dataArray, i));
                    this.results.add(site);
                }
                SiteRuleStore.save(this.results);
            }
            JSONArray whitelistArray = JsonUtils.optJSONArray(response, "whitelist", null);
            if (whitelistArray != null && whitelistArray.length() > 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < whitelistArray.length(); i++) {
                    String path;
                    try {
                        // An element that getString cannot read is dropped, and so is an empty
                        // string.
                        path = whitelistArray.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        path = null;
                    }
                    if (path != null && path.length() > 0) {
                        paths.add(path);
                    }
                }
                // Paths are replaced only when at least one usable string remains, so an empty or
                // all-empty whitelist keeps the previous paths.
                if (paths.size() > 0) {
                    AdManager.getInstance().setPaths(paths);
                }
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }
}
