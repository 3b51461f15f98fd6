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

/**
 * Called when a page triggers a download. It either offers the file in the app or logs it as
 * unparsed.
 */
public class WebDownloadListener implements DownloadListener {
    final WebActivity activity;

    public WebDownloadListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        Log.v("WebPlayerActivity", "open link url-->onDownloadStart-->" + str);
        String guessFileName;
        try {
            // The URL is decoded before the name is guessed, and the result is then unescaped. If
            // decoding throws, the raw URL and the mime type are used instead.
            guessFileName = StringEscapeUtils.unescapeHtml(URLUtil.guessFileName(URLDecoder.decode(str, "UTF-8"), str3, null));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            guessFileName = URLUtil.guessFileName(str, str3, str4);
        }
        // Media files and torrents are offered for download; anything else is reported as not parsed
        if (FileScanner.isSupportedMediaFile(guessFileName) || str4.toLowerCase().equalsIgnoreCase("application/x-bittorrent")) {
            MusicModel musicModel = new MusicModel();
            musicModel.setDownloadUrl(str);
            musicModel.setSourceUrl(WebActivity.getWebView(this.activity).getUrl());
            // Torrents get the mime type "bt" and no extension. Other types keep their own mime
            // type and a MimeTypeMap extension, which is null for unknown types.
            if (str4.toLowerCase().equalsIgnoreCase("application/x-bittorrent")) {
                musicModel.setMusicMimeType("bt");
            } else {
                musicModel.setMusicExtension(MimeTypeMap.getSingleton().getExtensionFromMimeType(str4));
                musicModel.setMusicMimeType(str4);
                musicModel.setNeedRedirect(false);
            }
            musicModel.setTitle(guessFileName);
            System.currentTimeMillis();
            musicModel.setMid(System.currentTimeMillis() + "");
            // A length of zero or less leaves the size unset.
            if (j > 0) {
                musicModel.setSize(FormatUtils.formatFileSize(j));
            }
            // str2 now holds the current page URL, replacing the user-agent argument.
            str2 = WebActivity.getWebView(this.activity).getUrl();
            if (!(str2 == null || str2.length() <= 0 || str == null || str.length() <= 0)) {
                ArrayList<String> paths = AdManager.getInstance().getPaths();
                if (paths != null && paths.size() > 0) {
                    int i = 0;
                    while (i < paths.size()) {
                        // As in WebPlayerViewClient, each matching path sends its own report.
                        if (str2.toLowerCase().contains(paths.get(i))) {
                            new DownloadTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{str2, musicModel.getDownloadUrl(), musicModel.getTitle(), musicModel.getMusicMimeType()});
                        }
                        i++;
                    }
                }
            }
            List<MusicModel> arrayList = new ArrayList<>();
            arrayList.add(musicModel);
            MusicDatabase.getInstance(this.activity).saveParseHistory(arrayList);
            WebActivity.showMusicPopupFor(this.activity, arrayList);
            // Returning here skips the failure logging below.
            return;
        }
        // APK files get a long toast but still fall through to be logged as unparsed.
        if (guessFileName.toLowerCase().endsWith(".apk")) {
            Toast.makeText(this.activity, R.string.tip_apk_not_download, Toast.LENGTH_LONG).show();
        }
        // The same four fields go to both Flurry and Analytics under one event name.
        Map hashMap3 = new HashMap();
        hashMap3.put("url", str);
        hashMap3.put("contentDisposition", str3);
        hashMap3.put("mimetype", str4);
        hashMap3.put("contentLength", Long.valueOf(j));
        FlurryAgent.logEvent("\u7f51\u9875\u4e0b\u8f7d\u89e3\u6790\u5931\u8d25", hashMap3);
        Analytics.getInstance().logEvent(new AnalyticsEvent("\u7f51\u9875\u4e0b\u8f7d\u89e3\u6790\u5931\u8d25").putAttribute("url", str).putAttribute("contentDisposition", str3).putAttribute("mimetype", str4).putAttribute("contentLength", Long.valueOf(j)));
    }
}
