/*
 * SQLite store for the download list (music_list), saved favorite pages (favorite_web), cached
 * page-parse results (web_parse_history) and per-hostname site records (bookmark_native_table).
 * Callers share one helper through getInstance. Each method opens the readable or writable
 * database when it runs and maps rows to or from MusicModel, Bookmark or WebSite through private
 * converters. Most save methods look up their key first and then choose between insert, update or
 * skip.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.MusicModel.MusicDownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicDatabase extends SQLiteOpenHelper {
	/**
	 * Set once by getInstance; later calls return it whatever context they pass.
	 */
	private static MusicDatabase instance = null;
    /**
     * 获取本地数据库实例
     * @param context
     * @return
     */
	public static MusicDatabase getInstance(Context context) {
		// The outer check skips locking once the helper exists. The inner check runs under the
		// class lock, so two threads that both saw null do not each build a helper.
		if (instance == null) {
			synchronized (MusicDatabase.class) {
				if (instance == null)
					instance = new MusicDatabase(context);
			}
		}
		return instance;
	}

	/**
	 * Opens musicDownload.db at schema version 2; SQLiteOpenHelper calls onCreate for a new file
	 * and onUpgrade for a file at a lower version.
	 */
	public MusicDatabase(Context context) {
		super(context, "musicDownload.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The transaction makes the creations all-or-nothing: if a statement throws,
		// endTransaction runs without the success flag and rolls back the rest.
		db.beginTransaction();
		try {
			// downloadUrl is the primary key, which is why every music lookup, update and delete
			// matches on it. status holds MusicDownloadStatus text written with toString and read
			// back with valueOf, so the two must stay equal.
			db.execSQL("create table if not exists music_list(" + "ID text," + "title text," + "playUrl text,"
					+ "iconUrl text," + "downloadUrl text primary key," + "nativeFileUrl text," + "duration integer,"
					+ "size text," + "singer text," + "type text," + "downloadId integer," + "source text,"
					+ "uploader text,need_redirect integer," + "status text)");
			// url is the primary key, so a second insert of the same url fails and
			// SQLiteDatabase.insert returns -1.
			db.execSQL("create table if not exists favorite_web(" + "title text," + "url text primary key)");
			// No key here; duplicates are kept out only by the download_url check in
			// insertParseHistory.
			db.execSQL("create table if not exists web_parse_history(" + "download_url text," + "webUrl text,"
					+ "title text," + "mime_type text," + "extension text," + "duration integer," + "size text,"
					+ "mid text," + "create_time text)");
			db.execSQL("create table if not exists bookmark_online_table("
					+ "bookmark_online_hostname text,"
					+ "bookmark_online_title text,"
					+ "bookmark_online_logo_url text,"
					+ "bookmark_online_weight integer,"
					+ "bookmark_online_count integer" + ")");
			// No key either; addItem's lookup by hostname is what keeps one row per site.
			db.execSQL("create table if not exists bookmark_native_table("
					+ "bookmark_native_hostname text,"
					+ "bookmark_native_title text,"
					+ "bookmark_native_last_access_url text,"
					+ "bookmark_native_count integer" + ")");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A database below version 2 gets the four tables besides music_list, with the same
		// definitions as onCreate, and "if not exists" makes each statement harmless when the
		// table is already present. A schema change must be made in both places and must raise the
		// version passed to super.
		if (oldVersion < 2) {
			db.execSQL("create table if not exists favorite_web(" + "title text," + "url text primary key)");
			db.execSQL("create table if not exists web_parse_history(" + "download_url text," + "webUrl text,"
					+ "title text," + "mime_type text," + "extension text," + "duration integer," + "size text,"
					+ "mid text," + "create_time text)");
			db.execSQL("create table if not exists bookmark_online_table("
					+ "bookmark_online_hostname text,"
					+ "bookmark_online_title text,"
					+ "bookmark_online_logo_url text,"
					+ "bookmark_online_weight integer,"
					+ "bookmark_online_count integer" + ")");
			db.execSQL("create table if not exists bookmark_native_table("
					+ "bookmark_native_hostname text,"
					+ "bookmark_native_title text,"
					+ "bookmark_native_last_access_url text,"
					+ "bookmark_native_count integer" + ")");
		}
	}

    /**
     * 获取已下载的项目，如果是bt种子下载，那么一个列表则用多个item展示
     * @return
     */
	public ArrayList<MusicModel> getDownloadedList() {
		ArrayList<MusicModel> list = new ArrayList<MusicModel>();
		SQLiteDatabase db = getReadableDatabase();
		// Only rows whose status equals SUCCESS's text count as downloaded.
		Cursor cursor = db.query("music_list", null, "status=?", new String[] { MusicDownloadStatus.SUCCESS.toString() },
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MusicModel model = cursorToMusicModel(cursor);
				// A BT row whose saved path is a directory is replaced by one entry per file that
				// FileScanner lists there. Each entry has only the row's downloadUrl, the file's
				// absolute path, and the file's name as title, so a folder of three files yields
				// three entries. An empty path or a path that is not a directory keeps the row as
				// one entry.
				if (model.isBTDownload()) {
					String path = model.getNativeFileUrl();
					File file = new File(path);
					if (path.isEmpty() || !file.isDirectory()) {
						list.add(model);
					} else {
						for (File temp : FileScanner.listFiles(file)) {
							MusicModel last = new MusicModel();
							last.setDownloadUrl(model.getDownloadUrl());
							last.setNativeFileUrl(temp.getAbsolutePath());
							last.setTitle(temp.getName());
							list.add(last);
						}
					}
				} else {
					list.add(model);
				}
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}
    /**
     * 获取未下载完成的文件列表
     * @return
     */
	public ArrayList<MusicModel> getUnfinishedList() {
		ArrayList<MusicModel> list = new ArrayList<MusicModel>();
		SQLiteDatabase db = getReadableDatabase();
		// Any status other than SUCCESS counts as unfinished. A row with NULL status is in neither
		// list, because SQL comparisons with NULL are never true.
		Cursor cursor = db.query("music_list", null, "status <>?",
				new String[] { MusicDownloadStatus.SUCCESS.toString() }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(cursorToMusicModel(cursor));
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	/**
	 * Column names must match the music_list schema exactly. Enum.valueOf throws
	 * IllegalArgumentException for text that names no constant and NullPointerException for NULL,
	 * so one bad row makes the calling list method throw.
	 */
	private MusicModel cursorToMusicModel(Cursor cursor) {
		MusicModel model = new MusicModel();
		model.setMid(cursor.getString(cursor.getColumnIndex("ID")));
		model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		model.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
		model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
		model.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
		model.setNativeFileUrl(cursor.getString(cursor.getColumnIndex("nativeFileUrl")));
		model.setLength(cursor.getInt(cursor.getColumnIndex("duration")));
		model.setSize(cursor.getString(cursor.getColumnIndex("size")));
		model.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
		model.setMusicMimeType(cursor.getString(cursor.getColumnIndex("type")));
		model.setStatus(MusicDownloadStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
		model.downloadId = cursor.getInt(cursor.getColumnIndex("downloadId"));
		model.setSource(cursor.getString(cursor.getColumnIndex("source")));
		model.setUploader(cursor.getString(cursor.getColumnIndex("uploader")));
		// Any stored value other than 1 reads as false.
		model.setNeedRedirect(cursor.getInt(cursor.getColumnIndex("need_redirect")) == 1);
		return model;
	}

	/**
	 * Upsert keyed on downloadUrl: one lookup picks updateMusic or insertMusic. insertMusic
	 * repeats the lookup, so calling it directly cannot create a duplicate.
	 */
	public boolean saveMusic(MusicModel model) {
		if (model == null)
			return false;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("music_list", null, "downloadUrl=?", new String[] { model.getDownloadUrl() }, null,
				null, null);
		boolean stored = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (stored)
			return updateMusic(model);
		return insertMusic(model);
	}

	/**
	 * Returns false for a null model, a downloadUrl already stored, or a failed insert. insert
	 * returns the new row id, or -1 on error.
	 */
	public boolean insertMusic(MusicModel model) {
		if (model == null)
			return false;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("music_list", null, "downloadUrl=?", new String[] { model.getDownloadUrl() }, null,
				null, null);
		boolean stored = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (stored)
			return false;

		ContentValues values = musicToValues(model);
		return 0 < getWritableDatabase().insert("music_list", null, values);
	}

	/**
	 * Overwrites every column of the row with this downloadUrl and returns false when no row
	 * matches. A null model gives null values, so this returns false before getDownloadUrl is
	 * called.
	 */
	public boolean updateMusic(MusicModel model) {
		ContentValues values = musicToValues(model);
		if (values == null)
			return false;
		return getWritableDatabase().update("music_list", values, "downloadUrl=?",
				new String[] { model.getDownloadUrl() }) > 0;
	}

	/**
	 * Removes at most one row, because downloadUrl is the primary key.
	 */
	public boolean deleteMusic(String downloadUrl) {
		return getWritableDatabase().delete("music_list", "downloadUrl=?", new String[] { downloadUrl }) > 0;
	}

	private ContentValues musicToValues(MusicModel model) {
		if (model == null)
			return null;
		ContentValues values = new ContentValues();
		values.put("ID", model.getMid());
		values.put("title", model.getTitle());
		values.put("downloadUrl", model.getDownloadUrl());
		values.put("nativeFileUrl", model.getNativeFileUrl());
		values.put("iconUrl", model.getIconUrl());
		values.put("playUrl", model.getPlayUrl());
		values.put("duration", model.getLength());
		values.put("size", model.getSize());
		values.put("singer", model.getSinger());
		values.put("type", model.getMusicMimeType());
		// getStatus must not be null here; the toString text is what cursorToMusicModel passes
		// back to valueOf.
		values.put("status", model.getStatus().toString());
		values.put("downloadId", Long.valueOf(model.downloadId));
		values.put("uploader", model.getUploader());
		values.put("source", model.getSource());
		values.put("need_redirect", model.isNeedRedirect() ? 1 : 0);
		return values;
	}

	/**
	 * An existing url makes the insert fail on the primary key, so this returns false and keeps
	 * the stored title.
	 */
	public boolean insertFavorite(Bookmark fav) {
		ContentValues values = favoriteToValues(fav);
		return values != null && 0 < getWritableDatabase().insert("favorite_web", null, values);
	}

	public boolean deleteFavorite(Bookmark fav) {
		if (fav == null || TextUtils.isEmpty(fav.getUrl())) {
			return false;
		}
		return getWritableDatabase().delete("favorite_web", "url=?", new String[] { fav.getUrl() }) > 0;
	}

	/**
	 * Only inserts. An empty or existing url returns false, and a stored title is left unchanged.
	 */
	public boolean saveFavorite(Bookmark fav) {
		if (fav == null || TextUtils.isEmpty(fav.getUrl()))
			return false;
		if (getFavoriteByUrl(fav.getUrl()) == null) {
			return insertFavorite(fav);
		}
		return false;
	}

	/**
	 * Returns null for an empty url or no match; at most one row can match because url is the key.
	 */
	public Bookmark getFavoriteByUrl(String url) {
		if (url == null || url.length() == 0)
			return null;
		SQLiteDatabase db = getReadableDatabase();
		Bookmark f = null;
		Cursor cursor = db.query("favorite_web", null, "url=?", new String[] { url }, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			f = cursorToFavorite(cursor);
		}
		if (cursor != null)
			cursor.close();
		return f;
	}

	public List<Bookmark> getFavorites() {
		List<Bookmark> favs = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		// There is no orderBy, so favorites come back in whatever order SQLite returns.
		Cursor cursor = db.query("favorite_web", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				favs.add(cursorToFavorite(cursor));
			}
		}
		if (cursor != null)
			cursor.close();
		return favs;
	}

	private ContentValues favoriteToValues(Bookmark fav) {
		if (fav == null)
			return null;
		ContentValues values = new ContentValues();
		values.put("title", fav.getTitle());
		values.put("url", fav.getUrl());
		return values;
	}

	private Bookmark cursorToFavorite(Cursor cursor) {
		if (cursor == null)
			return null;
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		return new Bookmark(title, url);
	}

	// 从数据库中读取解析历史
	public ArrayList<MusicModel> getParseHistory(String url) {
		ArrayList<MusicModel> sites = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("web_parse_history", null, "webUrl =?", new String[] { url }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sites.add(cursorToParseHistory(cursor));
			}
		}
		if (cursor != null)
			cursor.close();
		// An empty result gives null, not an empty list, so callers must check for null.
		return sites.size() > 0 ? sites : null;
	}

	// 将解析历史存入到数据库中
	public boolean saveParseHistory(List<MusicModel> sites) {
		// Each item's own insert result, including duplicates that were skipped, is discarded;
		// true is returned once the loop ends.
		for (MusicModel site : sites) {
			insertParseHistory(site);
		}
		return true;
	}

	private boolean insertParseHistory(MusicModel site) {
		SQLiteDatabase db = getReadableDatabase();
		// The check is on download_url alone, not webUrl, so a link already cached for one page is
		// not stored again under another page.
		Cursor cursor = db.query("web_parse_history", null, "download_url =?", new String[] { site.getDownloadUrl() },
				null, null, null);
		boolean cached = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (! cached) {
			ContentValues values = parseHistoryToValues(site);
			return values != null && 0 < getWritableDatabase().insert("web_parse_history", null, values);
		}
		return false;
	}

	// 将要缓存网页解析结果存入到ContentValues对象中
	private ContentValues parseHistoryToValues(MusicModel site) {
		ContentValues values = new ContentValues();
		values.put("webUrl", site.getSourceUrl());
		values.put("download_url", site.getDownloadUrl());
		values.put("title", site.getTitle());
		values.put("mime_type", site.getMusicMimeType());
		values.put("extension", site.getMusicExtension());
		values.put("duration", site.getLength());
		values.put("size", site.getSize());
		values.put("mid", site.getMid());
		// Epoch milliseconds stored as text; cursorToParseHistory does not read it back.
		values.put("create_time", String.valueOf(System.currentTimeMillis()));
		return values;
	}

	// 将数据库中的网页解析结果存入到MusicModel对象中
	private MusicModel cursorToParseHistory(Cursor cursor) {
		MusicModel site = new MusicModel();
		site.setSourceUrl(cursor.getString(cursor.getColumnIndex("webUrl")));
		site.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
		site.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		site.setMusicMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
		site.setMusicExtension(cursor.getString(cursor.getColumnIndex("extension")));
		site.setLength(cursor.getInt(cursor.getColumnIndex("duration")));
		site.setSize(cursor.getString(cursor.getColumnIndex("size")));
		site.setMid(cursor.getString(cursor.getColumnIndex("mid")));
		// web_parse_history has no need_redirect column, so cached results always read back as
		// false.
		site.setNeedRedirect(false);
		return site;
	}

	/**
	 * The parsed site kept under this hostname, or null.
	 */
	public WebSite findByUrl(String url) {
		// The argument is matched against the hostname column, so it must be in the same form
		// addItem stored.
		Cursor cursor = getReadableDatabase().query("bookmark_native_table", null, "bookmark_native_hostname=?",
				new String[] { url }, null, null, null);
		WebSite site = cursor.moveToNext() ? cursorToWebSite(cursor) : null;
		cursor.close();
		return site;
	}

	/**
	 * Inserts the site, or updates the row of its hostname.
	 */
	public boolean addItem(WebSite item) {
		ContentValues values = new ContentValues();
		values.put("bookmark_native_hostname", item.getHostname());
		values.put("bookmark_native_title", item.getTitle());
		values.put("bookmark_native_last_access_url", item.getCustomUrl());
		// The count is written as the item holds it; this method does not increment it.
		values.put("bookmark_native_count", item.getBookmarkCount());
		if (findByUrl(item.getHostname()) != null) {
			return getWritableDatabase().update("bookmark_native_table", values, "bookmark_native_hostname=?",
					new String[] { item.getHostname() }) > 0;
		}
		return 0 < getWritableDatabase().insert("bookmark_native_table", null, values);
	}

	/**
	 * Every parsed site, most used first.
	 */
	public List<WebSite> getNativeSites() {
		List<WebSite> sites = new ArrayList<>();
		// Ordered by bookmark_native_count, highest first; equal counts have no defined order.
		Cursor cursor = getReadableDatabase().query("bookmark_native_table", null, null, null, null, null,
				"bookmark_native_count desc");
		while (cursor.moveToNext()) {
			sites.add(cursorToWebSite(cursor));
		}
		cursor.close();
		return sites;
	}

	private WebSite cursorToWebSite(Cursor cursor) {
		String hostname = cursor.getString(cursor.getColumnIndex("bookmark_native_hostname"));
		// The icon is not stored; WebSite.getWebIconRes recomputes it from the hostname. Arguments
		// go in the order icon, title, hostname, count, last access url.
		return new WebSite(WebSite.getWebIconRes(hostname), cursor.getString(cursor.getColumnIndex("bookmark_native_title")),
				hostname, cursor.getInt(cursor.getColumnIndex("bookmark_native_count")),
				cursor.getString(cursor.getColumnIndex("bookmark_native_last_access_url")));
	}

}
