package unnamed;

import android.os.AsyncTask;

import com.brinedor.http.RequestParams;
import com.brinedor.videoDownloadSimple.WebActivity;

/**
 * Reports a download from a whitelisted page to the server in the background. Callers use
 * THREAD_POOL_EXECUTOR, so reports can run in parallel.
 */
public class DownloadTask extends AsyncTask {
    final WebActivity activity;

    DownloadTask(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return downloadInBackground((String[]) objArr);
    }

    // Parameters: page url, download url, name and extension
    protected Boolean downloadInBackground(String... strArr) {
        // Expects at least four strings. Fewer throws ArrayIndexOutOfBoundsException.
        String str = strArr[0];
        String str2 = strArr[1];
        String str3 = strArr[2];
        String str4 = strArr[3];
        RequestParams requestParams = new RequestParams();
        requestParams.put("url", str);
        requestParams.put("download", str2);
        requestParams.put("name", str3);
        requestParams.put("extension", str4);
        HttpRequest httpRequestClient = new HttpRequest();
        // 60000 ms is a one-minute connect timeout. The method always returns null, so callers get
        // no success flag.
        httpRequestClient.setConnectTimeout(60000);
        httpRequestClient.request(ApiEndpoints.uploadWhitelistUrl, requestParams, new ReportResponseHandler(this));
        return null;
    }
}
