/*
 * Lists the targets of one sort and opens the detail screen for a tapped row. initData reads the
 * extras, and initView then binds the views and starts a worker thread whose reply arrives on
 * handler. A non-empty result refills targetList in place. The adapter is created on the first
 * such reply and only notified after that. A tap forwards the row's ids together with this
 * screen's sort values and areaType.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.TargetListAdapter;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.TargetlistThread;

import java.util.ArrayList;

public class TargetlistActivity extends BaseActivity {

	private static final String TAG = "TargetlistActivity";
	
	private TextView text_sorttitle;
	private ImageButton button_sortback;
	
	private String sortid;
	private String timetype;
	private String sorttitle;
	private String areaid;
	/**
	 * Defaults to 0 when the extra is missing, and is forwarded unchanged. Any value other than -1
	 * makes the detail screen take the area from its resource arrays at that index.
	 */
	private int areaType;
	
	private ArrayList<Targets> targetList;
    private TargetListAdapter targetListAdapter;
    private ListView targetListView;
    
    private LinearLayout netloadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and swallowed, so the activity stays open with
		// whatever views were bound.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.targetlist);
			
			// initData must run first because initView shows sorttitle and starts the thread with
			// sortid, timetype and areaid.
			initData();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent!=null){
			sortid = intent.getStringExtra("sortid");
			timetype = intent.getStringExtra("timetype");
			sorttitle = intent.getStringExtra("sorttitle");
			areaType = intent.getIntExtra("areaType", 0);
			areaid = intent.getStringExtra("areaid");
		}
	}

	private void initView() {
		text_sorttitle = (TextView) findViewById(R.id.layout_sorttitle);
		text_sorttitle.setText(sorttitle);
		button_sortback  = (ImageButton) findViewById(R.id.layout_sort_goback);
		button_sortback.setOnClickListener(backOnClickListener);
		
		netloadingLayout = (LinearLayout) findViewById(R.id.targetlist_layout_middle_netloading);
		targetListView = (ListView) findViewById(R.id.targetlist_pull_down_view);
		targetListView.setDividerHeight(0);
        targetListView.setOnItemClickListener(targetlistOnItemClickListener);
        targetListView.requestFocus();
        
		// The list exists before the thread starts, so the handler always has a list to fill.
		targetList = new ArrayList<Targets>();
        // The result is expected as PARSER_TARGET_SUCCESS carrying the list. PARSER_TARGET_ERROR
        // only hides the loading view.
        new TargetlistThread(TargetlistActivity.this, handler, sortid, timetype, areaid).start();
	}
	
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case StaticConst.PARSER_TARGET_SUCCESS :
                	@SuppressWarnings("unchecked")
                	ArrayList<Targets> tempTargets = (ArrayList<Targets>) msg.obj;
                	// A null or empty result leaves the previous rows in place and only hides the
                	// loading view.
                	if(tempTargets!=null && tempTargets.size()>0){
                		// The same list object is cleared and refilled because the adapter holds
                		// this reference, so notifyDataSetChanged sees the new rows.
                		targetList.clear();
                		for (int i=0;i<tempTargets.size();i++) {
                     		targetList.add(tempTargets.get(i));
                		}
                		refreshtargetList();
                	}
                	
                    netloadingLayout.setVisibility(View.GONE);
                    break;
                case StaticConst.PARSER_TARGET_ERROR:
                	netloadingLayout.setVisibility(View.GONE);
                	break;
                default:
                    break;
            }
        }
    };
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TargetlistActivity.this.finish();
		}
	};
    
    private AdapterView.OnItemClickListener targetlistOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
			Targets t = targetList.get(postion);
			if (t!=null) {
				goTargetDetail(t.getTimetype(), t.getTargetname(), t.getTargetid());
			}
		}
	};
	
	private void refreshtargetList() {
		if (targetListAdapter!=null) {
			Log.e(TAG, "更新subjectinfoListAdapter");
			targetListAdapter.notifyDataSetChanged();
        }else{
        	Log.e(TAG, "创建subjectinfoListAdapter");
        	targetListAdapter = new TargetListAdapter(TargetlistActivity.this, targetList);
        	targetListView.setAdapter(targetListAdapter);
        }
	}
    
    /**
     * Neither sorticon nor areaid is put here, so the detail screen reads sorticon as null and
     * finds its area by areaType.
     */
    protected void goTargetDetail(String timetype, String targetname, String targetid) {
		Intent intent = new Intent();  
        
		intent.putExtra("targetid", targetid);  
		intent.putExtra("targetname", targetname);  
		intent.putExtra("timetype", timetype);  
		intent.putExtra("sortid", sortid);  
		intent.putExtra("sortname", sorttitle);  
		intent.putExtra("areaType", areaType);  
		
		intent.setClass(this, TargetDetailActivity.class);
		startActivity(intent);
	}
	
}
