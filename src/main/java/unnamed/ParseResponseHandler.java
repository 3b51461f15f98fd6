package unnamed;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for the search-URL report. Every callback only defers to JsonResponseHandler, so the
 * reply has no effect here.
 */
class ParseResponseHandler extends JsonResponseHandler {
    final WebPlayerViewClient parent;

    ParseResponseHandler(WebPlayerViewClient webPlayerViewClient) {
        this.parent = webPlayerViewClient;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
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
}
