/*
 * Runs real downloads through DownloadManager against files served by ApiServer, then checks the
 * saved files, task statuses and the screens that list them. item builds a task for a served file.
 * download registers the shared listener, queues the task and idles the main looper until the
 * listener reports the task's end. Tests then inspect disk, MusicDatabase and the popup, search
 * and downloads screens.
 */
package com.brinedor.videoDownloadSimple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinedor.videoDownloadSimple.MusicModel.MusicDownloadStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.DownloadManager;
import unnamed.DownloadListener2;
import unnamed.MusicDatabase;

public class DownloadTest extends AppTestBase {

    /**
     * The title defaults to the file name; tests that check the saved name set their own.
     */
    MusicModel item(String file) {
        MusicModel model = new MusicModel();
        model.setDownloadUrl(server.baseUrl() + "files/" + file);
        model.setTitle(file);
        return model;
    }

    /** The tasks whose completion or failure event has run, and the last failure's message. */
    final List<MusicModel> ended = new ArrayList<>();
    String failure;
    /**
     * Completed and failed tasks both go into ended, so download returns on either outcome;
     * failure keeps only the latest message.
     */
    final DownloadListener2 events = new DownloadListener2() {
        public void onDownloadStarted(MusicModel model) { }
        public void onDownloadProgress(MusicModel model, float speed, int progress, int total, float percent) { }
        public void onDownloadPaused(MusicModel model) { }
        public void onDownloadCompleted(MusicModel model) { ended.add(model); }
        public void onDownloadFailed(MusicModel model, String msg) { failure = msg; ended.add(model); }
        public void onDownloadRemoved(MusicModel model) { }
    };

    MusicModel download(MusicModel model) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager.getInstance(context).addListener(events);
        // The test requires addDownload to accept the task before waiting on it.
        assertTrue(DownloadManager.getInstance(context).addDownload(model, context));
        waitFor(() -> ended.contains(model));
        return model;
    }

    @Test
    public void popupTapDownloadsTheFileAndCountsIt() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        MusicModel model = item("popup-song.mp3");
        model.setTitle("Popup Song");
        // The popup list is the first child of the popup's content view, and tapping its row
        // starts the download.
        WebActivity.showMusicPopupFor(activity, List.of(model));
        ListView list = (ListView) ((android.view.ViewGroup) WebActivity.getPopupWindow(activity).getContentView()).getChildAt(0);
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        // The counter shows 1 while the download runs and stops being visible once it ends.
        assertEquals("1", WebActivity.getDownloadCountText(activity).getText().toString());
        waitFor(() -> WebActivity.getDownloadCountText(activity).getVisibility() != View.VISIBLE);
        // The saved bytes must equal what the server sent. The file is named from the title plus
        // the URL's extension: "Popup Song" + ".mp3".
        assertArrayEquals(ApiServer.mediaBytes("popup-song.mp3"), Files.readAllBytes(new File(model.getNativeFileUrl()).toPath()));
        assertEquals("Popup Song.mp3", new File(model.getNativeFileUrl()).getName());
        assertEquals(View.INVISIBLE, WebActivity.getDownloadCountText(activity).getVisibility());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A SearchActivity built afterwards shows the same count of 1.
        assertEquals("1", SearchActivity.getDownloadCountView(search).getText().toString());

        // Tapping the same item again toasts that it is already downloaded.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(activity.getString(R.string.tip_already_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFileAndMagnetLinkFail() throws Exception {
        MusicModel missing = item("x.mp3");
        // A path outside files/ makes the server answer 404, which ends as FAILED with the message
        // "HTTP 404".
        missing.setDownloadUrl(server.baseUrl() + "nowhere/x.mp3");
        assertEquals(MusicDownloadStatus.FAILED, download(missing).getStatus());
        assertEquals("HTTP 404", failure);

        MusicModel magnet = item("t");
        // A magnet link also ends FAILED, and its message quotes the link.
        magnet.setDownloadUrl("magnet:?xt=urn:btih:1");
        assertEquals(MusicDownloadStatus.FAILED, download(magnet).getStatus());
        assertTrue(failure, failure.contains("magnet:"));
        // Failed tasks stay in the database's unfinished list; the entry at index 1 is expected to
        // be FAILED.
        assertEquals(MusicDownloadStatus.FAILED, MusicDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getUnfinishedList().get(1).getStatus());
    }

    @Test
    public void wifiOnlyStartsNothingOffWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With wifi-only on, the test expects the task to stay WAITING in this environment.
        AdManager.setWifiDownloadOnly(context, true);
        MusicModel model = item("wait.mp3");
        DownloadManager.getInstance(context).addDownload(model, context);
        // The sleep gives any background start time to happen before the looper idles, so WAITING
        // is not just an early read; the task still counts in the downloading list.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MusicDownloadStatus.WAITING, model.getStatus());
        assertEquals(1, DownloadManager.getInstance(context).getDownloadingList().size());
    }

    @Test
    public void downloadsScreenListsOpensAndDeletes() throws Exception {
        MusicModel done = item("city-lights.mp4");
        done.setTitle("City Lights");
        done.setIconUrl(server.baseUrl() + "files/cover.png");
        // The extension comes from the URL: "City Lights" + ".mp4".
        assertEquals("City Lights.mp4", new File(download(done).getNativeFileUrl()).getName());
        MusicModel missing = item("gone.mp3");
        missing.setDownloadUrl(server.baseUrl() + "nowhere/gone.mp3");
        // A second, failing task puts one row in the unfinished list beside the one completed row.
        download(missing);
        DownloadStateActivity activity = Robolectric.buildActivity(DownloadStateActivity.class).setup().get();
        ListView unfinished = activity.findViewById(R.id.download_unfinished_list);
        ListView complete = activity.findViewById(R.id.download_complete_list);
        assertEquals(1, unfinished.getAdapter().getCount());
        assertEquals(1, complete.getAdapter().getCount());

        View row = complete.getAdapter().getView(0, null, complete);
        ImageView icon = row.findViewById(R.id.download_item_icon);
        // A bitmap is set as if the cover had loaded; rebinding the same row through getView must
        // keep that drawable.
        icon.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)); // the cover, as loaded
        Drawable cover = icon.getDrawable();
        complete.getAdapter().getView(0, row, complete);
        assertSame(cover, icon.getDrawable());
        // The right button opens a choice dialog. "Open way" starts a chooser around an
        // ACTION_VIEW intent typed video/mp4 from the extension, and closes the dialog.
        row.findViewById(R.id.download_item_right).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.choose_open_way).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertFalse(choice.isShowing());
        row.findViewById(R.id.download_item_right).performClick();
        // "Convert" asks for confirmation first; confirming opens the store page of a converter
        // package.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_convert).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=mp3.converter.video.tubemate.youtube.soundcloud.music.download",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The menu's positive button deletes the task; the list empties and the file is removed
        // from disk.
        row.findViewById(R.id.download_item_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> complete.getAdapter().getCount() == 0);
        assertFalse(new File(done.getNativeFileUrl()).exists());
    }
}
