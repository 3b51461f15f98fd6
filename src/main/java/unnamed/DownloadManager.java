/*
 * Runs downloads as one process-wide instance: addDownload holds a MusicModel in the task list,
 * saves its status through MusicDatabase and queues download on a two-thread pool. download
 * streams the HTTP body into the file from targetFile, saving each status change and posting
 * started, progress, completed or failed events to the main thread, where Event passes them to
 * every registered listener. Tasks are keyed by download URL: isNewDownload rejects duplicates,
 * and removeDownload drops every matching task along with its saved row and file.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.MusicModel.MusicDownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each added item's URL into the app's download folder on a background thread, keeps
 * the tasks, saves them in MusicDatabase and tells its listeners on the main thread.
 */
public class DownloadManager {
	/**
	 * Made on the first getInstance; later calls ignore their context.
	 */
	private static DownloadManager instance = null;

	private final Context context;
	/**
	 * Copy-on-write, so the pool and main threads can iterate while tasks change.
	 */
	private final List<MusicModel> tasks = new CopyOnWriteArrayList<MusicModel>();
	private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<DownloadListener2>();
	/**
	 * At most two downloads run at once; others wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private DownloadManager(Context context) {
		// The application context is kept so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public void addListener(DownloadListener2 listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DownloadListener2 listener) {
		listeners.remove(listener);
	}

	/** False when a task for the same URL is already held. */
	public boolean isNewDownload(MusicModel model) {
		for (MusicModel task : tasks) {
			if (task.getDownloadUrl().equals(model.getDownloadUrl())) {
				return false;
			}
		}
		return true;
	}

	public List<MusicModel> getTasks() {
		return new ArrayList<MusicModel>(tasks);
	}

	/** The tasks that have not completed. */
	public List<MusicModel> getDownloadingList() {
		List<MusicModel> list = new ArrayList<MusicModel>();
		for (MusicModel task : tasks) {
			if (task.getStatus() != MusicDownloadStatus.SUCCESS) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * Holds and saves the task, then starts it, unless Wi-Fi-only is set and there is no Wi-Fi:
	 * then it waits. A link that is not HTTP(S), such as a magnet link, fails at once.
	 */
	public boolean addDownload(final MusicModel model, Context context) {
		// A duplicate URL returns false and changes nothing; true means the task is held, even if
		// it then failed or waits.
		if (!isNewDownload(model)) {
			return false;
		}
		// Added before the URL check, so a rejected link still shows in the list as FAILED.
		tasks.add(model);
		if (!URLUtil.isNetworkUrl(model.getDownloadUrl())) {
			fail(model, "Only HTTP and HTTPS links can be downloaded: " + model.getDownloadUrl());
			return true;
		}
		setStatus(model, MusicDownloadStatus.WAITING);
		// When isDownloadAllowed is true and there is no Wi-Fi, the task stays WAITING without
		// being queued.
		if (AdManager.isDownloadAllowed(context) && !isOnWifi()) {
			return true;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(model);
			}
		});
		return true;
	}

	/** Forgets the task, its saved row and its file. */
	public void removeDownload(final MusicModel model) {
		// The copy-on-write list iterates a snapshot, so removing inside the loop is allowed and
		// drops every task with the URL.
		for (MusicModel task : tasks) {
			if (task.getDownloadUrl().equals(model.getDownloadUrl())) {
				tasks.remove(task);
			}
		}
		MusicDatabase.getInstance(context).deleteMusic(model.getDownloadUrl());
		if (model.getNativeFileUrl() != null && model.getNativeFileUrl().length() > 0) {
			new File(model.getNativeFileUrl()).delete();
		}
		handler.post(new Event() {
			@Override
			void send(DownloadListener2 listener) {
				listener.onDownloadRemoved(model);
			}
		});
	}

