/*
 * Keeps one shared Toast, so each new message cancels the previous one instead of queuing behind
 * it.
 */
package com.prisario.levelcompass.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

	public static Toast toast;

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showToast(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
