package com.galrerix.datadl.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.staticconst.StaticConst;

import java.util.ArrayList;

/**
 * Reads the search history, newest first, and posts PARSER_SEARCHKEYWORD_SUCCESS with it. The
 * list is never null; when there is history its last row is the one that clears it.
 */
public class SearchKeywordListThread extends Thread {

	private static final String CLEAR_ROW = "清除历史记录";
	private Context context;
	private Handler handler;

	public SearchKeywordListThread(Handler handler, Context context) {
		super();
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		ArrayList<String> keywordList = new TargetDao(context).queryAllKeyword();
		if (keywordList == null) {
			keywordList = new ArrayList<String>();
		} else {
			keywordList.add(CLEAR_ROW);
		}
		Message m = new Message();
		m.what = StaticConst.PARSER_SEARCHKEYWORD_SUCCESS;
		m.obj = keywordList;
		handler.sendMessage(m);
	}
}
