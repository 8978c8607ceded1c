/*
 * Helpers for CrashHandler: they turn a throwable and its causes into text, close streams without
 * throwing, and create an empty file along with any missing parent directories.
 */
package com.prisario.levelcompass.utils.crash;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class FileUtils {
	public static String stackTraceToString(Throwable throwable) {
		StringWriter stringWriter = null;
		PrintWriter printWriter = null;
		String str = null;
		try {
			stringWriter = new StringWriter();
			printWriter = new PrintWriter(stringWriter);
			Throwable current = throwable;
			// Walks the cause chain and prints each throwable in turn; any exception during the
			// walk leaves the result null.
			do {
				current.printStackTrace(printWriter);
				current = current.getCause();
			} while (current != null);
			str = stringWriter.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(printWriter);
			closeQuietly(stringWriter);
		}
		return str;
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	public static boolean createFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (file.getParentFile() != null) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		// Deleting first means createNewFile starts empty; the result is false if creation fails
		// or throws IOException.
		if (file.exists()) {
			file.delete();
		}
		try {
			flag = file.createNewFile();
		} catch (IOException e) {
			Log.e("FileUtils", "文件创建失败");
		}
		return flag;
	}
}
