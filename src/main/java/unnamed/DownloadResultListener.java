/*
 * Receives a parse's outcome from the download queue: the models found, or the exception.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.List;

public interface DownloadResultListener {

	void onFailure(String url, String mediaHTML, Exception e);

	void onSuccess(String url, String mediaHTML, List<MusicModel> models);

}
