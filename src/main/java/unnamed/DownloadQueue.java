package unnamed;

import android.os.AsyncTask;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide queue that caps reserved bytes at 1048576. Urls wait in pendingUrls until a
 * completion or error frees space.
 */
public class DownloadQueue implements DownloadCallback {

	private static DownloadQueue instance = null;

	private ArrayList<String> pendingUrls = null;

	private ArrayList<String> activeUrls = null;

	private Map<String, Long> sizes = null;

	private Map<String, ParseTask> tasks = null;

	private Map<String, String> fileNames = null;

	private long totalBytes = 0;

	private DownloadResultListener listener = null;

	public DownloadQueue() {
		pendingUrls = new ArrayList<String>();
		activeUrls = new ArrayList<String>();
		sizes = new HashMap<String, Long>();
		tasks = new HashMap<String, ParseTask>();
		fileNames = new HashMap<String, String>();
	}

	public static DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}
		return instance;
	}

	public void cancel() {
		for (String key : tasks.keySet()) {
			ParseTask task = tasks.get(key);
			if (task != null) {
				task.cancel(true);
			}
		}
	}

	public void setListener(DownloadResultListener listener) {
		if (this.listener == null || this.listener != listener) {
			this.listener = listener;
		}
	}

	public void enqueue(String url) {
		// A url that is already pending or active is ignored.
		if (pendingUrls.contains(url) || activeUrls.contains(url)) {
			return;
		}

		// at most 1 MB may be reserved at once; the rest waits
		if (totalBytes < 1048576L) {
			startDownload(url);
		} else {
			pendingUrls.add(url);
		}
	}

	public ParseTask startDownload(String url) {
		activeUrls.add(url);
		ParseTask task = new ParseTask(url, this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		tasks.put(url, task);
		return task;
	}

	public boolean reserveSpace(String mediaUrl, long contentSize,
			long defaultSize) {

		// A size of 0 or less reserves the default instead. For example, two defaults of 524288
		// fill exactly 1048576, which the <= still accepts.
		// A url that holds a reservation already has it replaced, so each url counts once.
		long reserved = (contentSize > 0 ? contentSize : defaultSize);
		Long held = sizes.get(mediaUrl);
		long others = totalBytes - (held != null ? held : 0);
		if (others + reserved <= 1048576L) {
			sizes.put(mediaUrl, reserved);
			totalBytes = others + reserved;
			return true;
		} else {
			// Dropping the task here means cancel() no longer reaches it. The url stays in
			// activeUrls until a callback removes it.
			tasks.remove(mediaUrl);
			return false;
		}

	}

	public void setFileName(String mediaUrl, String fileName) {
		fileNames.put(mediaUrl, fileName);
	}

	@Override
	public void onDownloadComplete(String url, List<MusicModel> musics) {
		release(url);
		if (listener != null) {
			String fname = fileNames.get(url);
			listener.onSuccess(url, fname, musics);
		}

		// Each completion starts at most one pending url.
		if ((totalBytes <= 1048576L) && (pendingUrls.size() > 0)) {
			startDownload(pendingUrls.remove(0));
		}
	}

	@Override
	public void onDownloadError(String url, Exception ex) {
		release(url);
		if (listener != null) {
			// On failure the file-name argument is always an empty string.
			listener.onFailure(url, "", ex);
		}

		if ((totalBytes <= 1048576L) && (pendingUrls.size() > 0)) {
			startDownload(pendingUrls.remove(0));
		}
	}

	@Override
	public void onDownloadCancelled(String url) {
		// A cancelled parse tells the listener nothing, but gives back its reservation.
		release(url);
	}

	/** Gives back the url's reservation and forgets its task, whatever the parse's outcome. */
	private void release(String url) {
		Long size = sizes.remove(url);
		if (size != null) {
			totalBytes -= size;
		}
		activeUrls.remove(url);
		tasks.remove(url);
	}

}
