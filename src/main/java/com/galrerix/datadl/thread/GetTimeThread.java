/*
 * Requests the time list for one classify id and time type. It posts the parsed map with
 * PARSER_TIME_SUCCESS when the result is 1, and PARSER_TIME_ERROR with a null object otherwise.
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

public class GetTimeThread extends Thread {

	private static final String TAG = "NewsThread";
	private Context context;
	private Handler handler;
	private String classifyid;
	private String timetype;
	
	
	public GetTimeThread(Context context, Handler handler,String timetype, String classifyid) {
		super();
		this.context = context;
		this.handler = handler;
		this.timetype = timetype;
		this.classifyid = classifyid;
	}



	@Override
	public void run() {
		super.run();
		String url = UtilManager.getIFCurl(context)+StaticConst.URL_DATE_STRING;
				
		// The base path ends in "?", so classifyid is added without "&"; neither value is encoded,
		// so a space or "&" in either would change the query.
		url += "classifyid="+classifyid+"&timetype="+timetype;

		Log.e(TAG, "url:"+url);	
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		if(UtilManager.checkJsonString(jsonString)){
			// Catching Exception also covers a missing or non-Integer "result" entry, so every
			// failure here still posts an error message.
			try {
				Map<String, Object> result = TargetDetailJosonParse.targetDateJosonParse(jsonString);
				
				if((Integer) result.get("result") == 1){
					Log.e(TAG, "获得年度集合解析成功返回！");
					// The whole map goes out, not just one entry, so the handler reads the fields
					// it needs by key.
					handlerMessage(StaticConst.PARSER_TIME_SUCCESS, result);
				}else{
					handlerMessage(StaticConst.PARSER_TIME_ERROR, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handlerMessage(StaticConst.PARSER_TIME_ERROR, null);
			}
		}else{
			handlerMessage(StaticConst.PARSER_TIME_ERROR, null);
		}
		
	}
	
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}

}
