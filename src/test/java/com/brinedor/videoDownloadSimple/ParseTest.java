/*
 * Tests media detection. WebActivity fetches site rules on resume, and a page check, page
 * callbacks or RuleManager.parseMusicList turn a served page into MusicModel items shown in a
 * popup. Pages come from ApiServer under www/<site>/ and link media under files/. openPage waits
 * for all nine rules first, since parsing depends on them. SiteRuleStore, MusicDatabase, AdManager
 * and DownloadQueue carry state from step to step within a test.
 */
package com.brinedor.videoDownloadSimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.DownloadQueue;
import unnamed.MusicDatabase;
import unnamed.ParseTask;
import unnamed.RuleManager;
import unnamed.SiteRule;
import unnamed.SiteRuleStore;
import unnamed.WebChromeProgressClient;
import unnamed.WebDownloadListener;
import unnamed.WebPlayerViewClient;

public class ParseTest extends AppTestBase {

    /** WebActivity on the page, once its resume has fetched the server's rules. */
    WebActivity openPage(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("web_url", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Nine is the number of rules the server supplies; until all are stored, checks would run
        // with missing rules.
        waitFor(() -> SiteRuleStore.load().size() == 9);
        return activity;
    }

    static ListAdapter popupItems(WebActivity activity) {
        PopupWindow popup = WebActivity.getPopupWindow(activity);
        // Null when the popup is not showing, so tests can assert that nothing was shown.
        return popup.isShowing() ? ((ListView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getAdapter() : null;
    }

    static List<String> urls(List<MusicModel> models) {
        List<String> urls = new ArrayList<>();
        for (MusicModel model : models) {
            urls.add(model.getDownloadUrl().replaceAll("^http://127.0.0.1:\\d+/", ""));
        }
        return urls;
    }

    @Test
    public void resumeKeepsTheRulesAndWhitelist() throws Exception {
        openPage(page("plain"));
        // Both the first rule's type and the whitelist path come from the server during resume.
        assertEquals("html_mp3", SiteRuleStore.load().get(0).getType());
        assertEquals("/www/whitelisted/", AdManager.getInstance().getPaths().get(0));
    }

    @Test
    public void checkButtonShowsTheItemsThenTheHistory() throws Exception {
        String url = page("htmlsite");
        WebActivity activity = openPage(url);
        activity.findViewById(R.id.web_btn_check_url).performClick();
        waitFor(() -> popupItems(activity) != null);
        assertEquals(2, popupItems(activity).getCount());
        assertEquals("Clip One", ((MusicModel) popupItems(activity).getItem(0)).getTitle());
        // A check also counts one visit for the page's host in MusicDatabase.
        assertEquals(1, MusicDatabase.getInstance(activity).findByUrl("127.0.0.1").getBookmarkCount());

        WebActivity.getPopupWindow(activity).dismiss();
        activity.findViewById(R.id.web_btn_check_url).performClick();
        // The repeat check is asserted without waiting, so its items must come from what the first
        // check stored.
        assertEquals(2, popupItems(activity).getCount());
    }

    @Test
    public void pagesSentWithoutALengthEachListTheirItems() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            String file = server.baseUrl() + "files" + exchange.getRequestURI().getPath();
            // A length of 0 makes the JDK server send the body chunked. Each path answers with two
            // links, <path>.mp3 and <path>.mp4, under files/.
            exchange.sendResponseHeaders(200, 0); // chunked, with no Content-Length
            exchange.getResponseBody().write(("<a href='" + file + ".mp3'>a</a><a href='" + file + ".mp4'>b</a>").getBytes());
            exchange.close();
        });
        chunked.start();
        String base = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/";
        WebActivity activity = openPage(base + "one");
        // Each page must list its own two items, not an empty or leftover result from the page
        // before.
        for (String name : new String[] { "one", "two" }) {
            WebActivity.getWebView(activity).loadUrl(base + name);
            activity.findViewById(R.id.web_btn_check_url).performClick();
            waitFor(() -> popupItems(activity) != null);
            assertEquals(2, popupItems(activity).getCount());
            WebActivity.getPopupWindow(activity).dismiss();
        }
        chunked.stop(0);
    }

