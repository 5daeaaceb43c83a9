/*
 * Searches targets by keyword on the server and posts the parsed map with
 * PARSER_SEARCHSPECIALS_SUCCESS. It sends the error code with null when the response fails the
 * JSON check or its result is 0 or -1.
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

public class SearchTargetsThread extends Thread {

	private Context context;
	private Handler handler;
	private static final String TAG = "SearchSpecialsThread";
	private String key;
	
	
	public SearchTargetsThread(Context context, Handler handler, String key) {
		super();
		this.context = context;
		this.handler = handler;
		this.key = key;
	}



	@Override
	public void run() {
		super.run();
		
		String url = UtilManager.getIFCurl(context)+StaticConst.URL_SEARCHSPECIALS;
		// The keyword passes through UtilManager.toGBK before it is appended after "?".
		url += "keyword="+UtilManager.toGBK(key);
		
		Log.e(TAG, "url:"+url);	
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		
		if(UtilManager.checkJsonString(jsonString)){
			Map<String, Object> result = TargetDetailJosonParse.targetssearchJosonParse(jsonString);
			int getresult = (Integer) result.get("result");
			// Results other than 1, 0 and -1 fall through every branch, so the handler receives
			// nothing.
			if(getresult == 1){
				// The message is sent before the log line, so the handler may already be running
				// when that line is written.
				handlerMessage(StaticConst.PARSER_SEARCHSPECIALS_SUCCESS, result);
				Log.e(TAG, "搜索指标解析成功返回！");
			}else if(getresult == 0){
				Log.e(TAG, "搜索指标解析error返回！");
				handlerMessage(StaticConst.PARSER_SEARCHSPECIALS_ERROR, null);
			}else if(getresult == -1){
				handlerMessage(StaticConst.PARSER_SEARCHSPECIALS_ERROR, null);
			}
			
		}else{
			handlerMessage(StaticConst.PARSER_SEARCHSPECIALS_ERROR, null);
		}
	}
	
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
