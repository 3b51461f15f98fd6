/*
 * WebView client that keeps the browser controls in step with page loads and inspects each
 * navigation. Page start swaps the go button for stop, enables the check-url button except on
 * Google or YouTube pages and shows the url; page finish restores the buttons and hides the
 * loading bar. shouldOverrideUrlLoading passes new urls to parseUrl, reports links followed from a
 * Google page, records the url as current, and turns magnet links into a torrent MusicModel shown
 * in the popup. The error and auth callbacks only log.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinedor.http.RequestParams;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class WebPlayerViewClient extends WebViewClient {
    final WebActivity activity;

    public WebPlayerViewClient(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Log.v("WebPlayerActivity", "onPageStarted open link url-->" + url);
        // While a page loads, the stop button replaces the go button.
        // onPageFinished swaps them back.
        WebActivity.getGoButton(this.activity).setVisibility(View.GONE);
        WebActivity.getStopButton(this.activity).setVisibility(View.VISIBLE);
        // Check-url is disabled for urls containing ".google." or ".youtube." in any case, the
        // same hosts for which parsing is skipped.
        if (url.toLowerCase().contains(".google.") || url.toLowerCase().contains(".youtube.")) {
            WebActivity.getCheckUrlButton(this.activity).setEnabled(false);
        } else {
            WebActivity.getCheckUrlButton(this.activity).setEnabled(true);
        }
        WebActivity.getAddressEdit(this.activity).setText(url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.v("WebPlayerActivity", "onPageFinished open link url-->" + url);
        // The history buttons are refreshed once navigation has settled, before the go and stop
        // buttons swap back.
        WebActivity.updateHistoryButtonsFor(this.activity);
        WebActivity.getLoadingBar(this.activity).setVisibility(View.GONE);
        WebActivity.getGoButton(this.activity).setVisibility(View.VISIBLE);
        WebActivity.getStopButton(this.activity).setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = false;
        Log.v("WebPlayerActivity", "shouldOverrideUrlLoading open link url-->" + url);
        if (url == null && url.length() < 1) {
            return true;
        }
        // Parsing is skipped for Google and YouTube urls and for a url equal to the current one.
        if (!(url.toLowerCase().contains(".google.") || url.toLowerCase().contains(".youtube.") || url.equalsIgnoreCase(WebActivity.getCurrentUrl(this.activity)))) {
            this.activity.parseUrl(url);
        }
        // Report the link followed from a Google page
        if (!(WebActivity.getCurrentUrl(this.activity) == null || !WebActivity.getCurrentUrl(this.activity).contains(".google.") || url.toLowerCase().contains(".google.") || url.toLowerCase().equalsIgnoreCase(WebActivity.getCurrentUrl(this.activity)))) {
            // This runs only when the current url contains ".google.", the target does not, and
            // the two differ; for example, a search result on a .google. host that leads to any
            // other host sends both urls as src and dst.
            RequestParams requestParams = new RequestParams();
            requestParams.put("src", WebActivity.getCurrentUrl(this.activity));
            requestParams.put("dst", url);
            new HttpRequest().request(ApiEndpoints.uploadSearchUrl, requestParams, new ParseResponseHandler(this));
        }
        // The current url is updated after the Google check because that check compares against
        // the previous page; WebChromeProgressClient compares against this value as well.
        WebActivity.setCurrentUrl(this.activity, url);
        // Magnet links become torrent models titled from the page title, which is url-decoded and
        // then HTML-unescaped. A decode failure leaves the raw title, and a null title stays null.
        if (url.toLowerCase().startsWith("magnet")) {
            MusicModel musicModel = new MusicModel();
            String title = webView.getTitle();
            try {
                title = URLDecoder.decode(title, "UTF-8");
                title = StringEscapeUtils.unescapeHtml(title);
            } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }
            musicModel.setTitle(title);
            musicModel.setDownloadUrl(url);
            musicModel.setSourceUrl(WebActivity.getWebView(this.activity).getUrl());
            musicModel.setMusicMimeType("bt");
            musicModel.setMid(System.currentTimeMillis() + "");
            String pageUrl = webView.getUrl();
            // This is the same whitelist check the download listener makes: each path contained in
            // the lower-cased page url starts its own report task.
            if (!(pageUrl == null || pageUrl.length() <= 0 || url == null || url.length() <= 0)) {
                ArrayList<String> paths = AdManager.getInstance().getPaths();
                if (paths != null && paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        if (pageUrl.toLowerCase().contains(paths.get(i))) {
                            new DownloadTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{pageUrl, musicModel.getDownloadUrl(), musicModel.getTitle(), musicModel.getMusicMimeType()});
                        }
                    }
                }
            }
            List<MusicModel> models = new ArrayList<>();
            models.add(musicModel);
            MusicDatabase.getInstance(this.activity).saveParseHistory(models);
            WebActivity.showMusicPopupFor(this.activity, models);
            // Returning true keeps the WebView from loading magnet and market urls itself; all
            // other urls load normally.
            handled = true;
        } else if (url.toLowerCase().startsWith("market")) {
            handled = true;
        }
        return handled;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        Log.v("WebPlayerActivity", "onReceivedHttpAuthRequest");
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The superclass default handles SSL errors, and WebViewClient's default cancels the load.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        Log.v("WebPlayerActivity", "onReceivedSslError");
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        Log.v("WebPlayerActivity", "onReceivedSslError");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // The superclass is not called here; errors are only logged.
        Log.v("WebPlayerActivity", "onReceivedError");
    }
}