	private boolean isOnWifi() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private void download(final MusicModel model) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(model.getDownloadUrl()).openConnection();
			// A minute to connect and a minute per read; a timeout throws and ends in fail.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				fail(model, "HTTP " + connection.getResponseCode());
				return;
			}
			// -1 when the length is unknown; percent then stays 0.
			final int total = connection.getContentLength();
			File file = targetFile(model, connection.getContentType());
			// Set before writing so removeDownload can delete a partial file.
			model.setNativeFileUrl(file.getAbsolutePath());
			setStatus(model, MusicDownloadStatus.DOWNLOADING);
			handler.post(new Event() {
				@Override
				void send(DownloadListener2 listener) {
					listener.onDownloadStarted(model);
				}
			});
			long start = System.currentTimeMillis();
			int done = 0;
			// -1 makes the first chunk always send a progress event.
			int lastPercent = -1;
			byte[] buffer = new byte[16 * 1024];
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					// The long product avoids overflow: 50,000,000 of 100,000,000 bytes gives 50.
					int percent = total > 0 ? (int) (done * 100L / total) : 0;
					// One event per whole-percent change: at most 101 with a known length, just
					// one without.
					if (percent != lastPercent) {
						lastPercent = percent;
						// Bytes per second since start: 3,000,000 bytes after 1,500 ms gives
						// 2,000,000; the max(1, ...) avoids dividing by zero.
						progress(model, done * 1000f / Math.max(1, System.currentTimeMillis() - start), done, total, percent);
					}
				}
			}
			// The size comes from the bytes written only when the item has none.
			if (model.getSize() == null || model.getSize().length() == 0) {
				model.setSize(FormatUtils.formatFileSize(done));
			}
			setStatus(model, MusicDownloadStatus.SUCCESS);
			handler.post(new Event() {
				@Override
				void send(DownloadListener2 listener) {
					listener.onDownloadCompleted(model);
				}
			});
		} catch (Exception e) {
			// Any exception, such as a bad URL, an I/O error or a timeout, fails the task with its
			// message, or "null" when it has none.
			LogUtils.logException(e);
			fail(model, String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A file in the app's download folder named after the title, not overwriting another. A title
	 * without an extension takes the item's, or else the download's (its URL or content type).
	 */
	private File targetFile(MusicModel model, String contentType) {
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		String name = model.getTitle();
		if (name == null || name.trim().length() == 0) {
			name = URLUtil.guessFileName(model.getDownloadUrl(), null, contentType);
		}
		// Characters not allowed in file names become underscores: "a/b:c" gives "a_b_c".
		name = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
		String extension = model.getMusicExtension();
		if (name.indexOf('.') < 0 && (extension == null || extension.length() == 0)) {
			String guessed = URLUtil.guessFileName(model.getDownloadUrl(), null, contentType);
			extension = guessed.substring(guessed.lastIndexOf('.') + 1);
		}
		// A name that already has a dot gets nothing appended.
		if (name.indexOf('.') < 0 && extension.length() > 0) {
			name = name + "." + extension;
		}
		File file = new File(dir, name);
		// Prefixes a counter until the name is free: with song.mp3 and (1)song.mp3 present,
		// (2)song.mp3 is used.
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, "(" + i + ")" + name);
		}
		return file;
	}

	/**
	 * Each status change is written at once, so the saved row follows the task.
	 */
	private void setStatus(MusicModel model, MusicDownloadStatus status) {
		model.setStatus(status);
		MusicDatabase.getInstance(context).saveMusic(model);
	}

	private void progress(final MusicModel model, final float speed, final int done, final int total, final float percent) {
		handler.post(new Event() {
			@Override
			void send(DownloadListener2 listener) {
				listener.onDownloadProgress(model, speed, done, total, percent);
			}
		});
	}

	private void fail(final MusicModel model, final String msg) {
		setStatus(model, MusicDownloadStatus.FAILED);
		handler.post(new Event() {
			@Override
			void send(DownloadListener2 listener) {
				listener.onDownloadFailed(model, msg);
			}
		});
	}

	/** One event of a task, sent to every listener on the main thread. */
	private abstract class Event implements Runnable {
		abstract void send(DownloadListener2 listener);

		@Override
		public void run() {
			// Iterates a snapshot on the main thread, so a listener may remove itself from inside
			// its callback.
			for (DownloadListener2 listener : listeners) {
				send(listener);
			}
		}
	}
}
