/*
 * Click handler for one row of the download list: it swaps the activity's MusicDownloader for a
 * new one loaded with a configured ad id, closes the popup, then queues the row's MusicModel with
 * DownloadManager unless it is already known. The activity is reached through the adapter that
 * created the listener.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.WebActivity;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

class DownloadItemClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    private MusicModel model;

    public DownloadItemClickListener(DownloadListAdapter downloadListAdapter, MusicModel musicModel) {
        this.adapter = downloadListAdapter;
        this.model = musicModel;
    }

    @Override
    public void onClick(View view) {
        // The previous downloader is destroyed and cleared before a new one is set, so each click
        // starts from a fresh instance.
        if (WebActivity.getMusicDownloader(this.adapter.activity) != null) {
            WebActivity.getMusicDownloader(this.adapter.activity).destroy();
            WebActivity.setMusicDownloader(this.adapter.activity, null);
        }
        WebActivity.setMusicDownloader(this.adapter.activity, new MusicDownloader());
        WebActivity.getMusicDownloader(this.adapter.activity).load(this.adapter.activity, AdManager.getInstance().getConfigValue("FBID_WEBACTIVITY_INTERSTIAL_AD_ID"), true);
        // The popup closes before the queue check, so it is gone whether or not the model turns
        // out to be a duplicate.
        WebActivity.getPopupWindow(this.adapter.activity).dismiss();
        DownloadManager downloadManager = DownloadManager.getInstance(this.adapter.getContext());
        // A duplicate only shows a short toast. The count refreshes only when addDownload reports
        // success.
        if (downloadManager.isNewDownload(this.model)) {
            if (downloadManager.addDownload(this.model, this.adapter.getContext())) {
                this.adapter.activity.refreshDownloadCount();
            }
        } else {
            Toast.makeText(this.adapter.getContext(), this.adapter.getContext().getString(R.string.tip_already_download), Toast.LENGTH_SHORT).show();
        }
    }
}
