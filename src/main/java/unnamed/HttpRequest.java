package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * The app's asynchronous HTTP client; request posts the parameters. A handler made on a thread
 * without a looper (a background task) is answered on the calling thread.
 */
public class HttpRequest extends AsyncHttpClient {

	public void request(String url, RequestParams params, ResponseHandlerInterface handler) {
		if (handler.getUseSynchronousMode()) {
			SyncHttpClient client = new SyncHttpClient();
			client.setConnectTimeout(getConnectTimeout());
			client.post(url, params, handler);
		} else {
			post(url, params, handler);
		}
	}
}
