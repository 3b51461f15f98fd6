/*
 * WebView download listener that turns a download started by a page into a MusicModel offered to
 * the user. For supported media files and torrents, it builds a model, reports it to the server
 * when the page url matches a whitelist path, saves it to parse history and shows it in the
 * activity's popup. Any other download is logged as an analytics event to both Flurry and the
 * Analytics wrapper, with a toast shown first for APK files.
 */
package unnamed;

import android.webkit.URLUtil;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import org.apache.commons.lang.StringEscapeUtils;

public class WebDownloadListener implements DownloadListener {
    final WebActivity activity;

    public WebDownloadListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.v("WebPlayerActivity", "open link url-->onDownloadStart-->" + url);
        String guessFileName;
        try {
            // The name is guessed from the url-decoded link without a mime type, and HTML entities
            // are then unescaped. If decoding fails on a bad charset or a malformed percent
            // escape, the name is guessed from the raw url with the mime type instead.
            guessFileName = StringEscapeUtils.unescapeHtml(URLUtil.guessFileName(URLDecoder.decode(url, "UTF-8"), contentDisposition, null));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            guessFileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        }
        // Media files and torrents are offered for download; anything else is reported as not parsed
        if (FileScanner.isSupportedMediaFile(guessFileName) || mimetype.equalsIgnoreCase("application/x-bittorrent")) {
            MusicModel musicModel = new MusicModel();
            musicModel.setDownloadUrl(url);
            musicModel.setSourceUrl(WebActivity.getWebView(this.activity).getUrl());
            // Torrents carry the mime type "bt" and no extension. Other media take their extension
            // from MimeTypeMap, which returns null for an unknown type.
            if (mimetype.equalsIgnoreCase("application/x-bittorrent")) {
                musicModel.setMusicMimeType("bt");
            } else {
                musicModel.setMusicExtension(MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype));
                musicModel.setMusicMimeType(mimetype);
                musicModel.setNeedRedirect(false);
            }
            musicModel.setTitle(guessFileName);
            // The current time in milliseconds, as a string, serves as the model's id.
            musicModel.setMid(System.currentTimeMillis() + "");
            // An unknown or zero content length leaves the size unset, so the list row then shows
            // only the extension.
            if (contentLength > 0) {
                musicModel.setSize(FormatUtils.formatFileSize(contentLength));
            }
            String pageUrl = WebActivity.getWebView(this.activity).getUrl();
            // A report needs both a page url and a download url.
            if (!(pageUrl == null || pageUrl.length() <= 0 || url == null || url.length() <= 0)) {
                ArrayList<String> paths = AdManager.getInstance().getPaths();
                if (paths != null && paths.size() > 0) {
                    int i = 0;
                    // Matching is a substring test on the lower-cased page url, and a DownloadTask
                    // starts for every matching path, so two matching entries send two reports.
                    while (i < paths.size()) {
                        if (pageUrl.toLowerCase().contains(paths.get(i))) {
                            new DownloadTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{pageUrl, musicModel.getDownloadUrl(), musicModel.getTitle(), musicModel.getMusicMimeType()});
                        }
                        i++;
                    }
                }
            }
            // The single model is wrapped in a list because both the history store and the popup
            // take lists.
            List<MusicModel> models = new ArrayList<>();
            models.add(musicModel);
            MusicDatabase.getInstance(this.activity).saveParseHistory(models);
            WebActivity.showMusicPopupFor(this.activity, models);
            return;
        }
        // APK files get a long toast but still fall through to be logged as unparsed.
        if (guessFileName.toLowerCase().endsWith(".apk")) {
            Toast.makeText(this.activity, R.string.tip_apk_not_download, Toast.LENGTH_LONG).show();
        }
        // The four download fields are logged as attributes, with the length boxed as a Long.
        Map eventParams = new HashMap();
        eventParams.put("url", url);
        eventParams.put("contentDisposition", contentDisposition);
        eventParams.put("mimetype", mimetype);
        eventParams.put("contentLength", Long.valueOf(contentLength));
        // The same event name and attributes are sent to Flurry and to the Analytics wrapper.
        FlurryAgent.logEvent("\u7f51\u9875\u4e0b\u8f7d\u89e3\u6790\u5931\u8d25", eventParams);
        Analytics.getInstance().logEvent(new AnalyticsEvent("\u7f51\u9875\u4e0b\u8f7d\u89e3\u6790\u5931\u8d25").putAttribute("url", url).putAttribute("contentDisposition", contentDisposition).putAttribute("mimetype", mimetype).putAttribute("contentLength", Long.valueOf(contentLength)));
    }
}
