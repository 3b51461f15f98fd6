/*
 * Drives SearchActivity under Robolectric. A keyword comes back from the input screen as an
 * activity result. Results arrive asynchronously, so waitFor is given the tab labels or list
 * counts to wait for. Each result page is a fragment found by its "position" argument. Tab labels
 * read "Music (n)" and "Video (n)", and " +n" is added while that tab is not the one in view.
 * Other tests cover the web search row, play, pause and download from a row, back-press order, the
 * drawer and the storage permission request.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.DownloadManager;

public class SearchTest extends AppTestBase {

    /**
     * Kept so that a test can recreate the same activity and check what survives the recreate.
     */
    ActivityController<SearchActivity> controller;

    SearchActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once; this step also makes the permission request checked in the
        // last test.
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns the label of tab i in the tab strip, for example "Music (2)" once two music results
     * are in.
     */
    static String tab(SearchActivity activity, int i) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.search_tab_kind)).getChildAt(i)).getText().toString();
    }

    /**
     * Plays the part of SearchInputActivity: clicks the search button, takes the Intent that click
     * started and returns RESULT_OK with a keyword extra, as the input screen would on confirm.
     */
    static void enter(SearchActivity activity, String keyword) {
        activity.findViewById(R.id.search_view_gosearch).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("keyword", keyword));
    }

    /**
     * Page 0 holds the music rows and page 1 the video rows. The fragment's root view is the
     * ListView, and null comes back while no fragment has that position.
     */
    static ListView results(SearchActivity activity, int page) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == page) {
                return (ListView) fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void keywordSearchesBothPagesAndCountsTabs() throws Exception {
        SearchActivity activity = open();
        // Before the helper is used, checks that the search button starts SearchInputActivity;
        // enter below clicks the button again.
        activity.findViewById(R.id.search_view_gosearch).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchInputActivity.class.getName(), input.getComponent().getClassName());
        enter(activity, "rain");
        assertEquals("rain", ((TextView) activity.findViewById(R.id.search_view_keyword)).getText().toString());
        // Two music results and one video result; the video tab shows " +1" because the music tab
        // is the one in view.
        waitFor(() -> tab(activity, 0).equals("Music (2)") && tab(activity, 1).equals("Video (1) +1"));
        View row = results(activity, 0).getAdapter().getView(0, null, results(activity, 0));
        assertEquals("Summer Rain", ((TextView) row.findViewById(R.id.result_title)).getText().toString());

        // An empty keyword is ignored, so the shown keyword stays "rain".
        enter(activity, "");
        assertEquals("rain", ((TextView) activity.findViewById(R.id.search_view_keyword)).getText().toString());
        enter(activity, "zzz");
        // With no match both counts are 0, and no " +0" is added.
        waitFor(() -> tab(activity, 0).equals("Music (0)") && tab(activity, 1).equals("Video (0)"));

        // The shown keyword survives a recreate of the activity.
        SearchActivity recreated = controller.recreate().get();
        assertEquals("zzz", ((TextView) recreated.findViewById(R.id.search_view_keyword)).getText().toString());
    }

    @Test
    public void webSearchRowOpensTheBrowser() {
        SearchActivity activity = open();
        activity.findViewById(R.id.search_view_gosearch).performClick();
        // Robolectric only records the started Intent, so the input screen is built from it by
        // hand.
        SearchInputActivity input = Robolectric.buildActivity(SearchInputActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) input.findViewById(R.id.search_input_edit)).setText("jazz");
        // Taps row 1, whose label must read as given, and gets the Intent it started, which should
        // open WebActivity.
        Intent web = BrowserTest.tapWebRow(input, 1, "Google: jazz mp3");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity browser = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The query has " mp3" appended and goes into the URL fragment as typed, space included.
        assertEquals("http://www.google.com/#q=jazz mp3", BrowserTest.loaded(browser));
    }

    @Test
    public void resultCountsMoveToATabWithResults() {
        SearchActivity activity = open();
        // Choosing tab 1 makes the pager follow to page 1.
        activity.tabView.setCurTabview(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Five music results arrive while the video page is shown, so the music label gains " +5"
        // and the pager stays on page 1.
        activity.onResultCountChanged(0, 5);
        assertEquals("Music (5) +5", tab(activity, 0));
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The page in view drops to zero results, so the pager moves to tab 0, which has results,
        // and the " +5" is cleared once that tab is shown.
        activity.onResultCountChanged(1, 0);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Music (5)", tab(activity, 0));
        // With both tabs at zero, the pager stays on page 0.
        activity.onResultCountChanged(0, 0);
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(1);
        assertEquals("Video (0)", tab(activity, 1));
        // Moving the pager by hand also marks tab 1's view as selected.
        assertTrue(activity.findViewById(R.id.search_tab_kind) != null && ((ViewGroup) activity.tabView).getChildAt(1).isSelected());
    }

    @Test
    public void rowPlaysPausesAndDownloads() throws Exception {
        SearchActivity activity = open();
        enter(activity, "night");
        waitFor(() -> results(activity, 0).getAdapter().getCount() == 1);
        // Cleared so that the next started service is the command sent by the row click.
        shadowOf(activity.getApplication()).clearStartedServices();
        View row = results(activity, 0).getAdapter().getView(0, null, results(activity, 0));
        row.performClick();
        Intent play = shadowOf(activity.getApplication()).getNextStartedService();
        // Play code 0, with the URL of the file the catalog names for the keyword "night".
        assertEquals(0, play.getIntExtra("player_operate", -1));
        assertTrue(play.getStringExtra("player_buff_percent").endsWith("files/night-drive.mp3"));
        // A second click on the now-playing row sends code 1 instead of a new play.
        row.performClick();
        assertEquals(1, shadowOf(activity.getApplication()).getNextStartedService().getIntExtra("player_operate", -1));

        row.findViewById(R.id.result_download).performClick();
        // The first download click queues one task; the second is refused with a toast.
        assertEquals(1, DownloadManager.getInstance(activity).getTasks().size());
        row.findViewById(R.id.result_download).performClick();
        assertEquals(activity.getString(R.string.tip_already_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesDrawerThenStepsBackThenLeaves() throws Exception {
        SearchActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Two searches are run, so the back key has an earlier keyword to return to.
        enter(activity, "rain");
        waitFor(() -> tab(activity, 0).equals("Music (2)"));
        enter(activity, "night");
        waitFor(() -> tab(activity, 0).equals("Music (1)"));
        // The drawer opens without animation, but closing it with back is animated. The loop below
        // therefore advances the main looper 50 ms at a time, for at most 40 steps (2 s), and
        // calls computeScroll so the drawer can settle.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        for (int i = 0; i < 40 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer shut, back returns to the "rain" search, whose music page has two rows,
        // and the activity stays open.
        activity.onBackPressed();
        waitFor(() -> results(activity, 0).getAdapter().getCount() == 2);
        assertFalse(activity.isFinishing());
        // With no earlier search left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerShowsVersionRatesAndSwitchesWifiOnly() {
        SearchActivity activity = open();
        activity.findViewById(R.id.search_btn_menu).performClick();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.navi_current_version)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.navi_wifi_switch)).setChecked(true);
        assertTrue(AdManager.isDownloadAllowed(activity));
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertTrue(((CheckBox) web.findViewById(R.id.navi_wifi_switch)).isChecked());
        activity.findViewById(R.id.navi_rate_us).performClick();
        // Rate us opens this package's store page through a market URI.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true); // no app for the store link
        // With no activity to handle the link, startActivity now throws; this click must not take
        // the activity down, and the next button still works.
        activity.findViewById(R.id.navi_rate_us).performClick();
        activity.findViewById(R.id.search_btn_download).performClick();
        assertEquals(DownloadStateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionRationaleAsksForBoth() {
        SearchActivity asked = open();
        // Opening the screen asks for two permissions in one request.
        assertEquals(2, shadowOf(asked).getLastRequestedPermission().requestedPermissions.length);
        // An empty result, as from a cancelled request, shows the missing-permission toast.
        asked.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(asked.getString(R.string.notfind_permission), ShadowToast.getTextOfLatestToast());

        // With a rationale wanted for storage, the next open shows an explanation dialog first.
        shadowOf(asked.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SearchActivity activity = open();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Walks the dialog's content to its button row, the second child of its first child, and
        // then taps the second button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        // Tapping that button closes the dialog and asks again, with storage write as the second
        // permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        // A request alone grants nothing here, so the permission stays denied.
        assertEquals(PackageManager.PERMISSION_DENIED, activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
