/*
 * Singleton that becomes the default handler for uncaught exceptions once install runs. It writes
 * a crash report with the time, the device model and the stack trace to a text file on external
 * storage, then kills the process.
 */
package com.prisario.levelcompass.utils.crash;

import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String logDirectory = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/LevelCompass/";
	public static final String errorLogDirectory = logDirectory + "errorlog/";

	private static CrashHandler instance = new CrashHandler();
	/**
	 * The handler that was in place before install, kept so it can be called when this one does
	 * not handle the crash.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public final static CrashHandler getInstance() {
		return instance;
	}

	public final void install() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public final void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = false;

		if (ex != null) {
			StringBuffer buffer = new StringBuffer();
			String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
					Locale.getDefault()).format(new Date(System
					.currentTimeMillis()));
			buffer.append("Time: " + time).append("\n");
			buffer.append("Phone :" + Build.MODEL).append("\n");
			buffer.append("Exception: "
					+ FileUtils.stackTraceToString(ex));
			String content = buffer.toString();
			// The file name embeds the time as yyyy_MM_dd_HH_mm_ss, so crashes in different
			// seconds get separate files. A second crash in the same second replaces the earlier
			// file, because createFile deletes any existing one.
			String path = errorLogDirectory + "crash-" + time + ".txt";
			if (FileUtils.createFile(path)) {
				FileOutputStream stream = null;
				try {
					stream = new FileOutputStream(path);
					stream.write(content.getBytes());
				} catch (Exception e) {
					Log.e("FileUtils", "writeStringToFile error");
				} finally {
					FileUtils.closeQuietly(stream);
				}
			}
			handled = true;
		}

		// handled is true whenever ex is non-null, so the saved handler is reached only for a null
		// ex.
		if (handled || defaultHandler == null) {
			Process.killProcess(Process.myPid());
			System.exit(0);
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
