/*
 * Reports, per URL, the resulting MusicModel list, the exception that ended the work, or a
 * cancellation.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.List;

public interface DownloadCallback {

	void onDownloadComplete(String url, List<MusicModel> musics);

	void onDownloadError(String url, Exception ex);

	void onDownloadCancelled(String url);
}
