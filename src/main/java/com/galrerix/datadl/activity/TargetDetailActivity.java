/*
 * Shows one target as a web page for a chosen area, period type and start year, with four text
 * panels and a collect toggle. Startup runs in a fixed order. Views are bound, intent extras are
 * read, and then a background thread fetches the year list. Its reply on handler picks the start
 * year, fills the year picker and starts a second thread for the target's detail. The detail reply
 * fills the panel texts, copies the intent values onto target, sets the collect star from
 * TargetDao and loads the page. Picking another year later only reloads the page, while the panel
 * texts and collect state stay as first fetched.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.PicktimeAdapter;
import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.GetTimeThread;
import com.galrerix.datadl.thread.TargetDetailThread;
import com.galrerix.datadl.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TargetDetailActivity extends BaseActivity {

	private static final int REQUEST_CODE = 0;
	private static final String TAG = "TargetDetailActivity";
	
	/**
	 * Starts as a fresh Targets and is replaced by the object carried in
	 * PARSER_TARGETDETAIL_SUCCESS. The collect listener checks its target id to tell whether that
	 * reply has come yet.
	 */
	private Targets target;
	private String targetid;
	private String targetname;
	private String timetype;
	private String sortid;
	private String sortname;
	private String sorticon;
	private String targeturl;
	/**
	 * Year strings from the time thread. The last entry becomes the default startYear and the
	 * whole array feeds the picker adapter.
	 */
	private String[] yearList;
	/**
	 * Year sent in the page URL and to the detail thread. It is raised to "2004" when the last
	 * listed year is earlier, and it is replaced whenever a row is picked.
	 */
	private String startYear;
	private String areaid;
	private String areaname;
	/**
	 * The four panel texts are copied from the fetched target. Until that reply they stay null, so
	 * a panel opened earlier shows no text.
	 */
	private String str_explain;
	private String str_range;
	private String str_method;
	private String str_gist;
	
	public SharedPreferences pref = null;
	
	private PicktimeAdapter picktimeAdapter;
	private ImageButton backButton;
	private ImageButton collectButton;
	private TextView text_sort;
	private TextView targetnameTextView;
	private ListView picktime_list;
	private WebView webview;
	private TextView text_seltime;
	private ImageView targetdetail_img_time;
	private ImageButton targetdetailpop_img_close;
	private CookieManager cookieManager;
	private LinearLayout webloadingLayout;
	private ImageButton img_explain;
	private ImageButton img_range;
	private ImageButton img_method;
	private ImageButton img_gist;
	private RelativeLayout targetdetailpop_layout;
	private TextView targetdetailpop_text;
	private TextView text_explain;
	private TextView text_range;
	private TextView text_method;
	private TextView text_gist;
	
	/**
	 * menusType and count together form the toggle key in changeBottomMenu. menusType names the
	 * last panel opened ("zb", "fw", "ff" or "yj"), and count is 1 while that panel shows and 0
	 * after it closes. Before any click the key reads "null0".
	 */
	private String menusType;
	private int count;
	/**
	 * Holds 1 when TargetDao reports the target as collected and 0 otherwise. It is set in
	 * resetInfoTitle and flipped by each collect click, which picks between delete and insert.
	 */
	private int iscollect;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "\u8be6\u60c5\u754c\u9762onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.targetdetails);
        
        // initView runs before initData, so targetname is still unset when the title is first set.
        // resetInfoTitle sets the title again once PARSER_TARGETDETAIL_SUCCESS arrives.
        initView();
        initData();
        
        CookieSyncManager.createInstance(this);  
		cookieManager = CookieManager.getInstance(); 
        
		// The year list is expected back on handler as PARSER_TIME_SUCCESS. Only then is the
		// detail request started, because its URL needs startYear.
		new GetTimeThread(this, handler, timetype, targetid).start();
	}
	
	private void initData() {
		target = new Targets();
		Intent intent = getIntent();
		if (intent!=null) {
			targetid = intent.getStringExtra("targetid");
			targetname = intent.getStringExtra("targetname");
			timetype = intent.getStringExtra("timetype");
			sortid = intent.getStringExtra("sortid");
			sortname = intent.getStringExtra("sortname");
			sorticon = intent.getStringExtra("sorticon");
			
			// A present areaType indexes both resource arrays at the same position, so areaType 2
			// gives areaids[2] and areanames[2]. The areaid and areaname extras are read only when
			// areaType is -1 or absent.
			int areaType = intent.getIntExtra("areaType", -1);
			if(areaType != -1){
				String[] areaids = getResources().getStringArray(R.array.areaId);
				String[] areanames = getResources().getStringArray(R.array.areaName);
				areaid = areaids[areaType];
				areaname = areanames[areaType];
			}else{
				areaid = intent.getStringExtra("areaid");
				areaname = intent.getStringExtra("areaname");
			}
		}
		
	}

	private void initView() {
		
		webloadingLayout = (LinearLayout) findViewById(R.id.specialdetails_layout_middle_netloading);
        webview = (WebView) findViewById(R.id.specialdetails_webview);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);  
        webview.getSettings().setSupportZoom(true);  
        webview.getSettings().setBuiltInZoomControls(true);
        // On any SSL error the load is cancelled rather than continued, so such a page stays
        // blank.
        webview.setWebViewClient(new WebViewClient() {
    		@Override
    		public void onReceivedSslError(WebView view,
    				SslErrorHandler handler, SslError error) {
    			handler.cancel();
    		}
		});
        
        backButton = (ImageButton)findViewById(R.id.targetdetail_btn_back);
        backButton.setOnClickListener(backOnClickListener);
        
        collectButton = (ImageButton)findViewById(R.id.targetdetail_btn_collect);
        collectButton.setOnClickListener(collectOnClickListener);

        targetnameTextView = (TextView) findViewById(R.id.targetdetail_text_title);
        targetnameTextView.setText(targetname);
        
        text_sort = (TextView) findViewById(R.id.target_text_sort);
        text_seltime = (TextView) findViewById(R.id.targetdetail_text_seltime);
        targetdetail_img_time = (ImageView) findViewById(R.id.targetdetail_img_time);
        
        text_seltime.setOnClickListener(timeOnClickListener);
        targetdetail_img_time.setOnClickListener(timeOnClickListener);
        
        picktime_list = (ListView) findViewById(R.id.targetdetail_picktime);
        picktime_list.setDividerHeight(0);
        picktime_list.setOnItemClickListener(picklistOnItemClickListener);
        picktime_list.requestFocus();
        
        targetdetailpop_layout = (RelativeLayout) findViewById(R.id.targetdetailpop_layout);
        targetdetailpop_text = (TextView) findViewById(R.id.targetdetailpop_text);
        targetdetailpop_img_close = (ImageButton) findViewById(R.id.targetdetailpop_img_close);
        // Closing the panel resets the icons and sets count to 0, so the next bottom click reopens
        // any panel. It hides the panel with INVISIBLE, whereas hiddenTargetpop uses GONE.
        targetdetailpop_img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initBottomIco();
				targetdetailpop_layout.setVisibility(View.INVISIBLE);
				webview.setVisibility(View.VISIBLE);
				count = 0;
			}
		});
        
        img_explain = (ImageButton) findViewById(R.id.targetdetail_img_explain);
        text_explain = (TextView) findViewById(R.id.targetdetail_text_explain);
        img_range = (ImageButton) findViewById(R.id.targetdetail_img_range);
        text_range = (TextView) findViewById(R.id.targetdetail_text_range);
        img_method = (ImageButton) findViewById(R.id.targetdetail_img_method);
        text_method = (TextView) findViewById(R.id.targetdetail_text_method);
        img_gist = (ImageButton) findViewById(R.id.targetdetail_img_gist);
        text_gist = (TextView) findViewById(R.id.targetdetail_text_gist);
        
        img_explain.setOnClickListener(bottomOnClickListener);
        img_range.setOnClickListener(bottomOnClickListener);
        img_method.setOnClickListener(bottomOnClickListener);
        img_gist.setOnClickListener(bottomOnClickListener);
        
        text_explain.setOnClickListener(bottomOnClickListener);
        text_range.setOnClickListener(bottomOnClickListener);
        text_method.setOnClickListener(bottomOnClickListener);
        text_gist.setOnClickListener(bottomOnClickListener);
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so replies from
	 * both worker threads run on the UI thread, where the views can be changed.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
        	case StaticConst.PARSER_TIME_SUCCESS :
                @SuppressWarnings("unchecked")
				Map<String,String[]> map = (Map<String, String[]>) msg.obj;
				// get time list
				yearList = map.get("list");
				
				// On a null or empty list nothing more happens: there is no year text, no picker
				// adapter and no detail request. The loading view then stays shown, because only
				// the detail reply hides it.
				if (yearList!=null && yearList.length>0) {
					// The last entry is taken as the start year. For a list ending in "2001", the
					// parse gives 2001, which is below 2004, so startYear becomes "2004". A
					// non-numeric entry makes Integer.parseInt throw NumberFormatException.
					startYear = yearList[yearList.length-1];
					if (Integer.parseInt(startYear)<2004) {
						startYear = "2004";
					}
					
					//set time and sort text view
					text_sort.setText(areaname+"-\u5e74\u5ea6-"+sortname);
		            text_seltime.setText(startYear+"\u5e74");
		            
		            //create pickAdapter
		            picktimeAdapter = new PicktimeAdapter(TargetDetailActivity.this, timetype, startYear, yearList);
		            picktime_list.setAdapter(picktimeAdapter);
		            
		            // The detail request starts only here, after startYear is known, so a failed
		            // year fetch also means no detail.
		            new TargetDetailThread(TargetDetailActivity.this, handler, targetid, timetype, areaid, startYear).start();
		        }
	        break;
                
            case StaticConst.PARSER_TARGETDETAIL_SUCCESS:
        		target = (Targets) msg.obj;
        		targeturl = target.getTargeturl();
        		str_explain = target.getExplanation();
        		str_range = target.getRange();
        		str_method = target.getInvestigation();
        		str_gist = target.getEstablished();
        		
        		// keep the shown data on the target for collecting
        		target.setTargetid(targetid);
        		target.setTargetname(targetname);
        		target.setTimetype(timetype);
        		target.setSortid(sortid);
        		target.setSorticon(sorticon);
        		target.setSortname(sortname);
        		target.setAreaid(areaid);
        		target.setAreaname(areaname);
        		
        		// Called after the setters because TargetDao.isCollect receives this target, which
        		// now carries the screen's ids. resetInfo then loads the page for the current
        		// startYear.
        		resetInfoTitle();
        		resetInfo();
            	
            	// This is the only place the web loading view is hidden.
            	webloadingLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
        }
	};
	
	private View.OnClickListener timeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The same tap on the year text or the arrow opens the picker when it is GONE and
			// closes it otherwise.
			if (picktime_list.getVisibility()==View.GONE) {
				showTimePop();
			}else{
				hiddenTimePop();
			}
		}
	};
	
	private AdapterView.OnItemClickListener picklistOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pickposition, long arg3) {
			// The year is read from the adapter's own array at the tapped row, and a null entry is
			// ignored. Only the web page reloads. The panel texts and collect state stay those
			// fetched for the first year.
			String year = picktimeAdapter.getYear()[pickposition];
			if (year!=null) {
				startYear = year;
				text_seltime.setText(startYear+"\u5e74");
				picktime_list.setVisibility(View.GONE);
				resetInfo();
			}
		}
	};
	
	private View.OnClickListener bottomOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on a text label rewrites that label's own id to its icon's id, so both views
			// lead to the same case below. Later taps on the label reach the default branch
			// already carrying the icon id.
			switch (v.getId()) {
				case R.id.targetdetail_text_explain:
					v.setId(R.id.targetdetail_img_explain);
					break;
				case R.id.targetdetail_text_range:
					v.setId(R.id.targetdetail_img_range);
					break;
				case R.id.targetdetail_text_method:
					v.setId(R.id.targetdetail_img_method);
					break;
				case R.id.targetdetail_text_gist:
					v.setId(R.id.targetdetail_img_gist);
					break;
				default:
					break;
			}
			
			// All icons are reset first, so a panel that the toggle closes leaves no highlighted
			// icon. An opened panel highlights only its own icon.
			initBottomIco();
			changeBottomMenu(v.getId());
		}
	};
	
	public void changeBottomMenu(int menutype){
		switch (menutype) {
		case R.id.targetdetail_img_explain:
			// The toggle works like this. The first tap on explain sees "null0", which is not
			// "zb1", so the panel opens with zb/1. A second tap sees "zb1", so it closes and sets
			// count 0. Tapping range while explain is open sees "zb1", not "fw1", so the panel
			// switches straight to the range text.
			if("zb1".equals(menusType+count)){
				menusType = "zb";
				count = 0;
				hiddenTargetpop();
			}else{
				menusType = "zb";
				count = 1;
				showTargetpop();
				img_explain.setImageResource(R.drawable.target_explain_pressed);
				text_explain.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
				targetdetailpop_text.setText(str_explain);
			}
			break;
		case R.id.targetdetail_img_range:
			if("fw1".equals(menusType+count)){
				menusType = "fw";
				count = 0;
				hiddenTargetpop();
			}else{
				menusType = "fw";
				count = 1;
				showTargetpop();
				img_range.setImageResource(R.drawable.target_range_pressed);
				text_range.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
				targetdetailpop_text.setText(str_range);
			}
			break;
		case R.id.targetdetail_img_method:
			if("ff1".equals(menusType+count)){
				menusType = "ff";
				count = 0;
				hiddenTargetpop();
			}else{
				menusType = "ff";
				count = 1;
				showTargetpop();
				img_method.setImageResource(R.drawable.target_method_pressed);
				text_method.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
				targetdetailpop_text.setText(str_method);
			}
			break;
		case R.id.targetdetail_img_gist:
			if("yj1".equals(menusType+count)){
				menusType = "yj";
				count = 0;
				hiddenTargetpop();
			}else{
				menusType = "yj";
				count = 1;
				showTargetpop();
				img_gist.setImageResource(R.drawable.target_gist_pressed);
				text_gist.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
				targetdetailpop_text.setText(str_gist);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opening a panel swaps it in for the web view and also closes the year picker.
	 */
	private void showTargetpop() {
		targetdetailpop_layout.setVisibility(View.VISIBLE);
		webview.setVisibility(View.INVISIBLE);
		hiddenTimePop();
	}

	private void hiddenTargetpop() {
		targetdetailpop_layout.setVisibility(View.GONE);
		webview.setVisibility(View.VISIBLE);
		hiddenTimePop();
	}
	
	private void showTimePop() {
		picktime_list.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The arrow is set back to down here, but showTimePop leaves the arrow image unchanged.
	 */
	private void hiddenTimePop() {
		picktime_list.setVisibility(View.GONE);
		targetdetail_img_time.setImageResource(R.drawable.arrow_down);
	}
	
	private void initBottomIco() {
		img_explain.setImageResource(R.drawable.target_explain_normal);
		img_range.setImageResource(R.drawable.target_range_normal);
		img_method.setImageResource(R.drawable.target_method_normal);
		img_gist.setImageResource(R.drawable.target_gist_normal);
		text_explain.setTextColor(getResources().getColor(R.color.subject_text));
		text_range.setTextColor(getResources().getColor(R.color.subject_text));
		text_method.setTextColor(getResources().getColor(R.color.subject_text));
		text_gist.setTextColor(getResources().getColor(R.color.subject_text));
	}

	private void resetInfoTitle() {
		targetnameTextView.setText(targetname);
		
		TargetDao tdao = new TargetDao(this);
		boolean isc = tdao.isCollect(target);
		if (isc) {
			iscollect = 1;
			collectButton.setImageResource(R.drawable.star_ysc);
		}else{
			iscollect = 0;
			collectButton.setImageResource(R.drawable.star_wsc);
		}
	}

	private void resetInfo() {
		// The URL puts targetid in s_sort_id, not sortid. For example, areaid "11", targetid
		// "A01", timetype "1" and startYear "2010" give defaulturl +
		// "/madedata!doMobile.action?s_area_id=11&s_sort_id=A01&s_sj_type=1&startYear=2010".
		// Values are concatenated without encoding.
		String url = getResources().getString(R.string.defaulturl) + "/madedata!doMobile.action?s_area_id=" + areaid + "&s_sort_id=" + targetid + "&s_sj_type=" + timetype + "&startYear=" + startYear;
    	webview.loadUrl(url);
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            TargetDetailActivity.this.finish();
		}
	};
	
	private View.OnClickListener collectOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.targetdetail_btn_collect:
					// Until the detail has come, the target is empty and nothing is stored.
					if (target.getTargetid() == null) {
						break;
					}
					// The current time is stamped on target before both the delete and the insert,
					// so the DAO always receives a target that has a time value.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = df.format(new Date());
					target.setTime(time);
					
					// iscollect is read instead of asking TargetDao again. The star and the flag
					// are flipped together after each DAO call.
					if (iscollect==1) {
						// already collected: remove it
						ToastManager.showToast(TargetDetailActivity.this, "\u53d6\u6d88\u6536\u85cf\u6210\u529f\uff01", 1000);
						TargetDao tdao = new TargetDao(TargetDetailActivity.this);
						tdao.delCollect(target);
						collectButton.setImageResource(R.drawable.star_wsc);
						iscollect = 0;
					}else{
						// not collected yet: add it
						ToastManager.showToast(TargetDetailActivity.this, "\u6536\u85cf\u6210\u529f\uff01", 1000);
						TargetDao tdao = new TargetDao(TargetDetailActivity.this);
						tdao.insertCollect(target);
						collectButton.setImageResource(R.drawable.star_ysc);
						iscollect = 1;
					}
					break;
				default:
					break;
			}
			
		}
	};
}
