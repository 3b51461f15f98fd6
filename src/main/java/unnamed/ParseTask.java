/*
 * Runs site parsing for one URL on an AsyncTask worker thread and reports the outcome through a
 * DownloadCallback on the main thread. The URL and listener are fixed at construction, and the
 * varargs passed to execute are ignored. A null or empty result is reported as an error carrying a
 * WebParseException rather than as a completion.
 */
package unnamed;

import android.os.AsyncTask;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.webhtmlparse.WebParseException;

import java.util.List;

public class ParseTask extends AsyncTask<String, Integer, List<MusicModel>> {

    private String url = null;
    private DownloadCallback listener = null;

    public ParseTask(String url, DownloadCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected List<MusicModel> doInBackground(String... urls) {

        return loadMusicList(urls);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }

    @Override
    protected void onPostExecute(List<MusicModel> result) {
        deliverResult(result);
    }

    /**
     * Called instead of onPostExecute when the task is cancelled, so only the cancellation
     * callback fires.
     */
    @Override
    protected void onCancelled(List<MusicModel> result) {
        if (listener != null) {
            listener.onDownloadCancelled(url);
        }
    }

    protected List<MusicModel> loadMusicList(String... urls) {
        return RuleManager.parseMusicList(url);
    }

    protected void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    protected void deliverResult(List<MusicModel> result) {
        if (listener != null) {
            if (result == null || result.isEmpty()) {
                listener.onDownloadError(url, new WebParseException(
                        "list data is null"));
                return;
            }

            listener.onDownloadComplete(url, result);
        }
    }
}
