/*
 * Resolves the app's storage root from a shared preference and builds the backup, enclosure and
 * image folder paths from it. initialize must run before the getters; until then
 * getStorageDirectory returns null and the derived paths begin with "null". The availability
 * checks combine the external storage state with whether the default root is in use.
 */
package util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class Storage {
	private static boolean initialized = false;
	private static final String STEVEDAHL_STORAGE_DIRECTORY = "/PodcastHost/";
	private static final String STORAGE_DIRECTORY_EPISODE_ENCLOSURES = STEVEDAHL_STORAGE_DIRECTORY + "Podcasts/";
	private static String storageDirectory = null;
	private static boolean usingDefaultStorageDirectory = false;

	/**
	 * Example: root /sdcard gives /sdcard/PodcastHost/ from getSteveDahlDirectory, so the backup
	 * path is /sdcard/PodcastHost/Export/.
	 */
	public static String getBackupDirectory() {
		return getSteveDahlDirectory() + "Export/";
	}

	public static String getSteveDahlDirectory() {
		return getStorageDirectory() + STEVEDAHL_STORAGE_DIRECTORY;
	}

	public static String getStorageDirectory() {
		return storageDirectory;
	}

	public static String getStorageDirectoryEpisodeEnclosures() {
		return getStorageDirectory() + STORAGE_DIRECTORY_EPISODE_ENCLOSURES;
	}

	public static String getStorageDirectoryPodcastImages() {
		return getStorageDirectory() + "/PodcastHost/PodcastImages/";
	}

	/**
	 * An empty preference selects the external storage root and leaves initialized false, so a
	 * later call reads the preference again; only a configured directory fixes the choice, after
	 * which calls just log.
	 */
	public static void initialize(Context context) {
		if (initialized) {
			LOG.i(Storage.class, "Storage already initialized");
		} else {
			String storageDirectory = PreferenceManager.getDefaultSharedPreferences(context).getString("podcasthost_storage_directory_key", "");

			// Without a configured directory, fall back to external storage; initialization stays open
			if (storageDirectory.length() == 0) {
				storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
				usingDefaultStorageDirectory = true;
			} else {
				initialized = true;
				usingDefaultStorageDirectory = false;
				LOG.i(Storage.class, "Storage initialized at directory: " + storageDirectory);
			}

			// The local variable shadows the field, so the class name is needed to assign the
			// field.
			Storage.storageDirectory = storageDirectory;
		}
	}

	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Mounted external storage is enough; otherwise a configured, non-default directory counts
		// when it exists on disk.
		return state.equals(Environment.MEDIA_MOUNTED) || (!isUsingDefaultStorageDirectory() && new File(getStorageDirectory()).exists());
	}

	public static boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		// Read-only is reported only while the default root is in use; a configured directory
		// never reports read-only here.
		return state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && isUsingDefaultStorageDirectory();
	}

	public static boolean isUsingDefaultStorageDirectory() {
		return usingDefaultStorageDirectory;
	}
}
