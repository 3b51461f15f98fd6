package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The app's asynchronous HTTP client; request posts the parameters.
 */
public class HttpRequest extends AsyncHttpClient {

	public void request(String url, RequestParams params, ResponseHandlerInterface handler) {
		post(url, params, handler);
	}
}
