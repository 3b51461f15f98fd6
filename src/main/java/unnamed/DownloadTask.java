/*
 * AsyncTask that reports one download to the server by sending the page url, download url, name
 * and extension as request parameters to ApiEndpoints.uploadWhitelistUrl, with
 * ReportResponseHandler receiving the reply.
 */
package unnamed;

import android.os.AsyncTask;

import com.brinedor.http.RequestParams;
import com.brinedor.videoDownloadSimple.WebActivity;

public class DownloadTask extends AsyncTask<String, Void, Boolean> {
    final WebActivity activity;

    DownloadTask(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return downloadInBackground(params);
    }

    // Parameters: page url, download url, name and extension
    protected Boolean downloadInBackground(String... params) {
        // At least four params are expected; fewer throw ArrayIndexOutOfBoundsException on the
        // background thread.
        String pageUrl = params[0];
        String downloadUrl = params[1];
        String name = params[2];
        String extension = params[3];
        RequestParams requestParams = new RequestParams();
        requestParams.put("url", pageUrl);
        requestParams.put("download", downloadUrl);
        requestParams.put("name", name);
        requestParams.put("extension", extension);
        HttpRequest httpRequestClient = new HttpRequest();
        // The connect timeout is 60000 ms, which is 60 seconds.
        httpRequestClient.setConnectTimeout(60000);
        httpRequestClient.request(ApiEndpoints.uploadWhitelistUrl, requestParams, new ReportResponseHandler(this));
        // The result is always null; the outcome is left to the response handler.
        return null;
    }
}
