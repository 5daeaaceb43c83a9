/*
 * Runs off the main thread: it POSTs to the address built from UtilManager.getIFCurl and
 * StaticConst.URL_SL_STRING, hands the answer to SLJosonParse, and reports to the given handler.
 */
package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.jsonparse.SLJosonParse;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.HttpDownloader;
import com.galrerix.datadl.util.UtilManager;

import java.util.Map;

/**
 * Fetches the home image's URL and posts PARSER_SL_IMAGE_SUCCESS with it as a String, or
 * PARSER_SL_IMAGE_ERROR with null.
 */
public class SLImageThread extends Thread {

	private static final String TAG = "SLImageThread";
	private Context context;
	private Handler handler;

	public SLImageThread(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		String url = UtilManager.getIFCurl(context) + StaticConst.URL_SL_STRING;
		Log.e(TAG, "url:" + url);
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		// jsonString is null when the request fails; the returned map is used without a null
		// check, so the parser is relied on to return one even then.
		Map<String, Object> result = SLJosonParse.sLImageJosonParse(jsonString);
		// The key is read as spelled, "imagurl"; any non-null value is sent on through toString.
		Object imgurl = result.get("imagurl");
		if (imgurl != null) {
			handlerMessage(StaticConst.PARSER_SL_IMAGE_SUCCESS, imgurl.toString());
		} else {
			handlerMessage(StaticConst.PARSER_SL_IMAGE_ERROR, null);
		}
	}

	private void handlerMessage(int what, Object obj) {
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
