/*
 * WebView chrome client that drives the activity's loading bar from page progress and, once a page
 * passes 80 percent, hands its url to WebActivity.parseUrl. The current url is then updated, so
 * later progress ticks for the same page do not parse it again.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinedor.videoDownloadSimple.WebActivity;

public class WebChromeProgressClient extends WebChromeClient {
    final WebActivity activity;

    public WebChromeProgressClient(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        String url = webView.getUrl();
        // Parsing is skipped for a null or empty url, for progress of 80 or less, for urls
        // containing ".google." or ".youtube." in any case, and for a url equal to the current one
        // ignoring case; for example, progress 85 on a new page parses it once.
        if (!(url == null || url.length() <= 0 || progress <= 80 || url.toLowerCase().contains(".google.") || url.toLowerCase().contains(".youtube.") || url.equalsIgnoreCase(WebActivity.getCurrentUrl(this.activity)))) {
            this.activity.parseUrl(url);
            WebActivity.setCurrentUrl(this.activity, url);
        }
        Log.v("WebPlayerActivity", "load progress-->" + progress);
        Log.v("WebPlayerActivity", "open link url-->onProgressChanged-->" + webView.getUrl());
        if (progress == 100) {
            WebActivity.getLoadingBar(this.activity).setVisibility(View.GONE);
        } else {
            // Progress below 100 shows the bar again if an earlier finish had set it GONE.
            if (View.GONE == WebActivity.getLoadingBar(this.activity).getVisibility()) {
                WebActivity.getLoadingBar(this.activity).setVisibility(View.VISIBLE);
            }
            WebActivity.getLoadingBar(this.activity).setProgress(progress);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        Log.v("WebPlayerActivity", "title -->" + title);
    }
}
