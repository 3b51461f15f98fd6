package unnamed;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

/** The reply to a whitelist download report: only logged. */
class ReportResponseHandler extends JsonResponseHandler {
	final DownloadTask task;

	ReportResponseHandler(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.i("DownloadTask", "report sent: " + statusCode);
	}
}
