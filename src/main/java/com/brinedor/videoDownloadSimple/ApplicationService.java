/*
 * Listens to the shared DownloadManager from onCreate to onDestroy. On each completed download, it
 * puts a text banner at the top centre of the screen for three seconds; the banner takes no focus
 * and no touches. Only one banner is kept at a time. Each new completion and the timed callback
 * both go through removeOverlay, which first drops pending callbacks, so an older timer cannot cut
 * a newer banner short. The other download events are ignored.
 */
package com.brinedor.videoDownloadSimple;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.LogUtils;
import unnamed.ServiceViewRemover;

/**
 * Shows a short overlay notice over any screen when a download completes; ServiceViewRemover
 * takes it away.
 */
public class ApplicationService extends Service implements DownloadListener2 {
    /**
     * Set in onCreate; onDownloadCompleted calls addView on it, so it relies on onCreate having
     * run first.
     */
    private WindowManager overlayContainer = null;
    /**
     * The banner on screen, or null when there is none; it is set only after addView succeeds.
     */
    private View overlayView = null;
    /**
     * Built with no looper, so it uses the looper of the thread that creates the service; the 3000
     * ms removal runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Static accessors expose the container and the current banner to code outside the instance;
     * either may be null.
     */
    public static WindowManager getOverlayContainer(ApplicationService service) {
        return service.overlayContainer;
    }

    public static View getOverlayView(ApplicationService service) {
        return service.overlayView;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayContainer = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Registering here and unregistering in onDestroy keeps the manager from calling back into
        // a destroyed service.
        DownloadManager.getInstance(this).addListener(this);
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance(this).removeListener(this);
        // Takes down a banner still on screen and cancels its pending timer before the service
        // goes.
        removeOverlay();
        super.onDestroy();
    }

    @Override
    public void onDownloadCompleted(MusicModel model) {
        // Clears any earlier banner and its timer, so two banners never stack.
        removeOverlay();
        TextView notice = new TextView(this);
        notice.setText(getString(R.string.tip_download_complete, model.getTitle()));
        // ARGB value whose alpha byte 0xCC is 204 of 255, so the background is about 80% opaque.
        notice.setBackgroundColor(0xCC2E7D32);
        notice.setTextColor(Color.WHITE);
        notice.setPadding(24, 16, 24, 16);
        // Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it. The two flags
        // let focus and touches pass to whatever lies underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // addView can throw a RuntimeException, for example when overlay permission is missing. It
        // is logged, and then no banner is recorded and no timer is posted.
        try {
            overlayContainer.addView(notice, params);
            overlayView = notice;
            // Removes this banner after 3000 ms, unless a newer completion or onDestroy has
            // cancelled this callback first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeOverlay();
                }
            }, 3000);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
        }
    }

    private void removeOverlay() {
        // A null token drops every pending callback and message on this handler, including the
        // timer of an older banner.
        handler.removeCallbacksAndMessages(null);
        new ServiceViewRemover(this).run();
        // Reset after the remover runs, so getOverlayView then reports no banner.
        overlayView = null;
    }

    @Override
    public void onDownloadStarted(MusicModel model) {
    }

    @Override
    public void onDownloadProgress(MusicModel model, float speed, int progress, int total, float percent) {
    }

    @Override
    public void onDownloadPaused(MusicModel model) {
    }

    @Override
    public void onDownloadFailed(MusicModel model, String msg) {
    }

    @Override
    public void onDownloadRemoved(MusicModel model) {
    }
}
