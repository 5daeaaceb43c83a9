/*
 * Hosts a bottom tab bar whose four buttons each embed a child activity's window into one
 * container, and runs an app self-update check when it is created. initView wires the listeners
 * and opens the first tab, and changeActivity with changeStyle swaps the embedded view and the
 * highlighted button, tracked by currentTabid. The update flow is a chain of message codes handled
 * by handler: a version result leads to a download dialog, a download thread, an install dialog
 * and a signature check before the system installer is launched. isUpdata marks an update flow in
 * progress and is cleared when the flow ends with no new version, a declined dialog or an error.
 */
package com.galrerix.datadl.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.VersionInfo;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.CheckVersionThread;
import com.galrerix.datadl.thread.DownAppThread;
import com.galrerix.datadl.util.DialogUtil;
import com.galrerix.datadl.util.ToastManager;
import com.galrerix.datadl.util.UtilManager;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class MainActivity2 extends ActivityGroup {
	private static final String TAG = "MainActivity2";
	private LinearLayout container = null;
	private Boolean isBackfromlogin = false;
	private int isUpdate = 0;
	/**
	 * Time of the last back press that showed the exit toast, or -1 for none; being static, it is
	 * shared by every instance in the process.
	 */
	private static long BACKTIME = -1;
	/**
	 * Public and static so other code can ask whether this screen is visible without holding a
	 * reference to it; onResume sets it and onPause clears it.
	 */
	public static boolean isForeground = false;
	public SharedPreferences.Editor editor = null;

	public Boolean getIsBackfromlogin() {
		return isBackfromlogin;
	}

	public void setIsBackfromlogin(Boolean isBackfromlogin) {
		this.isBackfromlogin = isBackfromlogin;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during layout or setup is only printed, so the activity stays open with
		// whatever was built before the failure.
		try {
			setContentView(R.layout.activity_main);
			initView();
			// 初始化Dialog工具类
			dialogUtil = new DialogUtil(this, this, handler);
			// The DialogUtil must exist before the version check starts, because the HASNEWVERSION
			// and DOWNLOADAPP_SUCCESS cases call dialogUtil.showDialog.
			if (isUpdata) {
				ToastManager.showToast(getBaseContext(), "请等待，正在更新...",
						2000);
			} else {
				// Marks an update flow as running before the check thread starts; the handler
				// clears it again on NONEWVERSION, a declined dialog or any of the error codes.
				isUpdata = true;
				CheckVersionThread cvt = new CheckVersionThread(handler, this);
				cvt.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print("hahahah");
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * -1 means no tab has been chosen yet; otherwise it holds the R.id of the chosen image button,
	 * which changeActivity compares against to skip reselecting the open tab.
	 */
	private int currentTabid = -1;

	/**
	 * Each tab is bound on both its image button and its text label to the same listener, which
	 * maps label ids to button ids before calling changeActivity.
	 */
	private void initView() {
		container = (LinearLayout) findViewById(R.id.containerBody);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		searchView = (ImageView) findViewById(R.id.view_search);

		searchView.setOnClickListener(searchOnClickListener);
		menu_sl = (ImageButton) findViewById(R.id.menu_img_sl);
		menu_sl_text = (TextView) findViewById(R.id.menu_text_sl);
		menu_fx = (ImageButton) findViewById(R.id.menu_img_fx);
		menu_fx_text = (TextView) findViewById(R.id.menu_text_fx);
		menu_collect = (ImageButton) findViewById(R.id.menu_img_collect);
		menu_collect_text = (TextView) findViewById(R.id.menu_text_collect);
		menu_setting = (ImageButton) findViewById(R.id.menu_img_setting);
		menu_setting_text = (TextView) findViewById(R.id.menu_text_setting);

		menu_sl_layout = (FrameLayout) findViewById(R.id.menu_layout_sl);
		menu_fx_layout = (FrameLayout) findViewById(R.id.menu_layout_fx);
		menu_collect_layout = (FrameLayout) findViewById(R.id.menu_layout_collect);
		menu_setting_layout = (FrameLayout) findViewById(R.id.menu_layout_setting);
		menu_sl.setOnClickListener(menuOnClickListener);
		menu_fx.setOnClickListener(menuOnClickListener);
		menu_collect.setOnClickListener(menuOnClickListener);
		menu_setting.setOnClickListener(menuOnClickListener);
		menu_sl_text.setOnClickListener(menuOnClickListener);
		menu_fx_text.setOnClickListener(menuOnClickListener);
		menu_collect_text.setOnClickListener(menuOnClickListener);
		menu_setting_text.setOnClickListener(menuOnClickListener);
		// With no tab chosen yet the first tab (menu_img_sl) is opened; otherwise the remembered
		// tab is reopened.
		if (currentTabid == -1) {
			Log.d(TAG, "currentTabid == -1");
			changeActivity(R.id.menu_img_sl);
		} else {
			changeActivity(currentTabid);
		}
		Log.d(TAG, "onCreat");

	}

	private RelativeLayout layout_top = null;
	private ImageButton menu_sl = null;
	private FrameLayout menu_sl_layout = null;
	private TextView menu_sl_text = null;
	private ImageButton menu_fx = null;
	private FrameLayout menu_fx_layout = null;
	private TextView menu_fx_text = null;
	private ImageButton menu_collect = null;
	private FrameLayout menu_collect_layout = null;
	private TextView menu_collect_text = null;
	private ImageButton menu_setting = null;
	private FrameLayout menu_setting_layout = null;
	private TextView menu_setting_text = null;

	/**
	 * Takes the R.id of an image button; ids of other views fall to default and change nothing.
	 * For each tab the steps are the same: skip if already open, record the id, show or hide the
	 * top bar, reset all buttons through changeStyle, highlight the chosen one, then start the
	 * child activity under a fixed string id and add its decor view to the now-empty container.
	 */
	public void changeActivity(int menutype) {
		Intent locationIntent = null;
		View v = null;
		Intent intent = null;
		switch (menutype) {
		case R.id.menu_img_sl:
			// Reselecting the open tab does nothing, so its child activity is not restarted and
			// its view is not added a second time.
			if (currentTabid != R.id.menu_img_sl) {
				currentTabid = R.id.menu_img_sl;
				// The top bar holding the search icon is shown for the sl and fx tabs and hidden
				// (GONE) for the collect and setting tabs.
				layout_top.setVisibility(View.VISIBLE);
				changeStyle();
				menu_sl.setImageResource(R.drawable.sl);
				menu_sl_text.setTextColor(getResources().getColor(
						R.color.bottombar_text_choose));
				locationIntent = new Intent(this, SLActivity.class);
				locationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				locationIntent.putExtra("enter", "menu");
				// The string id names the embedded activity in the local activity manager; its
				// window's decor view is what gets placed in the container.
				v = getLocalActivityManager()
						.startActivity("menu_img_sl", locationIntent)
						.getDecorView();
				container.addView(v);
			}
			break;
		case R.id.menu_img_fx:
			if (currentTabid != R.id.menu_img_fx) {
				currentTabid = R.id.menu_img_fx;
				layout_top.setVisibility(View.VISIBLE);
				changeStyle();
				menu_fx.setImageResource(R.drawable.fx);
				menu_fx_text.setTextColor(getResources().getColor(
						R.color.bottombar_text_choose));
				// The fx tab passes timetype "3" to FXActivity; the other tabs pass no such extra.
				intent = new Intent();
				intent.putExtra("timetype", "3");
				intent.setClass(this, FXActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				v = getLocalActivityManager()
						.startActivity("menu_img_fx", intent).getDecorView();
				container.addView(v);
			}
			break;
		case R.id.menu_img_collect:
			if (currentTabid != R.id.menu_img_collect) {
				currentTabid = R.id.menu_img_collect;
				layout_top.setVisibility(View.GONE);
				changeStyle();
				menu_collect
						.setImageResource(R.drawable.main_index_collect_pressed);
				menu_collect_text.setTextColor(getResources().getColor(
						R.color.bottombar_text_choose));
				v = getLocalActivityManager()
						.startActivity(
								"menu_img_collect",
								new Intent(this, CollectActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				container.addView(v);
			}
			break;
		case R.id.menu_img_setting:
			if (currentTabid != R.id.menu_img_setting) {
				currentTabid = R.id.menu_img_setting;
				layout_top.setVisibility(View.GONE);
				changeStyle();
				menu_setting
						.setImageResource(R.drawable.main_index_setting_pressed);
				menu_setting_text.setTextColor(getResources().getColor(
						R.color.bottombar_text_choose));
				v = getLocalActivityManager()
						.startActivity(
								"menu_img_setting",
								new Intent(this, SettingActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				container.addView(v);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Must run before a tab is highlighted: it empties the container and puts every button, label
	 * and background back to the unselected look, so the caller only has to restyle the chosen
	 * tab.
	 */
	private void changeStyle() {
		container.removeAllViews();
		menu_sl.setImageResource(R.drawable.sl_h);
		menu_fx.setImageResource(R.drawable.fx_h);
		menu_collect.setImageResource(R.drawable.main_index_collect_normal);
		menu_setting.setImageResource(R.drawable.main_index_setting_normal);
		menu_sl_text.setTextColor(getResources()
				.getColor(R.color.bottombar_text));
		menu_fx_text.setTextColor(getResources().getColor(
				R.color.bottombar_text));
		menu_collect_text.setTextColor(getResources().getColor(
				R.color.bottombar_text));
		menu_setting_text.setTextColor(getResources().getColor(
				R.color.bottombar_text));
		menu_sl_layout.setBackgroundColor(getResources().getColor(
				R.color.bottombar_bg));
		menu_fx_layout.setBackgroundColor(getResources().getColor(
				R.color.bottombar_bg));
		menu_collect_layout.setBackgroundColor(getResources().getColor(
				R.color.bottombar_bg));
		menu_setting_layout.setBackgroundColor(getResources().getColor(
				R.color.bottombar_bg));
	}

	private ImageView searchView;
	private View.OnClickListener searchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainActivity2.this, SearchActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {

		// A label click is turned into its button's id so changeActivity, which only knows button
		// ids, can handle it. setId changes the label's id for good, so later clicks on it fall to
		// default and pass the button id through unchanged.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_text_sl:
				v.setId(R.id.menu_img_sl);
				break;
			case R.id.menu_text_fx:
				v.setId(R.id.menu_img_fx);
				break;
			case R.id.menu_text_collect:
				v.setId(R.id.menu_img_collect);
				break;
			case R.id.menu_text_setting:
				v.setId(R.id.menu_img_setting);
				break;
			default:
				break;
			}
			changeActivity(v.getId());
		}
	};

	/**
	 * Back to exit takes two presses. Example: a press at t=10000 ms stores BACKTIME and shows the
	 * toast; a second press at 11500 ms is 1500 ms later, not over 2000, so the app exits; a press
	 * at 12500 ms instead would restart the two-second window.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (BACKTIME == -1 || System.currentTimeMillis() - BACKTIME > 2000) {
				BACKTIME = System.currentTimeMillis();
				Toast.makeText(this, "再按一次返回键退出程序！", Toast.LENGTH_SHORT).show();
				// Returning false without calling super stops this first press from reaching the
				// default back handling, so the activity is not closed.
				return false;
			} else {
				finishSelf(); // 再按返回按钮退出
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * finish alone would close only this activity; System.exit(0) also ends the process, and with
	 * it every other activity it runs.
	 */
	private void finishSelf() {
		finish();
		System.exit(0);
	}

	/*********************** 升级功能相关代码begin********************************************/
	private boolean isUpdata = false;
	/**
	 * Path of the downloaded package, set by DOWNLOADAPP_SUCCESS and read by INSTALLDIALOG_YES.
	 */
	private String apkPath = null;
	/**
	 * Version data from the last ERRORVERSION or HASNEWVERSION message; UPDATADIALOG_YES reads its
	 * URL.
	 */
	private VersionInfo versionInfoModel = null;
	private DialogUtil dialogUtil;

	/**
	 * 处理升级逻辑调度
	 */
	private Handler handler = new Handler() {
		// The handler is built on the main thread with the activity, so every code, whichever
		// thread sends it, is handled there and may touch views and dialogs. When a case rewrites
		// msg.what and calls handleMessage directly, the new code is handled at once, inside the
		// same call, instead of being queued.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// No update is available: the flow ends here, so the in-progress flag is cleared and
			// the user is told the app is current.
			case StaticConst.NONEWVERSION:
				isUpdata = false;
				Log.d("updateHandler", "NONEWVERSION");
				ToastManager.showToast(getBaseContext(), "当前已是最新版本", 2000);
				break;
			// Declining either dialog ends the flow, so only the flag is reset.
			case StaticConst.INSTALLDIALOG_NO:
				isUpdata = false;
				break;
			case StaticConst.UPDATADIALOG_NO:
				isUpdata = false;
				break;
			// A message without a VersionInfo is treated as no new version. With one, it opens the
			// same dialog 1 that HASNEWVERSION opens, only worded as a repair of the current
			// version, so a yes answer follows the same download path.
			case StaticConst.ERRORVERSION: {
				Log.d("updateHandler", "HASNEWVERSION");
				if (msg.obj != null) {
					versionInfoModel = (VersionInfo) msg.obj;
					dialogUtil.showDialog(1, "提示",
							"您当前的版本异常，是否下载当前版本:【" + versionInfoModel.getVersionname()
									+ "】，是否下载？",
							"确定", "取消");
				} else {
					msg.what = StaticConst.NONEWVERSION;
					this.handleMessage(msg);
				}
			}
				break;
			case StaticConst.HASNEWVERSION: {
				Log.d("updateHandler", "HASNEWVERSION");
				if (msg.obj != null) {
					versionInfoModel = (VersionInfo) msg.obj;
					dialogUtil.showDialog(1, "提示",
							"检测到新版本:【" + versionInfoModel.getVersionname()
									+ "】，是否下载？",
							"确定", "取消");
				} else {
					msg.what = StaticConst.NONEWVERSION;
					this.handleMessage(msg);
				}
			}
				break;
			// The download needs a non-empty URL from the stored version; a missing model or URL
			// is handled as a download error.
			case StaticConst.UPDATADIALOG_YES:
				Log.d("updateHandler", "UPDATADIALOG_YES");
				if (versionInfoModel == null
						|| versionInfoModel.getUrl() == null
						|| versionInfoModel.getUrl().equalsIgnoreCase("")) {
					msg.what = StaticConst.DOWNLOADAPP_ERROR;
					this.handleMessage(msg);
				} else {
					String url = "";
					// 如果存在VNP_SESSION，则使用VPN的地址
					if (StaticConst.VNP_SESSION != null) {
						// When a VPN session exists, the plain URL is turned into its VPN form by
						// UtilManager.getVPNurl before downloading.
						url = UtilManager.getVPNurl(
								versionInfoModel.getUrl(), MainActivity2.this);
					} else {
						url = versionInfoModel.getUrl();
					}
					// The download thread gets this same handler, which is where
					// DOWNLOADAPP_SUCCESS and the error codes are handled.
					DownAppThread dat = new DownAppThread(handler, url);
					dat.start();
				}
				break;
			// msg.obj must carry the saved file's path; without it the case falls through to
			// DOWNLOADAPP_ERROR, and with it the path is kept for the install step and dialog 2
			// asks whether to install now.
			case StaticConst.DOWNLOADAPP_SUCCESS:
				Log.d("updateHandler", "DOWNLOADAPP_SUCCESS");
				if (msg.obj == null) {
					msg.what = StaticConst.DOWNLOADAPP_ERROR;
					this.handleMessage(msg);
				} else {
					apkPath = msg.obj.toString();
					dialogUtil.showDialog(2,
							"提示", "是否马上安装更新版本？",
							"是", "否");
				}
				break;
			// Before installing, the file must pass isArchiveOfThisApp; a missing path or a failed
			// check is reported as a download error instead.
			case StaticConst.INSTALLDIALOG_YES:
				Log.d("updateHandler", "INSTALLDIALOG_YES");
				ToastManager.showToast(getBaseContext(), "马上安装！", 2000);
				if (apkPath == null || !isArchiveOfThisApp(apkPath)) {
					msg.what = StaticConst.DOWNLOADAPP_ERROR;
					this.handleMessage(msg);
				} else {
					installAPK(apkPath);
				}
				break;
			// Each of the three error codes ends the flow by clearing the flag and showing its own
			// retry message.
			case StaticConst.NETCONNECT_ERROR:
				isUpdata = false;
				Log.d("updateHandler", "NETCONNECT_ERROR");
				ToastManager.showToast(getBaseContext(), "网络连接异常，请重试！", 2000);
				break;
			case StaticConst.DOWNLOADAPP_ERROR:
				isUpdata = false;
				Log.d("updateHandler", "DOWNLOADAPP_ERROR");
				ToastManager.showToast(getBaseContext(), "文件下载异常，请重试！", 2000);
				break;
			case StaticConst.DOWNLOADVERSION_ERROR:
				isUpdata = false;
				Log.d("updateHandler", "DOWNLOADVERSION_ERROR");
				ToastManager.showToast(getBaseContext(), "获取版本数据异常，请重试！",
						2000);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Accepts an archive only if it can be parsed, has this app's package name, and carries a
	 * non-empty signature set equal to the installed app's. Any exception, such as an unreadable
	 * file, is logged and gives false.
	 */
	private boolean isArchiveOfThisApp(String path) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path,
					PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element and in order, so
			// both must hold the same signatures in the same sequence; an empty archive set is
			// refused even if the installed set were empty too.
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			Log.e(TAG, "read apk failed", e);
			return false;
		}
	}

	// 安装
	public void installAPK(String apkPath) {
		// Opens the system installer by viewing the file with the package-archive MIME type;
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/********************** 升级功能相关代码end *******************************************/
}
