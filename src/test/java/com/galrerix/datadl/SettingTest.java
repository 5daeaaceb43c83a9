/*
 * Opens the settings tab of MainActivity2 and drives its rows, the update check and its dialogs,
 * and also runs CheckVersionThread directly against chosen server addresses. appVersion rewrites
 * the installed versionCode in Robolectric's package manager, so that the comparison with the
 * server's version 1 comes out newer, older or equal. answer clicks a button of the latest
 * AlertDialog and then lets pending work finish. The thread reports through a Message to a
 * main-looper Handler, and the message's what tells which case was met.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.galrerix.datadl.activity.AboutUsActivity;
import com.galrerix.datadl.activity.MainActivity2;
import com.galrerix.datadl.activity.SupportActivity;
import com.galrerix.datadl.model.VersionInfo;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.CheckVersionThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings, the update and its checks, about and support. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends WithServer {

	/** The app as if it were of another versionCode; the server stand-in serves version 1. */
	private static void appVersion(int versionCode) {
		Context app = RuntimeEnvironment.getApplication();
		// 0 makes the server's version newer, 2 makes it older, and 1 makes the two equal.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
	}

	/**
	 * Toasts are reset after startup so that only the settings tab's own toasts are seen.
	 */
	private static ListView settings() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		AppHost.waitForApp();
		ShadowToast.reset();
		main.findViewById(R.id.menu_img_setting).performClick();
		Activity setting = ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
		return (ListView) setting.findViewById(R.id.setting_list_info);
	}

	/**
	 * Fails if the latest dialog is not showing, so each answer is sure to reach a live dialog.
	 */
	private static void answer(int button) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		AppHost.waitForApp();
	}

	@Test
	public void rowsOpenAboutAndSupportAndTheUpdateSaysWhenThereIsNone() throws Exception {
		ListView rows = settings();
		// Row 0 opens About, row 1 checks for an update, and row 2 opens Support.
		rows.performItemClick(null, 0, 0);
		Activity about = AppHost.openStarted();
		assertTrue(about instanceof AboutUsActivity);
		assertTrue(AppHost.shows(about, about.getString(R.string.aboutus_info)));
		about.findViewById(R.id.aboutus_button_goback).performClick();
		assertTrue(about.isFinishing());
		rows.performItemClick(null, 2, 2);
		Activity support = AppHost.openStarted();
		assertTrue(support instanceof SupportActivity);
		assertTrue(AppHost.shows(support, support.getString(R.string.ourphone)));

		rows.performItemClick(null, 1, 1);
		// The second click arrives while the first check is still running, so it shows the
		// please-wait toast.
		rows.performItemClick(null, 1, 1);
		assertEquals("请等待，正在更新...", ShadowToast.getTextOfLatestToast());
		AppHost.waitForApp();
		// The versions are equal, so the check ends with the already-latest toast.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsDownloadedAndAForeignArchiveIsNotInstalled() throws Exception {
		appVersion(0);
		ListView rows = settings();
		rows.performItemClick(null, 1, 1);
		AppHost.waitForApp();
		assertEquals("检测到新版本:【1.0】，是否下载？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting the offer downloads the archive as datadl.apk into the public Downloads
		// folder.
		File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "datadl.apk");
		assertTrue(downloaded.length() > 0);
		assertEquals("是否马上安装更新版本？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// Accepting the install of this archive shows the download-error toast and starts no
		// activity.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("文件下载异常，请重试！", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStartedActivity());
		rows.performItemClick(null, 1, 1);
		AppHost.waitForApp();
		// Declining the offer does not stop the next click from offering it again.
		answer(AlertDialog.BUTTON_NEGATIVE);
		rows.performItemClick(null, 1, 1);
		AppHost.waitForApp();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theLauncherOffersANewerVersionAtOnce() throws Exception {
		appVersion(0);
		// Startup alone runs the check and offers version 1.0, with no click needed.
		Robolectric.buildActivity(MainActivity2.class).setup();
		AppHost.waitForApp();
		assertEquals("检测到新版本:【1.0】，是否下载？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("文件下载异常，请重试！", ShadowToast.getTextOfLatestToast());
	}

	/** Runs CheckVersionThread against the server at base and returns what it posted. */
	private static Message checkVersion(final String base) throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final Resources res = app.getResources();
		// Returns base for R.string.defaulturl and passes every other id to the app's resources,
		// so the thread's requests go to base.
		final Resources pointed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.defaulturl ? base : res.getString(id);
			}
		};
		Context context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return pointed;
			}
		};
		// An array, so that the anonymous Handler can store what it receives.
		final Message[] posted = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied, because the looper recycles the original message once handleMessage
				// returns.
				posted[0] = Message.obtain(msg);
			}
		};
		new CheckVersionThread(handler, context).start();
		AppHost.waitForApp();
		// Null if the thread posted nothing before the wait ended.
		return posted[0];
	}

	@Test
	public void checkVersionTellsNewerOlderEqualUnreachableAndUnreadable() throws Exception {
		String server = "http://127.0.0.1:9090/dlds";
		appVersion(0);
		Message newer = checkVersion(server);
		// When the server's version is newer, the message's object carries the download URL.
		assertEquals(StaticConst.HASNEWVERSION, newer.what);
		assertEquals("http://127.0.0.1:9090/dlds/download/update.apk", ((VersionInfo) newer.obj).getUrl());
		appVersion(2);
		Message older = checkVersion(server);
		assertEquals(StaticConst.ERRORVERSION, older.what);
		// An installed version above the server's gives ERRORVERSION, with the server's version
		// name in the object.
		assertEquals("1.0", ((VersionInfo) older.obj).getVersionname());
		appVersion(1);
		assertEquals(StaticConst.NONEWVERSION, checkVersion(server).what);

		// Nothing listens on port 1, so the connection fails.
		assertEquals(StaticConst.NETCONNECT_ERROR, checkVersion("http://127.0.0.1:1/dlds").what);
		// An HTML page where the version's JSON should be.
		assertEquals(StaticConst.DOWNLOADVERSION_ERROR, checkVersion(server + "/madedata!doMobile.action?x=").what);
	}
}
