/*
 * JSON response handler used for the search-link report that WebPlayerViewClient sends. Each
 * override only calls the superclass, so the reply is handled exactly as JsonResponseHandler
 * handles it. The parent client reference is kept but never read.
 */
package unnamed;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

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
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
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
}
