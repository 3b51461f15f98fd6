/*
 * Drives WebActivity and the screens it opens under Robolectric, on top of the fresh singletons
 * AppTestBase sets up. Each test builds its activity through setup(). It acts by clicks or by
 * calling the app's callbacks directly, then checks the outcome: the URL recorded by the shadow
 * WebView, started intents and services, toasts, dialogs and window views.
 */
package com.brinedor.videoDownloadSimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.Bookmark;
import unnamed.DownloadManager;
import unnamed.MusicDatabase;
import unnamed.WebChromeProgressClient;
import unnamed.WebPlayerViewClient;
import unnamed.WebSite;

public class BrowserTest extends AppTestBase {

    WebActivity web(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Reads the last URL handed to the WebView, as recorded by its Robolectric shadow.
     */
    static String loaded(WebActivity activity) {
        return shadowOf(WebActivity.getWebView(activity)).getLastLoadedUrl();
    }

    /**
     * Types into the address field and presses go, the path a user takes.
     */
    static void go(WebActivity activity, String text) {
        WebActivity.getAddressEdit(activity).setText(text);
        activity.findViewById(R.id.web_btn_go).performClick();
    }

    @Test
    public void addressBarLoadsUrlsDomainsAndSearches() {
        WebActivity activity = web(new Intent());
        go(activity, "http://example.org/a");
        assertEquals("http://example.org/a", loaded(activity));
        go(activity, "example.org");
        assertEquals("http://example.org/", loaded(activity));
        go(activity, "rain songs");
        assertEquals("http://www.google.com/#q=rain songs mp4", loaded(activity));
        activity.findViewById(R.id.web_btn_home).performClick();
        assertEquals("http://www.google.com", loaded(activity));
    }

    @Test
    public void pageEventsDriveTheBars() {
        WebActivity activity = web(new Intent());
        // The callbacks are invoked by hand on new client objects, so the test decides when a page
        // starts, progresses and finishes.
        WebPlayerViewClient client = new WebPlayerViewClient(activity);
        client.onPageStarted(WebActivity.getWebView(activity), "http://example.org/", null);
        assertEquals(View.VISIBLE, WebActivity.getStopButton(activity).getVisibility());
        assertEquals(View.GONE, WebActivity.getGoButton(activity).getVisibility());
        new WebChromeProgressClient(activity).onProgressChanged(WebActivity.getWebView(activity), 40);
        assertEquals(40, WebActivity.getLoadingBar(activity).getProgress());
        assertEquals(View.VISIBLE, WebActivity.getLoadingBar(activity).getVisibility());
        // Saving a favorite while the page is still loading is refused with a toast.
        activity.findViewById(R.id.web_btn_favorite).performClick();
        assertEquals(activity.getString(R.string.tip_not_favorite_when_loading), ShadowToast.getTextOfLatestToast());
        client.onPageFinished(WebActivity.getWebView(activity), "http://example.org/");
        assertEquals(View.GONE, WebActivity.getLoadingBar(activity).getVisibility());
        assertEquals(View.VISIBLE, WebActivity.getGoButton(activity).getVisibility());

        EditText address = WebActivity.getAddressEdit(activity);
        // The cursor is made visible first; the test expects the clear button to show for an
        // address being edited and to hide once cleared.
        address.setCursorVisible(true);
        address.setText("abc");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_edit_clear).getVisibility());
        activity.findViewById(R.id.web_edit_clear).performClick();
        assertEquals("", address.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.web_edit_clear).getVisibility());
    }

    /** Taps the search input's row of the given web search; returns the intent that starts. */
    static Intent tapWebRow(SearchInputActivity search, int position, String title) {
        // The web search list is found by position: the second child of the search field's
        // grandparent.
        ListView list = (ListView) ((ViewGroup) search.findViewById(R.id.search_input_edit).getParent().getParent()).getChildAt(1);
        View row = list.getAdapter().getView(position, null, list);
        // The title is checked before clicking so the right entry is tapped; the click must finish
        // the search screen and start the next activity.
        assertEquals(title, ((TextView) row.findViewById(R.id.website_textview_title)).getText().toString());
        row.performClick();
        assertTrue(search.isFinishing());
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void addressBarOpensSearchInputWhoseResultIsLoaded() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, new Intent()).setup();
        WebActivity activity = controller.get();
        WebActivity.getAddressEdit(activity).setText("rain");
        // Clicking the address field opens SearchInputActivity prefilled with the current text
        // "rain".
        activity.findViewById(R.id.web_address_edit).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchInputActivity.class.getName(), input.getComponent().getClassName());

        SearchInputActivity search = Robolectric.buildActivity(SearchInputActivity.class, input).setup().get();
        assertEquals("rain", ((EditText) search.findViewById(R.id.search_input_edit)).getText().toString());
        // Row 1 searches "rain mp3"; the intent it starts is delivered to the existing WebActivity
        // through newIntent, which loads the search URL.
        controller.newIntent(tapWebRow(search, 1, "Google: rain mp3"));
        assertEquals("http://www.google.com/#q=rain mp3", loaded(activity));

        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("web_url", "news.example.com"));
        assertEquals("http://news.example.com/", loaded(activity));
    }

    @Test
    public void sharedTextOpensThePageAndSurvivesRecreation() throws Exception {
        // ACTION_SEND carries the link in EXTRA_TEXT, which WebActivity loads on create.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "http://example.org/shared");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, send).setup();
        WebActivity first = controller.get();
        assertEquals("http://example.org/shared", loaded(first));
        // recreate destroys and rebuilds the activity, and the new instance must load the shared
        // link again.
        WebActivity recreated = controller.recreate().get();
        assertEquals("http://example.org/shared", loaded(recreated));
        // Reads DownloadManager's private listener list to check that the destroyed instance no
        // longer sits in it.
        Field listeners = DownloadManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(DownloadManager.getInstance(recreated))).contains(first));

        // An https ACTION_VIEW link keeps its scheme, unlike bare text typed into the address bar.
        WebActivity viewed = web(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/v")));
        assertEquals("https://example.org/v", loaded(viewed));
    }

    @Test
    public void favoritesAreSavedListedOpenedAndRemoved() {
        WebActivity activity = web(new Intent());
        // With no page loaded, saving a favorite fails. After a page loads, the first save
        // succeeds and a second save of the same URL is reported as already saved.
        activity.findViewById(R.id.web_btn_favorite).performClick();
        assertEquals(activity.getString(R.string.tip_add_favorite_failed), ShadowToast.getTextOfLatestToast());
        go(activity, "http://example.org/fav");
        activity.findViewById(R.id.web_btn_favorite).performClick();
        assertEquals(activity.getString(R.string.tip_add_favorite_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.web_btn_favorite).performClick();
        assertEquals(activity.getString(R.string.tip_already_favorite), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.navi_favorite).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        FavoriteWebSiteActivity favorites = Robolectric.buildActivity(FavoriteWebSiteActivity.class, open).setup().get();
        ListView list = favorites.findViewById(R.id.favorite_list);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping a favorite returns its URL as the web_url extra of the next started activity.
        list.performItemClick(null, 0, 0);
        assertEquals("http://example.org/fav", shadowOf(favorites).getNextStartedActivity().getStringExtra("web_url"));
        // Long press asks for confirmation, and the next line presses button -1,
        // DialogInterface.BUTTON_POSITIVE. Idling the main looper lets the removal finish, after
        // which AdManager's stored bookmarks must be empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AdManager.getBookmarks(favorites).isEmpty());
    }

    @Test
    public void homeGridMergesSitesOpensOneAndComesBack() throws Exception {
        // Two sites are stored before the activity is built, so the home grid reads them on
        // create; the test expects them ahead of the default search entry.
        MusicDatabase.getInstance(RuntimeEnvironment.getApplication())
                .addItem(new WebSite(0, "Dailymotion videos", "dailymotion.com", 3, "http://www.dailymotion.com/v"));
        MusicDatabase.getInstance(RuntimeEnvironment.getApplication())
                .addItem(new WebSite(0, "My site", "my.example", 1, "http://my.example/p"));
        WebActivity activity = web(new Intent());
        RecyclerView grid = activity.findViewById(R.id.web_home_recycle_view);
        AutoBookmarkAdapter adapter = (AutoBookmarkAdapter) grid.getAdapter();
        assertEquals(12, adapter.getItemCount());
        assertEquals("Dailymotion videos|My site|Google", AutoBookmarkAdapter.getItems(adapter).get(0).getTitle() + "|"
                + AutoBookmarkAdapter.getItems(adapter).get(1).getTitle() + "|" + AutoBookmarkAdapter.getItems(adapter).get(2).getTitle());

        // RecyclerView creates child views only after measure and layout, so the grid is sized by
        // hand before its children are read.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Waits until the ad row at child 0 has loaded its title from the server.
        waitFor(() -> "home_ad".equals(((TextView) grid.getChildAt(0).findViewById(R.id.home_fm_ad_title)).getText().toString()));
        // Child 2 is "My site", opened once, because child 0 holds the ad.
        View site = grid.getChildAt(2);
        assertEquals("Opened 1 times", ((TextView) site.findViewById(R.id.item_bm_desc)).getText().toString());
        site.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://my.example/p", open.getStringExtra("web_url"));
        // The next line presses button -2, DialogInterface.BUTTON_NEGATIVE; the test expects 10
        // entries left in the adapter's item list afterwards.
        site.findViewById(R.id.item_bm_del).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, AutoBookmarkAdapter.getItems(adapter).size());

        go(activity, "http://my.example/p");
        // Loading a page hides the home part; with the navigation panel hidden, back is expected
        // to show the home part again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.home_page_part).getVisibility());
        activity.findViewById(R.id.navi_view_container).setVisibility(View.INVISIBLE);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_page_part).getVisibility());
    }

    @Test
    public void navigationPanelRatesSwitchesAndPromotes() {
        WebActivity activity = web(new Intent());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.navi_current_version)).getText().toString());
        activity.findViewById(R.id.navi_rate_us).performClick();
        // Rate us opens the store details link for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when nothing
        // handles an intent, so the second click must cope with a missing store app; the flag is
        // reset right after.
        shadowOf(activity.getApplication()).checkActivities(true); // no app for the store link
        activity.findViewById(R.id.navi_rate_us).performClick();
        shadowOf(activity.getApplication()).checkActivities(false);
        ((CheckBox) activity.findViewById(R.id.navi_wifi_switch)).setChecked(true);
        // Checking the wifi switch is expected to leave downloads allowed in this environment.
        assertTrue(AdManager.isDownloadAllowed(activity));
        activity.findViewById(R.id.btn_ad_app_video).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://ad.apps.fm/"));
        assertEquals(((ColorDrawable) activity.findViewById(R.id.custom_title_bar).getBackground()).getColor(),
                activity.getResources().getColor(R.color.title_bar));
    }

    @Test
    public void storagePermissionAsksExplainsAndToastsARefusal() {
        WebActivity activity = web(new Intent());
        // Two permissions are requested on create; a denial delivered with request code 1 shows
        // the notfind_permission toast.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(activity.getString(R.string.notfind_permission), ShadowToast.getTextOfLatestToast());

        // Once a rationale should be shown for write storage, a newly created WebActivity shows an
        // explaining dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        WebActivity explained = web(new Intent());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button is found by its position in the content view, and clicking it must
        // close the dialog.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) buttons).getChildAt(1)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adsLoadAndShowFullScreen() throws Exception {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("web_url", page("nothing"))).setup();
        WebActivity activity = controller.get();
        // Waits until AdManager has loaded a web ad from the server, which the check button relies
        // on here.
        waitFor(() -> AdManager.getInstance().getWebAd() != null);
        // With an ad loaded, the check button starts LaunchFullAdActivity tagged with where the
        // click came from.
        activity.findViewById(R.id.web_btn_check_url).performClick();
        Intent adIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("WEBACTIVITY_CLICK_PARSE_BTN_FULL_AD", adIntent.getStringExtra("EXTRA_FULL_AD_INFO"));
        ActivityController<LaunchFullAdActivity> ad = Robolectric.buildActivity(LaunchFullAdActivity.class, adIntent).setup();
        ad.get().findViewById(R.id.full_ad_close).performClick();
        // Closing and destroying the ad screen clears AdManager's web ad.
        ad.pause().stop().destroy();
        assertEquals(null, AdManager.getInstance().getWebAd());

        Field lastAdShowTime = WebActivity.class.getDeclaredField("lastAdShowTime");
        lastAdShowTime.setAccessible(true);
        // lastAdShowTime is moved 1,900,000 ms into the past; the test expects the next pause and
        // resume to start a full-screen ad within four seconds of looper time.
        lastAdShowTime.set(activity, System.currentTimeMillis() - 1900000);
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals("WEBACTIVITY_ONRESUME_SHOW_FULL_AD", full.getStringExtra("EXTRA_FULL_AD_INFO"));
    }

    @Test
    public void serviceShowsAndRemovesTheCompletionNotice() {
        WebActivity activity = web(new Intent());
        assertEquals(ApplicationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        ApplicationService service = Robolectric.buildService(ApplicationService.class).create().get();
        MusicModel model = new MusicModel();
        model.setTitle("song.mp3");
        // A completed download adds a TextView overlay reading "Download complete: " plus the
        // title, and four seconds of looper time must remove it.
        service.onDownloadCompleted(model);
        WindowManager windows = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        View notice = ApplicationService.getOverlayView(service);
        assertEquals("Download complete: song.mp3", ((TextView) notice).getText().toString());
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(notice));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(notice));
    }
}
