/*
 * Loads the detail of one target for a time type, area and start year. It posts the parser's
 * "object" entry with PARSER_TARGETDETAIL_SUCCESS when the result is 1, and
 * PARSER_TARGETDETAIL_ERROR with null otherwise. The raw response is logged before parsing.
 */
package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.jsonparse.TargetDetailJosonParse;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.HttpDownloader;
import com.galrerix.datadl.util.UtilManager;

import java.util.Map;

public class TargetDetailThread extends Thread {

	private static final String TAG = "TargetDetailThread";
	private Context context;
	private Handler handler;
	private String targetid;
	private String timetype;
	private String areaid;
	private String startyear;
	
	
	/**
	 * targetid is sent as the server's classifyid parameter.
	 */
	public TargetDetailThread(Context context, Handler handler,String targetid,String timetype,String areaid,String startyear) {
		super();
		this.context = context;
		this.handler = handler;
		this.targetid = targetid;
		this.timetype = timetype;
		this.areaid = areaid;
		this.startyear = startyear;
	}



	@Override
	public void run() {
		super.run();
		String url = UtilManager.getIFCurl(context)+StaticConst.URL_QUERYTARGETBYID;
		// The base path ends in "?", so only the first pair omits "&"; all four values go in
		// unencoded.
		url += "classifyid="+targetid;
		url += "&timetype="+timetype;
		url += "&areaid="+areaid;
		url += "&startyear="+startyear;
		
		
		Log.e(TAG, "url:"+url);	
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		Log.e(TAG, "json:"+jsonString);
		if(UtilManager.checkJsonString(jsonString)){
			Map<String, Object> result = TargetDetailJosonParse.targetdetailsJosonParse(jsonString);
			// A missing or non-Integer "result" entry throws on unboxing, and then no message is
			// posted.
			if((Integer) result.get("result") == 1){
				Log.e(TAG, "专题详情解析成功返回！");
				// Only the "object" entry is sent; if that entry is null, the message still
				// arrives as a success with obj null.
				handlerMessage(StaticConst.PARSER_TARGETDETAIL_SUCCESS, result.get("object"));
			}else{
				Log.e(TAG, "专题详情解析error返回！");
				handlerMessage(StaticConst.PARSER_TARGETDETAIL_ERROR, null);
			}
		}else{
			handlerMessage(StaticConst.PARSER_TARGETDETAIL_ERROR, null);
		}
	}
	
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}

}
