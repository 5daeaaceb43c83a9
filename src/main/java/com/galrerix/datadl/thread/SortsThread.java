/*
 * Fetches the classify list for one time type and area. It posts only the "list" entry with
 * PARSER_SORTS_SUCCESS when the result is 1, and PARSER_SORTS_ERROR with null otherwise.
 */
package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.jsonparse.SortsJosonParse;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.HttpDownloader;
import com.galrerix.datadl.util.UtilManager;

import java.util.Map;

public class SortsThread extends Thread {

	private Context context;
	private Handler handler;
	private static final String TAG = "SortsThread";
	private String areaid;
	private String timetype;
	
	
	public SortsThread(Context context, Handler handler,String timetype, String areaid) {
		super();
		this.context = context;
		this.handler = handler;
		this.timetype = timetype;
		this.areaid = areaid;
	}



	@Override
	public void run() {
		super.run();
		
		String url = UtilManager.getIFCurl(context)+StaticConst.URL_QUERYALLSUBJECTS;
		// Each pair starts with "&" because the base path already ends in "iscollect=0".
		url += "&timetype="+timetype+"&areaid="+areaid;
		
		System.out.println("==============="+url);

		
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		
		if(UtilManager.checkJsonString(jsonString)){
			// The same parser serves CollectThread, which reads the same "result" and "list" keys.
			Map<String, Object> result = SortsJosonParse.sortsParse(jsonString);
			if((Integer) result.get("result") == 1){
				Log.e(TAG, "栏目列表解析成功返回！");
				// Sends the list alone, not the whole map, so obj holds whatever the parser stored
				// under "list".
				handlerMessage(StaticConst.PARSER_SORTS_SUCCESS, result.get("list"));
			}else{
				handlerMessage(StaticConst.PARSER_SORTS_ERROR, null);
			}
		}else{
			handlerMessage(StaticConst.PARSER_SORTS_ERROR, null);
		}
		
	}
	
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
