package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;

/** The app's JSON reply handler. */
public class JsonResponseHandler extends JsonHttpResponseHandler {
}
