/*
 * Fetches an indicator list from a server on a worker thread and reports the outcome to the
 * caller's Handler. run builds a query URL from the interface base URL and the three constructor
 * values, posts it through HttpDownloader, and parses the reply with TargetJosonParse only after
 * checkJsonString accepts it.
 */
package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.jsonparse.TargetJosonParse;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.HttpDownloader;
import com.galrerix.datadl.util.UtilManager;

import java.util.Map;

/**
 * 指标列表 线程
 */
public class TargetlistThread extends Thread {
	private static final String TAG = "TargetlistThread";

	private Context context;
	private String sortid;
	private String timetype;
	private String areaid;
	private Handler handler;

	public TargetlistThread(Context context, Handler handler, String sortid,
			String timetype, String areaid) {
		this.context = context;
		this.handler = handler;
		this.sortid = sortid;
		this.timetype = timetype;
		this.areaid = areaid;
	}

	@Override
	public void run() {
		super.run();
		String url = UtilManager.getIFCurl(context) + StaticConst.URL_QUERYTARGETLIST;
		// Values are concatenated as given, so a null argument appears in the query as the text
		// "null".
		url += "fatherid=" + sortid + "&timetype=" + timetype + "&areaid=" + areaid;

		Log.e(TAG, "url:" + url);

		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		if (UtilManager.checkJsonString(jsonString)) {
			Map<String, Object> map = TargetJosonParse
					.targetJosonParse(jsonString);

			// If the parsed map has no result entry or holds a non-Integer there, this cast throws
			// and no message is sent.
			int result = (Integer) map.get("result");
			if (result == 1) {
				Log.e(TAG, "指标列表解析成功返回！");
				// Success sends PARSER_TARGET_SUCCESS with the list; both failure branches send
				// PARSER_TARGET_ERROR with a null obj, so receivers must check what before reading
				// obj.
				handlerMessage(StaticConst.PARSER_TARGET_SUCCESS, map.get("list"));
			} else {
				Log.e(TAG, "指标列表解析error返回！");
				handlerMessage(StaticConst.PARSER_TARGET_ERROR, null);
			}
		} else {
			// Reached when checkJsonString rejects the response, so the parser never runs.
			handlerMessage(StaticConst.PARSER_TARGET_ERROR, null);
		}
	}

	/**
	 * The Handler processes the message on its own looper thread, so receivers can update the UI
	 * there.
	 */
	private void handlerMessage(int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

}
