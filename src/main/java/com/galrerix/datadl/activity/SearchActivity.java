/*
 * Search page where a keyword is typed, picked from the recent list, or dictated, then opened in
 * SearchResultActivity. Each onResume starts SearchKeywordListThread; the handler copies its
 * result into keywordList and shows it through a new SearchRecentlyAdapter. goListActivity records
 * the keyword through TargetDao, then navigates with the "keyword" extra and "enter" set to
 * "search". A stored preference chooses whether dictation uses a recognizer dialog or a recognizer
 * without UI. Both modes append recognized text to the search field.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.SearchRecentlyAdapter;
import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.jsonparse.IatJsonParser;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.SearchKeywordListThread;

import java.util.ArrayList;

/** 
 * 搜索 页面
 *  
 */  
public class SearchActivity extends BaseActivity { 
	
	private static final String TAG = "SearchActivity";
	//列表
	private ListView recentlyListView;
	
	private ArrayList<String> keywordList;
	
	private SearchRecentlyAdapter searchRecentlyAdapter;
	
	private Button searchButton;
	
	private ImageButton sayButton;
	
	private EditText searchEditText;
	
	//Toast提示
	private Toast mToast;
	
	//返回控件
	private ImageView search_content_imageview_back;

	// 语音听写对象
	private SpeechRecognizer iatRecognizer;
	
	// 听写对话框
	private RecognizerDialog iatDialog;
	
	/**
	 * Opened in InitView under the package name. It holds the dictation display, engine and
	 * sample-rate choices.
	 */
	public SharedPreferences pref = null;
	
	@Override 
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page, so the recent list is reloaded each time. onResume
		// follows onCreate, so the list view already exists when the result arrives.
		new SearchKeywordListThread(handler,this).start();
		if(null != searchEditText && null != searchEditText.getText().toString()){
			// Empties the field on each resume, so a previous query is not left in it after coming
			// back.
			searchEditText.setText("");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		InitView();
	}
	
