/*
 * Shows the search results for a keyword passed in the starting Intent, and speaks the result
 * count aloud. onCreate reads the keyword and calls requestSearchTargets, which starts a
 * SearchTargetsThread that replies through handler. The handler fills targetlist, updates the
 * count text, and binds or refreshes SearchresultAdapter through resetresultlist. Tapping a row
 * opens TargetDetailActivity with that target's fields. Speech goes through a SpeechSynthesizer
 * whose callbacks land on this activity, and the state flag lets only one utterance run until
 * onCompleted or onStop clears it.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.SearchresultAdapter;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.SearchTargetsThread;
import com.galrerix.datadl.util.PullDownView;
import com.galrerix.datadl.util.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements
		PullDownView.OnPullDownListener ,SynthesizerListener{
	private static final String TAG = "SearchResultActivity";
	private final static String LOADTOASTTEXT = "没有更多信息了！";
	private ImageButton backButton;
	private PullDownView resultPullDownView;
	private ListView resultListView;
	private SearchresultAdapter searchresultAdapter;
	private LinearLayout netloadingLayout;
	private EditText searchEditText;
	private TextView resultTextView;

	private ImageLoader mImageLoader = null;// 图片获取异步处理器
	private ArrayList<Targets> targetlist;

	/**
	 * isloading is 1 while a request is out and 0 once the handler has its reply; isMore records
	 * whether that reply appends to the list (1) or replaces it (0).
	 */
	private int isloading = 0;
	private int isMore = 0;
	private int currentpage = 1;
	private String key;

	private SpeechSynthesizer mSpeechSynthesizer; // 语音合成对象
	private Toast mToast;
	private SharedPreferences mSharedPreferences;

	private int mPercentForBuffering = 0;
	private int mPercentForPlaying = 0;
	/**
	 * Speech lock: speakSomething sets it to 1 and ignores any text while it is not 0, and
	 * onCompleted and onStop set it back to 0.
	 */
	private int state = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		mImageLoader = getImageLoader();
		setContentView(R.layout.searchresult);
		InitView();
		InitData();
		// targetlist must exist before requestSearchTargets below, because the handler clears and
		// appends to it when the reply arrives.
		targetlist = new ArrayList<Targets>();
		// 初始化合成对象
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this);

		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		// One Toast is built here and reused by showTip, which only swaps its text, so onStop can
		// cancel it.
		mToast = Toast.makeText(this, String.format(
				getString(R.string.tts_toast_format), 0, 0),
				Toast.LENGTH_LONG);
		// Starts the first search at once with page 1 and ismore 0, so the reply replaces the list
		// and sets the count text.
		requestSearchTargets(1, 0);
	}
	/**
	 * The thread starts before isloading and isMore are set. This is fine because its reply goes
	 * through handler on this same main thread and cannot be handled until this method returns.
	 */
	private void requestSearchTargets(int page, int ismore) {
		Log.e(TAG, "获取搜索列表page："+page+",ismore:"+ismore);
		currentpage = page;
		new SearchTargetsThread(this, handler, key).start();
		isloading = 1;
		isMore = ismore;
	}

	private void InitData() {
		if (getIntent() != null) {
			// key stays null when the Intent has no "keyword" extra, and it is passed to
			// SearchTargetsThread as is.
			key = getIntent().getStringExtra("keyword");
			if (key == null || key.equalsIgnoreCase("")) {
				Log.e(TAG, "没有关键字");
			} else {
				Log.e(TAG, "关键字:" + key);
				searchEditText.setText(key);
			}
		}
	}

	private void InitView() {
		backButton = (ImageButton) findViewById(R.id.searchresult_btn_back);
		backButton.setOnClickListener(backOnClickListener);
		
		resultPullDownView = (PullDownView) findViewById(R.id.searchresult_pull_down_info);
		resultPullDownView.setOnPullDownListener(this);
		// 获取listView对象
		resultListView = resultPullDownView.getListView();
		searchEditText = (EditText) findViewById(R.id.searchresult_edit_search);
		
		resultListView.setOnItemClickListener(resulstlistOnItemClickListener);
		
		netloadingLayout = (LinearLayout) findViewById(R.id.searchresult_layout_middle_netloading);
		// The loading layout stays visible until the handler, onRefresh or onMore hides it.
		netloadingLayout.setVisibility(View.VISIBLE);
		
		resultTextView = (TextView) findViewById(R.id.searchresult_text_result);
	}
	private AdapterView.OnItemClickListener resulstlistOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//进入详情页
			goTargetDetail(targetlist.get(position - 1));
		}
	};
	private void goTargetDetail(Targets target)
	{
		Intent intent = new Intent();
		intent.putExtra("targetname", target.getTargetname());
		intent.putExtra("targetid", target.getTargetid());
		intent.putExtra("timetype", target.getTimetype());
		intent.putExtra("sortid", target.getSortid());
		intent.putExtra("sortname", target.getSortname());
		intent.putExtra("sorticon", target.getSorticon());
		// From search results areaType is always sent as -1, while the area id and name come from
		// the target itself.
		intent.putExtra("areaType", -1);
		intent.putExtra("areaid", target.getAreaid());
		intent.putExtra("areaname", target.getAreaname());
		intent.setClass(SearchResultActivity.this, TargetDetailActivity.class);
		startActivity(intent);
	}
	protected void speakSomething(String something) {
		// Null or empty text is dropped, and so is any text sent while an earlier utterance is
		// still running; such text is lost, not queued.
		if(something==null||something.equalsIgnoreCase("")||state!=0)
		{
			return;
		}
		synthetizeInSilence(something);
		state=1;
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * 合成回调监听。
	 */
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos,
			String info) {
	}
	/**
	 * Runs when synthesis ends. On an error its description is shown through showTip, and in both
	 * cases state returns to 0 so the next speakSomething call can speak.
	 */
	@Override
	public void onCompleted(SpeechError error) {
		if (error == null) {
			Log.e(TAG, "onCompleted ");
		} else if (error != null) {
			Log.e(TAG, "onCompleted error");
			showTip(error.getPlainDescription(true));
		}
		state=0;
	}
	@Override
	public void onSpeakBegin() {
		Log.e(TAG, "onSpeakBegin()");
	}
	@Override
	public void onSpeakPaused() {

	}
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {

	}
	@Override
	public void onSpeakResumed() {

	}
	/**
	 * 静默播放
	 * 
	 * @param source 要合成的文本
	 */
	private void synthetizeInSilence(String source) {

		// Creates the synthesizer again if it is null, so speaking can still work when creation in
		// onCreate returned null.
		if (null == mSpeechSynthesizer) {
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this);
		}

		// 设置在线合成发音人
		String role = mSharedPreferences.getString(
				getString(R.string.preference_key_tts_role),
				getString(R.string.preference_default_tts_role));
		mSpeechSynthesizer.setParameter("voice_name", role);
		// 设置合成语速
		int speed = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_speed), 50);
		mSpeechSynthesizer.setParameter("speed", speed + "");
		// 设置合成音量
		int volume = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_volume), 50);
		mSpeechSynthesizer.setParameter("volume", volume + "");
		// 设置合成音调
		int pitch = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_pitch), 50);
		mSpeechSynthesizer.setParameter("pitch", pitch + "");
		
		// Passing this as the listener sends onSpeakBegin, onCompleted and the other synthesis
		// callbacks back to this activity.
		mSpeechSynthesizer.startSpeaking(source, this);
	}
	/**
	 * PARSER_SEARCHSPECIALS_SUCCESS carries a map whose "list" entry holds the found targets;
	 * PARSER_SEARCHSPECIALS_ERROR means the search failed. Both end the refresh, end the load-more
	 * state and hide the loading layout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StaticConst.PARSER_SEARCHSPECIALS_SUCCESS:
				Map<String,Object> resultmap=(Map<String,Object>)msg.obj;
				ArrayList<Targets> tempspecils = (ArrayList<Targets>) resultmap.get("list");
				// With isMore 0 the reply is a fresh search: the count is spoken and shown (3
				// items gives the text for 3), and the old list is cleared before the new items
				// are appended.
				if(isMore==0)
				{
					Log.d(TAG, "获取刷新列表");
					if (tempspecils.size() == 0) {
						speakSomething("未搜索到对应的指标！");
						resultTextView.setText("未搜索到对应的指标！");
					} else {
						speakSomething("搜索到指标"+tempspecils.size()+"条！");
						resultTextView.setText("搜索到"+tempspecils.size()+"条");
					}
					targetlist.clear();
				}
				// Items are appended and the list is rebound. An empty reply leaves the list
				// unchanged and shows a toast: the no-more-information text when loading more, the
				// not-found text otherwise.
				if (tempspecils != null && tempspecils.size() > 0) {
					for (int i = 0; i < tempspecils.size(); i++) {
						targetlist.add(tempspecils.get(i));
					}
					resetresultlist();
				} else {
					if(isMore==1)
					{
						ToastManager.showToast(SearchResultActivity.this,
								LOADTOASTTEXT, 1000);
					}
					else
					{
						ToastManager.showToast(SearchResultActivity.this,
								"未搜索到对应的指标！", 1000);
					}
				}
				// isloading returns to 0 on both success and error, so the request is no longer
				// counted as in progress.
				isloading = 0;
				resultPullDownView.RefreshComplete();
				resultPullDownView.notifyDidMore();
				netloadingLayout.setVisibility(View.GONE);
				break;
			case StaticConst.PARSER_SEARCHSPECIALS_ERROR:
				isloading = 0;
				resultPullDownView.RefreshComplete();
				resultPullDownView.notifyDidMore();
				netloadingLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * The first call builds SearchresultAdapter over targetlist itself, so later calls only need
	 * notifyDataSetChanged after targetlist changes in place. Auto fetch-more is switched on only
	 * at that first binding.
	 */
	private void resetresultlist() {
		if (searchresultAdapter != null) {
			searchresultAdapter.notifyDataSetChanged();
		} else {
			searchresultAdapter = new SearchresultAdapter(
					SearchResultActivity.this, targetlist, mImageLoader);
			resultListView.setAdapter(searchresultAdapter);
			resultPullDownView.enableAutoFetchMore(true, 0);
		}
		resultPullDownView.RefreshComplete();
		resultPullDownView.notifyDidMore();
	}

	/**
	 * Pull-to-refresh starts no new search: it only shows the no-more-information toast and resets
	 * the pull view and the loading layout.
	 */
	@Override
	public void onRefresh() {
		Log.e(TAG, "onRefresh");
		ToastManager.showToast(SearchResultActivity.this,
				LOADTOASTTEXT, 1000);
		resultPullDownView.RefreshComplete();
		resultPullDownView.notifyDidMore();
		netloadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Load-more likewise sends no request and only shows the same toast and resets the indicators.
	 */
	@Override
	public void onMore() {
		Log.e(TAG, "onMore");
		ToastManager.showToast(SearchResultActivity.this,
				LOADTOASTTEXT, 1000);
		resultPullDownView.RefreshComplete();
		resultPullDownView.notifyDidMore();
		netloadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Cancels the shared toast and stops any speech when the activity leaves the screen, and
	 * resets state so speech works again on return. Any exception here is printed so that
	 * super.onStop still runs.
	 */
	@Override
	public void onStop() {
		try {
			// 退出时停止播放
			mToast.cancel();
			if (null != mSpeechSynthesizer) {
				mSpeechSynthesizer.stopSpeaking();
				state=0;
				mToast.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
		
	}
	
}
