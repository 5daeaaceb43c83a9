/*
 * Shows a three-row settings list and runs the app's update flow. Row 0 opens AboutUsActivity, row
 * 2 opens SupportActivity, and row 1 starts a CheckVersionThread whose results arrive at handler.
 * A new or faulty version leads to a confirmation dialog, a DownAppThread download and a second
 * install dialog. The package name and signatures are then checked before the system installer
 * opens. isUpdata stays true from the check until a decline, error, no-update or install case
 * clears it, so row 1 cannot start a second check in the meantime.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.SettingAdapter;
import com.galrerix.datadl.model.VersionInfo;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.CheckVersionThread;
import com.galrerix.datadl.thread.DownAppThread;
import com.galrerix.datadl.util.DialogUtil;
import com.galrerix.datadl.util.ToastManager;
import com.galrerix.datadl.util.UtilManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 设置Activity类
 */
public class SettingActivity extends BaseActivity {
	private ListView settingListView;
	private SettingAdapter settingAdapter;

	/**
	 * True while a version check, download or install prompt is in progress. Each decline, error,
	 * no-new-version and completed-install case in handler clears it.
	 */
	private boolean isUpdata = false;
	/**
	 * versionInfoModel keeps the checked version so UPDATADIALOG_YES can read its URL, and apkPath
	 * keeps the downloaded file path for INSTALLDIALOG_YES.
	 */
	private VersionInfo versionInfoModel = null;
	private String apkPath = null;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DialogUtil gets the same handler that the version and download threads report to.
		dialogUtil = new DialogUtil(this, this,
				handler);
		setContentView(R.layout.setting);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		settingListView = (ListView) findViewById(R.id.setting_list_info);
		settingAdapter = new SettingAdapter(SettingActivity.this);
		settingListView.setAdapter(settingAdapter);
		settingListView.setOnItemClickListener(settingOnItemClickListener);
	}
	/**
	 * 更新APK操作
	 * 
	 * @param path
	 *            APK的路径
	 */
	public void installAPK(String path) {
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes this VIEW intent to the system package installer,
		// and NEW_TASK starts it as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 校验APK的包名和签名是否与当前应用一致
	 */
	private boolean matchesInstalledSignature(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		// Rejects the file when it cannot be read as a package, carries no signatures, or names a
		// different package than this app.
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// The two signature arrays are compared as sets, so order is ignored but every
			// signature must match. An archive signed with the same single certificate passes; one
			// with an extra or different certificate fails. If this app's own info cannot be
			// found, the result is false.
			return installed.signatures != null
					&& new HashSet<Object>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Object>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 检测到新版本
			case StaticConst.HASNEWVERSION:
				Log.d("updateHandler", "HASNEWVERSION");
				if (msg.obj != null) {
					versionInfoModel = (VersionInfo) msg.obj;
					dialogUtil.showDialog(
							1,
							"提示",
							"检测到新版本:【"
									+ versionInfoModel.getVersionname()
									+ "】，是否下载？", "确定", "取消");
				} else {
					// With no version data the message is relabelled NONEWVERSION and handled
					// again in place, so the user sees the up-to-date toast and isUpdata is
					// cleared.
					msg.what = StaticConst.NONEWVERSION;
					handleMessage(msg);
				}
				break;
			// 当前版本异常
			case StaticConst.ERRORVERSION:
				Log.d("updateHandler", "HASNEWVERSION");
				if (msg.obj != null) {
					versionInfoModel = (VersionInfo) msg.obj;
					dialogUtil.showDialog(
							1,
							"提示",
							"您当前的版本异常，是否下载当前版本:【"
									+ versionInfoModel.getVersionname()
									+ "】，是否下载？", "确定", "取消");
				} else {
					msg.what = StaticConst.NONEWVERSION;
					handleMessage(msg);
				}
				break;
			case StaticConst.UPDATADIALOG_NO:
				isUpdata = false;
				break;
			case StaticConst.INSTALLDIALOG_NO:
				isUpdata = false;
				break;
			// 网络连接出错
			case StaticConst.NETCONNECT_ERROR:
				isUpdata = false;
				Log.d("updateHandler", "NETCONNECT_ERROR");
				ToastManager.showToast(getBaseContext(), "网络连接异常，请重试！",
						2000);
				break;
			// 确定更新
			case StaticConst.UPDATADIALOG_YES:
				Log.d("updateHandler", "UPDATADIALOG_YES");
				// A missing or empty download URL is handled as a download failure.
				if (versionInfoModel == null
						|| versionInfoModel.getUrl() == null
						|| versionInfoModel.getUrl().equalsIgnoreCase(
								"")) {
					msg.what = StaticConst.DOWNLOADAPP_ERROR;
					handleMessage(msg);
					break;
				}
				String url;
				// When StaticConst.VNP_SESSION is set, the URL is first rewritten by
				// UtilManager.getVPNurl. isUpdata stays true while the download runs.
				if (StaticConst.VNP_SESSION != null){
					url = UtilManager.getVPNurl(versionInfoModel.getUrl(), SettingActivity.this);
				}else{
					url = versionInfoModel.getUrl();
				}
				new DownAppThread(handler,url).start();
				break;
			// 下载失败
			case StaticConst.DOWNLOADAPP_ERROR:
				isUpdata = false;
				Log.d("updateHandler", "DOWNLOADAPP_ERROR");
				ToastManager.showToast(getBaseContext(), "文件下载异常，请重试！",
						2000);
				break;
			// 下载成功
			case StaticConst.DOWNLOADAPP_SUCCESS:
				Log.d("updateHandler", "DOWNLOADAPP_SUCCESS");
				// The download thread's object is the saved file path; without it the case is
				// handled as DOWNLOADAPP_ERROR.
				if (msg.obj == null) {
					msg.what = StaticConst.DOWNLOADAPP_ERROR;
					handleMessage(msg);
				} else {
					apkPath = msg.obj.toString();
					dialogUtil.showDialog(2, "提示", "是否马上安装更新版本？", "是",
							"否");
				}
				break;
			// 马上安装
			case StaticConst.INSTALLDIALOG_YES:
				Log.d("updateHandler", "INSTALLDIALOG_YES");
				ToastManager.showToast(getBaseContext(), "马上安装！", 2000);
				// Installation is refused and reported as a download error unless a path exists
				// and the archive matches this app's package name and signatures.
				if (apkPath == null || !matchesInstalledSignature(apkPath)) {
					msg.what = StaticConst.DOWNLOADAPP_ERROR;
					handleMessage(msg);
					break;
				}
				installAPK(apkPath);
				isUpdata = false;
				break;
			// 无新版本
			case StaticConst.NONEWVERSION:
				isUpdata = false;
				Log.d("updateHandler", "NONEWVERSION");
				ToastManager.showToast(getBaseContext(), "当前已是最新版本", 2000);
				break;
			// CheckVersion异常出错
			case StaticConst.DOWNLOADVERSION_ERROR:
				isUpdata = false;
				Log.d("updateHandler", "DOWNLOADVERSION_ERROR");
				ToastManager.showToast(getBaseContext(), "获取版本数据异常，请重试！",
						2000);
				break;
			}
			// super.handleMessage runs after each case, once for each recursive call as well.
			super.handleMessage(msg);
		}
	};
	/**
	 * 自定义ListView点击事件监听器对象
	 */
	private AdapterView.OnItemClickListener settingOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Row positions are fixed: 0 is about, 1 is the version check and 2 is support; other
			// positions do nothing.
			switch (position) {
			case 0:
				intent.setClass(SettingActivity.this,
						AboutUsActivity.class);
				startActivity(intent);
				break;
			case 1:
				// While isUpdata is true, a tap only shows a wait toast. Otherwise the flag is set
				// before the thread starts, so a quick second tap is refused.
				if(isUpdata)
				{
					ToastManager.showToast(getBaseContext(), "请等待，正在更新...", 2000);
				}
				else
				{
					isUpdata=true;
					new CheckVersionThread(handler, SettingActivity.this)
					.start();
				}
				break;
			case 2:
				intent.setClass(SettingActivity.this,
						SupportActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