	//初始化控件
	private void InitView() {
		searchButton = (Button)findViewById(R.id.search_btn_search);
		sayButton = (ImageButton)findViewById(R.id.search_btn_say);
		searchEditText = (EditText)findViewById(R.id.search_edit_search);
		
		search_content_imageview_back = (ImageView)findViewById(R.id.search_content_imageview_back);
		search_content_imageview_back.setOnClickListener(backOnClickListener);
		
		searchEditText.setOnKeyListener(editOnkeyListener);
		sayButton.setOnClickListener(searchbtnOnClickListener);
		searchButton.setOnClickListener(searchbtnOnClickListener);
		
		mToast = Toast.makeText(this,"", Toast.LENGTH_LONG);
		pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		iatRecognizer = SpeechRecognizer.createRecognizer(this);
		iatDialog = new RecognizerDialog(this);
		recentlyListView = (ListView)findViewById(R.id.search_list_keyword);
		recentlyListView.setOnItemClickListener(recentlylistOnItemClicklistener);
	}
	
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case StaticConst.PARSER_SEARCHKEYWORD_SUCCESS:
    			@SuppressWarnings("unchecked")
				ArrayList<String> keylist = (ArrayList<String>)msg.obj;
    			// Contents are copied into the activity's own list, which the item-click listener
    			// indexes, and a new adapter is set each time.
    			if(keywordList!=null){
    				keywordList.clear();
    			}else{
    				keywordList = new ArrayList<String>();
    			}
    			for(int i=0;i<keylist.size();i++){
     		 		 keywordList.add(keylist.get(i));
     		 	}
    			searchRecentlyAdapter = new SearchRecentlyAdapter(SearchActivity.this, keywordList);
    			recentlyListView.setAdapter(searchRecentlyAdapter);
    			break;
		}
 	 }
	};

	/*返回控件*/
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	 
	private View.OnKeyListener editOnkeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on the key-down of Enter, so one press searches once rather than again on
			// key-up.
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		       m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				Log.e(TAG,"回车跳转搜索列表");
				goListActivity(searchEditText.getText().toString());
			}
			// Returning false leaves the key event unconsumed, so the field still gets its normal
			// key handling.
			return false;
		}
	};
	
	//列表监听事件
	private AdapterView.OnItemClickListener recentlylistOnItemClicklistener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 最后一项为清除历史记录
			if(position == keywordList.size()-1){
				Log.e(TAG,"清除历史记录");
				new TargetDao(SearchActivity.this).clearkeywordData();
				new SearchKeywordListThread(handler,SearchActivity.this).start();
			}else{
				Log.e(TAG,"列表跳转搜索列表");
				goListActivity(keywordList.get(position));
			}
		}
	};
	
	//跳转列表界面
	private void goListActivity(String key){
		Log.e(TAG,"搜索关键字跳转："+key);
		// The keyword is recorded through TargetDao before the results page opens.
		new TargetDao(this).updateKeyword(key);
	    Intent intent = new Intent();
	    intent.setClass(this, SearchResultActivity.class);
	    intent.putExtra("keyword",key);
	    intent.putExtra("enter","search");
	    startActivity(intent);
	}
	
	private View.OnClickListener searchbtnOnClickListener = new View.OnClickListener(){ 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 听写按钮
			case R.id.search_btn_say:
				// Defaults to the dialog when no value is stored.
				boolean isShowDialog = pref.getBoolean(getString(R.string.preference_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					showIatDialog();
				} else {
					
					if (null == iatRecognizer) {
						iatRecognizer = SpeechRecognizer.createRecognizer(SearchActivity.this);
					}
					// Pressing again while listening stops recording and disables the button.
					// onError or the final onResult of recognizerListener enables it again.
					if(iatRecognizer.isListening()){//如果正在监听
			       	    // 停止录音
						iatRecognizer.stopListening();
						showTip("停止录音");
						sayButton.setEnabled(false);
			       	} else {
			       		// 显示听写Invisible样式
						showIatInvisble();
						((Button)findViewById(android.R.id.button1)).setText(getString(R.string.text_iat_stop));
					}
				}
				break;
			case R.id.search_btn_search:
				// This case falls through into default, which only breaks.
				Log.e(TAG,"搜索按钮跳转搜索列表");
				//跳转页面
				goListActivity(searchEditText.getText().toString());
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 显示隐藏界面的语记
	 */
	public void showIatInvisble(){
		if (null == iatRecognizer) {
			iatRecognizer = SpeechRecognizer.createRecognizer(this);
		}
		// 设置参数
		String engine = pref.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		// Engine and sample rate are read again on each start, so preference changes apply to the
		// next dictation. A stored rate of "rate8k" sends 8000; any other value sends 16000.
		iatRecognizer.setParameter("cloud_grammar", null);
		iatRecognizer.setParameter("domain", engine);
		
		if (pref.getString(getString(R.string.preference_key_iat_rate), getString(R.string.preference_default_iat_rate))
				.equals("rate8k")) {
			iatRecognizer.setParameter("sample_rate", "8000");
		} else {
			iatRecognizer.setParameter("sample_rate", "16000");
		}
		// Results are appended, so the field is emptied first to hold only this dictation.
		searchEditText.setText(null);
		iatRecognizer.startListening(recognizerListener);
		showTip(getString(R.string.text_iat_begin));
	}
	
	/**
	 * 显示听写的对话框(显示Dialog样式)
	 */
	public void showIatDialog(){
		if (null == iatDialog) {
			iatDialog = new RecognizerDialog(this);
		}
		// 设置参数
		String engine = pref.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", engine);
		
		if (pref.getString(getString(R.string.preference_key_iat_rate), getString(R.string.preference_default_iat_rate))
				.equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {
			iatDialog.setParameter("sample_rate", "16000");
		}
		searchEditText.setText(null);// 清空显示内容
		// In this mode, results go only to recognizerDialogListener, not recognizerListener, so
		// the say button's enabled state is left unchanged.
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		showTip(getString(R.string.text_iat_begin));
	}
	
	/**
	 * 弹出Toast消息
	 * @param str
	 */
	private void showTip(final String str) {
		// Null or empty text shows nothing. The single Toast is reused, so each tip replaces the
		// previous text instead of queuing a new toast.
		if(!TextUtils.isEmpty(str)){
			mToast.setText(str);
			mToast.show();
		}
	}
	
//	UI唯一接收回调
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener(){
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = IatJsonParser.parseIatResult(results.getResultString());
			// A result chunk that is exactly one of the full-width marks 。 ， ？ ！ is dropped and
			// only logged. Any other chunk, including text that merely ends with a mark, is
			// appended and the cursor moved to the end.
			if(!"。".equalsIgnoreCase(text) && !"，".equalsIgnoreCase(text)&& !"？".equalsIgnoreCase(text)&& !"！".equalsIgnoreCase(text)){
				searchEditText.append(text);
				searchEditText.setSelection(searchEditText.length());
			}else{
				Log.e(TAG,"recognizerDialogListener语言返回-->"+text+"<--");
			}
		}
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			
		}
	};
	
	/**
	 * 听写监听器。
	 */
	RecognizerListener recognizerListener = new RecognizerListener(){
	
		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showTip("开始说话");
		}
	
		@Override
		public void onError(SpeechError error) {
			// 获取错误码描述
			showTip(error.getPlainDescription(true));
		    sayButton.setEnabled(true);
		}
	
		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("结束说话");
		}
	
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			
			// Unlike the dialog listener, every chunk is appended here, punctuation included.
			String text = IatJsonParser.parseIatResult(results.getResultString());
			searchEditText.append(text);
			Log.e(TAG,"语言返回-->"+text+"<--");
	        searchEditText.setSelection(searchEditText.length());
	        if (isLast) {
            	sayButton.setEnabled(true);
            }
		
		}
		@Override
		public void onVolumeChanged(int volume) {
			// Called for each volume change, so the tip text is replaced continuously while
			// speaking.
			showTip("当前正在说话，音量大小：" + volume);
		}
		@Override
		public void onEvent(int eventType, int firstArg, int secondArg, String msg) {
			
		}
	};

	
}
