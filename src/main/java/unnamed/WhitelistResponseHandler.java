package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads site rules and whitelist paths from a JSON reply. results is shared with the caller and
 * grows in place.
 */
public class WhitelistResponseHandler extends JsonResponseHandler {
    final Context activity;
    final List results;

    public WhitelistResponseHandler(Context webActivity, List arrayList) {
        this.activity = webActivity;
        this.results = arrayList;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
        // Only a 200 reply with a JSON body is used. The other callbacks just defer to the parent.
        if (i == 200 && jSONObject != null) {
            JSONArray dataArray = JsonUtils.optJSONArray(jSONObject, "data", (JSONArray) null);
            if (dataArray != null && dataArray.length() > 0) {
                for (int i2 = 0; i2 < dataArray.length(); i2++) {
                    // Rules are appended to the existing list rather than replacing it, and the
                    // whole list is then saved.
                    SiteRule site = SiteRule.fromJson(JsonUtils.optJSONObject(dataArray, i2));
                    this.results.add(site);
                }
                SiteRuleStore.save(this.results);
            }
            // The whitelist is read independently of data, so either part can be present on its
            // own.
            JSONArray whitelistArray = JsonUtils.optJSONArray(jSONObject, "whitelist", (JSONArray) null);
            if (whitelistArray != null && whitelistArray.length() > 0) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i2 = 0; i2 < whitelistArray.length(); i2++) {
                    String str;
                    try {
                        // Entries that fail to read or are empty are skipped.
                        str = whitelistArray.getString(i2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        str = null;
                    }
                    if (str != null && str.length() > 0) {
                        arrayList.add(str);
                    }
                }
                // An empty result keeps whatever paths AdManager already had.
                if (arrayList.size() > 0) {
                    AdManager.getInstance().setPaths(arrayList);
                }
            }
        }
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, String str) {
        super.onSuccess(i, headerArr, str);
    }

    @Override
    public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        super.onFailure(i, headerArr, str, th);
    }

    @Override
    public void onFailure(int i, Header[] headerArr, Throwable th, JSONArray jSONArray) {
        super.onFailure(i, headerArr, th, jSONArray);
    }

    @Override
    public void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        super.onFailure(i, headerArr, th, jSONObject);
    }
}
