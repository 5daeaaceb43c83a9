package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.model.VersionInfo;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.HttpDownloader;
import com.galrerix.datadl.util.UtilManager;

import org.json.JSONObject;

/**
 * Compares the server's version with the app's own versionCode. Posts NETCONNECT_ERROR when the
 * server does not answer, DOWNLOADVERSION_ERROR when the answer can't be read, HASNEWVERSION or
 * ERRORVERSION with a VersionInfo when the server's version is above or below the app's, and
 * NONEWVERSION when they are equal.
 */
public class CheckVersionThread extends Thread {

	private static final String TAG = "CheckVersionThread";
	private Handler handler;
	private Context context;

	public CheckVersionThread(Handler handler, Context context) {
		super();
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		String url = UtilManager.getIFCurl(context) + StaticConst.URL_VERSION;
		Log.e(TAG, "url:" + url);
		String jsonString = new HttpDownloader().readContentFromPost(url);
		if (jsonString == null) {
			handlerMessage(StaticConst.NETCONNECT_ERROR, null);
			return;
		}
		try {
			JSONObject allObj = new JSONObject(jsonString);
			if (allObj.getInt("result") != 1) {
				handlerMessage(StaticConst.DOWNLOADVERSION_ERROR, null);
				return;
			}
			int versioncode = allObj.getInt("versioncode");
			VersionInfo versionInfo = new VersionInfo();
			versionInfo.setVersionname(allObj.getString("versionname"));
			versionInfo.setUrl(allObj.getString("url"));
			int appVersioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (versioncode > appVersioncode) {
				handlerMessage(StaticConst.HASNEWVERSION, versionInfo);
			} else if (versioncode < appVersioncode) {
				handlerMessage(StaticConst.ERRORVERSION, versionInfo);
			} else {
				handlerMessage(StaticConst.NONEWVERSION, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "version answer not readable: " + e);
			handlerMessage(StaticConst.DOWNLOADVERSION_ERROR, null);
		}
	}

	private void handlerMessage(int what, Object obj) {
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
