/*
 * Fetches the full classify list from the server and then reads one page range of collected
 * targets from the local TargetDao. Each target gets the icon of the sort with the same id, and
 * the list is posted to the Handler. The server call comes first: if it fails or its result is not
 * 1, the DAO is never read and an error code goes out with a null object. The result arrives only
 * through the Handler.
 */
package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.jsonparse.SortsJosonParse;
import com.galrerix.datadl.model.Sorts;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.HttpDownloader;
import com.galrerix.datadl.util.UtilManager;

import java.util.ArrayList;
import java.util.Map;

public class CollectThread extends Thread {

	private Context context;
	private Handler handler;
	private static final String TAG = "CollectSpecialsThread";
	private ArrayList<Targets> collectList;
	private int startpage;
	private int endpage;
	
	
	public CollectThread(Context context, Handler handler, int startpage, int endpage) {
		super();
		this.context = context;
		this.handler = handler;
		this.startpage = startpage;
		this.endpage = endpage;
	}



	@Override
	public void run() {
		super.run();

		String url = UtilManager.getIFCurl(context) + StaticConst.URL_COLLECT_STRING;

		Log.e(TAG, "url:"+url);	
		HttpDownloader httpDownloader = new HttpDownloader();
		String jsonString = httpDownloader.readContentFromPost(url);
		
		if(UtilManager.checkJsonString(jsonString)){
			Map<String, Object> result = SortsJosonParse.sortsParse(jsonString);
			// The parser must put an Integer under "result"; a missing entry throws a
			// NullPointerException on unboxing, and then no message is sent.
			int getresult = (Integer) result.get("result");
			
			// Only 1, 0 and -1 are handled; any other value ends run without posting a message.
			if(getresult == 1){
				Log.e(TAG, "收藏列表解析成功返回！");
				ArrayList<Sorts> sortList = (ArrayList<Sorts>) result.get("list");
				TargetDao targetDao = new TargetDao(context);
				collectList = targetDao.collectList(startpage, endpage);
				// copy each sort's icon onto the collected targets of that sort
				for (int i = 0; i < collectList.size(); i++) {
					Targets target = collectList.get(i);
					for (int j = 0; j < sortList.size(); j++) {
						Sorts sort = sortList.get(j);
						// Sort ids are compared with equals on the target's id, so a null id on a
						// target throws; if two sorts share an id, the later one's icon wins.
						if(target.getSortid().equals(sort.getSortid())){
							target.setSorticon(sort.getSorticon());
						}
					}
				}
				handlerMessage(StaticConst.PARSER_COLLECTSPECIALS_SUCCESS, collectList);
			}else if(getresult == 0){
				Log.e(TAG, "收藏列表解析error返回！");
				handlerMessage(StaticConst.PARSER_COLLECTSPECIALS_ERROR, null);
			}else if(getresult == -1){
				handlerMessage(StaticConst.PARSER_COLLECTSPECIALS_ERROR, null);
			}
			
		}else{
			handlerMessage(StaticConst.PARSER_COLLECTSPECIALS_ERROR, null);
		}
	}
	
	/**
	 * The handler receives the message on its own thread. obj is null for every error code, and
	 * arg1 is the page's first row.
	 */
	private void handlerMessage(int what,Object obj){
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		m.arg1 = startpage;
		handler.sendMessage(m);
	}
}