    @Test
    public void stoppedCheckShowsNothingAndCanBeRun() throws Exception {
        WebActivity activity = openPage(page("htmlsite"));
        activity.findViewById(R.id.web_btn_check_url).performClick();
        ViewGroup mask = activity.findViewById(R.id.web_check_wait_mask);
        Field check = WebActivity.class.getDeclaredField("urlCheckTask");
        check.setAccessible(true);
        ParseTask stopped = (ParseTask) check.get(activity);
        // Child 1 of the wait mask stops the running ParseTask, which was read from the private
        // urlCheckTask field just before.
        mask.getChildAt(1).performClick();
        waitFor(() -> stopped.getStatus() == AsyncTask.Status.FINISHED);
        // A stopped task must finish without opening the popup, and a new check on another page
        // must still work.
        assertNull(popupItems(activity));
        WebActivity.getWebView(activity).loadUrl(page("mp3site"));
        activity.findViewById(R.id.web_btn_check_url).performClick();
        waitFor(() -> popupItems(activity) != null);
        // The whole 1048576 can be reserved again only if both checks gave back their share of the
        // queue.
        assertTrue(DownloadQueue.getInstance().reserveSpace("other", 1048576, 0)); // both gave their space back
    }

    @Test
    public void pageWithoutMediaToastsNothing() throws Exception {
        WebActivity activity = openPage(page("nothing"));
        activity.findViewById(R.id.web_btn_check_url).performClick();
        // A page with no media toasts tip_check_url_nothing and opens no popup.
        waitFor(() -> activity.getString(R.string.tip_check_url_nothing).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(popupItems(activity));
    }

    @Test
    public void youtubePageIsRefused() throws Exception {
        WebActivity activity = openPage("https://www.youtube.com/watch?v=1");
        activity.findViewById(R.id.web_btn_check_url).performClick();
        // The video site page is refused at once with a warning toast.
        assertEquals(activity.getString(R.string.download_youtube_url_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingPageIsParsedSilently() throws Exception {
        String url = page("mp3site");
        WebActivity activity = openPage(url);
        // A progress of 90 alone starts a silent parse: its result is stored as parse history, but
        // no popup opens.
        new WebChromeProgressClient(activity).onProgressChanged(WebActivity.getWebView(activity), 90);
        waitFor(() -> MusicDatabase.getInstance(activity).getParseHistory(url) != null);
        assertNull(popupItems(activity));
    }

    @Test
    public void pageDownloadAndMagnetLinkShowTheirItem() throws Exception {
        WebActivity activity = openPage(page("plain"));
        // A download offered by the page becomes a popup item titled with the file name.
        new WebDownloadListener(activity).onDownloadStart(server.baseUrl() + "files/song.mp3", "ua", null, "audio/mpeg", 1000);
        assertEquals("song.mp3", ((MusicModel) popupItems(activity).getItem(0)).getTitle());

        WebActivity.getPopupWindow(activity).dismiss();
        // A magnet link is intercepted, with true returned, and shown as a BT item.
        assertTrue(new WebPlayerViewClient(activity).shouldOverrideUrlLoading(WebActivity.getWebView(activity), "magnet:?xt=urn:btih:1"));
        assertTrue(((MusicModel) popupItems(activity).getItem(0)).isBTDownload());

        WebActivity.getPopupWindow(activity).dismiss();
        // The trailing "%" is not a valid escape; the magnet item's title must be the page URL
        // exactly as given, and a "100%" download URL keeps its percent sign too.
        String title = page("plain") + "?q=100%"; // the title of a page as the WebView gives it
        WebActivity.getWebView(activity).loadUrl(title);
        new WebPlayerViewClient(activity).shouldOverrideUrlLoading(WebActivity.getWebView(activity), "magnet:?xt=urn:btih:2");
        assertEquals(title, ((MusicModel) popupItems(activity).getItem(0)).getTitle());
        WebActivity.getPopupWindow(activity).dismiss();
        new WebDownloadListener(activity).onDownloadStart(server.baseUrl() + "files/100%.mp3", "ua", null, "audio/mpeg", 1000);
        assertEquals(server.baseUrl() + "files/100%.mp3", ((MusicModel) popupItems(activity).getItem(0)).getDownloadUrl());

        WebActivity.getPopupWindow(activity).dismiss();
        // An APK download is refused with a toast and no popup.
        new WebDownloadListener(activity).onDownloadStart(server.baseUrl() + "files/app.apk", "ua", null, "application/vnd.android.package-archive", 1);
        assertEquals(activity.getString(R.string.tip_apk_not_download), ShadowToast.getTextOfLatestToast());
        assertNull(popupItems(activity));
    }

    @Test
    public void whitelistDownloadAndGoogleLinkAreReported() throws Exception {
        WebActivity activity = openPage(page("whitelisted"));
        new WebDownloadListener(activity).onDownloadStart(server.baseUrl() + "files/w.mp4", "ua", null, "video/mp4", 1);
        // Sets the current URL to a search results page, so the followed link counts as coming
        // from a search.
        WebActivity.setCurrentUrl(activity, "https://www.google.com/search?q=songs");
        new WebPlayerViewClient(activity).shouldOverrideUrlLoading(WebActivity.getWebView(activity), page("nothing"));
        // Reports are sent in the background, so the test waits for two: the whitelist download
        // report with its download URL and the search URL report with its source.
        waitFor(() -> server.reports().size() >= 2);
        String reports = server.reports().toString();
        assertTrue(reports, reports.contains("videos/upload_whitelist_info") && reports.contains("download=http"));
        assertTrue(reports, reports.contains("media/upload_search_url") && reports.contains("src=https"));
    }

    @Test
    public void eachRuleTypeFindsItsItems() throws Exception {
        openPage(page("plain"));
        // Each sample site is matched by its own rule type; the expectations fix the links and
        // titles each yields, e.g. xpathsite gives title "Mountain Trip", extension mp4 and size
        // "2.5 MB".
        assertEquals(List.of("files/first-song.mp3", "files/second-song.mp3"), urls(RuleManager.parseMusicList(page("mp3site"))));
        assertEquals("Second Song.mp3", RuleManager.parseMusicList(page("mp3site")).get(1).getTitle());
        assertEquals(List.of("files/clip-one.mp4", "files/clip-two.mp4"), urls(RuleManager.parseMusicList(page("htmlsite"))));
        List<MusicModel> json = RuleManager.parseMusicList(page("jsonsite"));
        assertEquals(2, json.size());
        assertTrue(json.get(0).getTitle(), json.get(0).getTitle().contains(") Ocean Waves."));
        MusicModel regex = RuleManager.parseMusicList(page("regexsite")).get(0);
        assertEquals("files/regex-clip.mp4", urls(List.of(regex)).get(0));
        assertEquals("Regex Video - regex-clip.mp4", regex.getTitle());
        MusicModel xpath = RuleManager.parseMusicList(page("xpathsite")).get(0);
        assertEquals("Mountain Trip|mp4|2.5 MB", xpath.getTitle() + "|" + xpath.getMusicExtension() + "|" + xpath.getSize());
        List<MusicModel> talks = RuleManager.parseMusicList(page("talksite"));
        assertEquals(List.of("files/ideas-low.mp4", "files/ideas-high.mp4", "files/steps.mp4"), urls(talks));
        assertEquals("(low quality) Big Ideas.mp4", talks.get(0).getTitle());
        List<MusicModel> music = RuleManager.parseMusicList(page("musicsite"));
        assertEquals("Live - live-two.mp3", music.get(1).getTitle());
        assertEquals(List.of("files/embedded.mp4"), urls(RuleManager.parseMusicList(page("videosite"))));
        List<MusicModel> plain = RuleManager.parseMusicList(page("plain"));
        assertEquals("files/plain-song.mp3", urls(plain).get(0));
        // The plain page's second item is a magnet link titled with the page title.
        assertEquals("Plain page", plain.get(1).getTitle());
        assertTrue(plain.get(1).isBTDownload());
        // A page without media and a missing page both give null, not an empty list.
        assertNull(RuleManager.parseMusicList(page("nothing")));
        assertNull(RuleManager.parseMusicList(server.baseUrl() + "www/missing/index.html"));
    }

    @Test
    public void titleXPathsMaySelectElements() throws Exception {
        openPage(page("plain"));
        List<SiteRule> rules = SiteRuleStore.load();
        // The title XPaths are pointed at elements rather than text; after saving, the same titles
        // are expected as with the served rules.
        rules.get(0).toJson().put("title", "//a[@class='mp3']");
        rules.get(1).toJson().put("title_xpaths", new JSONArray().put("//span[@class='clip']"));
        rules.get(4).toJson().put("title", "//h1");
        SiteRuleStore.save(rules);
        assertEquals("Second Song.mp3", RuleManager.parseMusicList(page("mp3site")).get(1).getTitle());
        assertEquals("Clip One", RuleManager.parseMusicList(page("htmlsite")).get(0).getTitle());
        assertEquals("Mountain Trip", RuleManager.parseMusicList(page("xpathsite")).get(0).getTitle());
    }

    @Test
    public void queueReservesAtMostOneMegabyte() {
        // A new queue, not the singleton, so reservations made elsewhere don't count.
        DownloadQueue queue = new DownloadQueue();
        // 524288 is half of 1048576: a and b fill the megabyte, c is refused while they hold it,
        // and completing a frees room for c.
        assertTrue(queue.reserveSpace("a", 0, 524288));
        assertTrue(queue.reserveSpace("b", -1, 524288));
        assertFalse(queue.reserveSpace("c", 1, 524288));
        queue.onDownloadComplete("a", new ArrayList<MusicModel>());
        assertTrue(queue.reserveSpace("c", 524288, 0));
    }
}
