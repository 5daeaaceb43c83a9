/*
 * Fetches the newest-items list for one area id. It posts the parsed map with PARSER_NEWS_SUCCESS
 * when the result is 1, and otherwise PARSER_NEWS_ERROR with null.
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

import org.json.JSONException;

public class NewsThread extends Thread {
	private Context context;
	private Handler handler;
	private String areaid;
	
	private static final String TAG = "NewsThread";
	
	
	public NewsThread(Context context, Handler handler,String areaid) {
		super();
		this.context = context;
		this.handler = handler;
		this.areaid = areaid;
	}



	@Override
	public void run() {
		super.run();
		String url = UtilManager.getIFCurl(context)+StaticConst.URL_QUERYNEWSLIST;
		// areaid is appended as given, so a null becomes the text "null" in the query.
		url += "areaid="+areaid;
		
		Log.e(TAG, "url:"+url);	
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		// Only JSONException is caught; a missing or non-Integer "result" entry throws a runtime
		// exception that ends the thread with no message posted.
		try {
			if(UtilManager.checkJsonString(jsonString)){
				Map<String, Object> result = TargetDetailJosonParse.newsJosonParse(jsonString);
				
				if((Integer) result.get("result") == 1){
					Log.e(TAG, "最新列表解析成功返回！");
					// Unlike SortsThread, this thread posts the whole result map.
					handlerMessage(StaticConst.PARSER_NEWS_SUCCESS, result);
				}else{
					handlerMessage(StaticConst.PARSER_NEWS_ERROR, null);
				}
			}else{
				handlerMessage(StaticConst.PARSER_NEWS_ERROR, null);
			}
		} catch (JSONException e) {
			handlerMessage(StaticConst.PARSER_NEWS_ERROR, null);
		}
		
	}
	
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
