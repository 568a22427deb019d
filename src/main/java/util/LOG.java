/*
 * Writes messages to the Android log under one fixed tag, each prefixed with a short name taken
 * from the caller object and "::". Info messages can also be published at INFO level to a file
 * handler, which happens only while that handler is set; close releases it.
 */
package util;

import android.util.Log;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LOG {
	private static final int LOG_FILE_MAX_FILES = 1;
	private static final int LOG_FILE_MAX_SIZE = 2 * 1024 * 1024;
	private static final String TAG = "PodcastHost";
	protected static final String TAB = "\t";
	private static String CRLF = "\r\n";
	private static FileHandler handler = null;
	
	public static void close() {
		if (handler != null) {
			handler.close();
		}
	}

	/**
	 * Builds the prefix: a String is used as is, a Class gives its simple name, and any other
	 * object gives its runtime class's simple name, so passing this or Foo.class both yield "Foo".
	 * A null object reaches getClass and throws.
	 */
	private static String convertClass(Object object) {
		String c = null;

		if (object instanceof String) {
			c = object.toString();
		} else if (object instanceof Class<?>) {
			Class<?> o = (Class<?>) object;
			c = o.getSimpleName();
		} else {
			c = object.getClass().getSimpleName();
		}

		return c;
	}

	public static void e(Object object, String s) {
		Log.e(TAG, convertClass(object) + "::" + s);
	}

	public static void e(Object object, String s, Throwable t) {
		Log.e(TAG, convertClass(object) + "::" + s, t);
	}

	public static void i(Object object, String s) {
		i(object, s, false);
	}

	/**
	 * With logPersistent true the same message also goes to the file handler.
	 */
	public static void i(Object object, String s, boolean logPersistent) {
		Log.i(TAG, convertClass(object) + "::" + s);

		if (logPersistent) {
			logPersistent(object, Level.INFO, s);
		}
	}

	private static void logPersistent(Object object, Level level, String s) {

		// With no handler set, the record is dropped silently.
		if (handler != null) {
			LogRecord record = new LogRecord(level, convertClass(object) + "::" + s);
			handler.publish(record);
		}
	}
}
