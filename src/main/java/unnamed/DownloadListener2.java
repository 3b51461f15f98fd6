package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

/**
 * The events of DownloadManager's tasks. They may arrive on any thread.
 */
public interface DownloadListener2 {

	void onDownloadStarted(MusicModel model);

	void onDownloadProgress(MusicModel model, float speed, int progress, int total, float percent);

	void onDownloadPaused(MusicModel model);

	void onDownloadCompleted(MusicModel model);

	void onDownloadFailed(MusicModel model, String msg);

	void onDownloadRemoved(MusicModel model);
}
