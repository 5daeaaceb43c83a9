/*
 * Requests preview data for one type and hands the parsed map to the Handler with
 * PARSER_SL_CONTENT_SUCCESS when the result is 1. It sends PARSER_SL_CONTENT_ERROR with null on
 * any other result or when the response fails the JSON check.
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

public class SLContentThread extends Thread {

	private static final String TAG = "SortsThread";
	private Context context;
	private Handler handler;
	private String type;	
	
	/**
	 * The id argument is kept as type and sent as the "type" parameter.
	 */
	public SLContentThread(Context context, Handler handler,String id) {
		super();
		this.context = context;
		this.handler = handler;
		type = id;
	}



	@Override
	public void run() {
		super.run();
		
		String url = UtilManager.getIFCurl(context)+StaticConst.URL_SL_CONTENT_STRING;
		url += "type="+type;
		
		System.out.println("==============="+url);

		
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		
		if(UtilManager.checkJsonString(jsonString)){
			Map<String, Object> result = SLJosonParse.sLContentJosonParse(jsonString);
			// Unboxing requires an Integer under "result"; without one the thread throws before
			// any message goes out.
			if((Integer) result.get("result") == 1){
				Log.e(TAG, "栏目列表解析成功返回！");
				handlerMessage(StaticConst.PARSER_SL_CONTENT_SUCCESS, result);
			}else{
				handlerMessage(StaticConst.PARSER_SL_CONTENT_ERROR, null);
			}
		}else{
			handlerMessage(StaticConst.PARSER_SL_CONTENT_ERROR, null);
		}
		
	}
	
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
