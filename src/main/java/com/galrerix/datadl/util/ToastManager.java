/*
 * Maps a duration in milliseconds onto Android's two toast lengths; exactly 2000 gives the short
 * one.
 */
package com.galrerix.datadl.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示：duration为毫秒，超过2000毫秒时显示长提示
 */
public class ToastManager {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
