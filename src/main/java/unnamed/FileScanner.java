/*
 * Classifies file names as video or audio by a case-insensitive match of their ending against two
 * fixed extension lists, and collects every file below a folder by recursion.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells media files by their extension and lists the files under a folder.
 */
public class FileScanner {
	private static final String[] VIDEO = { "mp4", "3gp", "webm", "mkv", "avi", "flv", "mov", "wmv", "m4v", "ts" };
	private static final String[] AUDIO = { "mp3", "m4a", "aac", "wav", "ogg", "flac", "wma", "amr", "opus" };

	private static boolean hasExtension(String name, String[] extensions) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase(Locale.US);
		for (String extension : extensions) {
			// Matching includes the dot, so "clip.MP4" counts as video but "mp4" alone or
			// "clip.mp4.part" do not.
			if (lower.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVideoFile(String name) {
		return hasExtension(name, VIDEO);
	}

	public static boolean isSupportedMediaFile(String name) {
		return isVideoFile(name) || hasExtension(name, AUDIO);
	}

	/** Every file under dir, in sub-folders too. */
	public static List<File> listFiles(File dir) {
		List<File> files = new ArrayList<File>();
		File[] children = dir.listFiles();
		// listFiles gives null for a non-folder or an unreadable one, which then adds nothing.
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(listFiles(child));
				} else {
					files.add(child);
				}
			}
		}
		return files;
	}
}
