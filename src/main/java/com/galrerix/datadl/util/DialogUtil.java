package com.galrerix.datadl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.galrerix.datadl.staticconst.StaticConst;

/**
 * 升级提示框：type 1 询问是否下载新版本，type 2 询问是否安装；答案以消息发给handler
 */
public class DialogUtil {
	private Activity activity;
	private Handler handler;

	/**
	 * The dialogs are built on the activity; the context is the caller's own and not needed here.
	 */
	public DialogUtil(Context context, Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Type 1 posts UPDATADIALOG_YES or UPDATADIALOG_NO, type 2 INSTALLDIALOG_YES or
	 * INSTALLDIALOG_NO. The dialog can't be dismissed without an answer, so the caller always
	 * hears back.
	 */
	public void showDialog(int type, String title, String message, String yes, String no) {
		final int yesCode = type == 1 ? StaticConst.UPDATADIALOG_YES : StaticConst.INSTALLDIALOG_YES;
		final int noCode = type == 1 ? StaticConst.UPDATADIALOG_NO : StaticConst.INSTALLDIALOG_NO;
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(yesCode);
					}
				}).setNegativeButton(no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(noCode);
					}
				}).show();
	}
}
