/*
 * Shows the title and body of one content item whose id arrives in the "sLId" extra. onCreate
 * wires the views, then requestSLContent hands the id and handler to SLContentThread. The handler
 * fills the two text views on success or shows a failure toast on error, hiding the loading panel
 * in both cases. A back button closes the page and a search button opens SearchActivity.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrerix.datadl.R;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.SLContentThread;

import java.util.Map;

public class SLContentActivity extends BaseActivity {

	protected static final String TAG = "SLContentActivity";
	
	private static final String LOADTOASTTEXT  = "数据加载中，请稍候...！";
	
	private String sLId; 
	
	private TextView sl_content_title;
	private TextView sl_content_value;
	/*网路请求加载界面*/
    private LinearLayout netloadingLayout;
    
	/*返回控件*/
	private ImageView sl_content_imageview_back;
	
	/*搜索控件*/
	private ImageView sl_content_view_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   try {
	        	setContentView(R.layout.slcontent_view);
			    initView();
			    // Must come after initView, since the handler writes into the views that initView
			    // assigns.
			    requestSLContent();
			} catch (Exception e) {
				e.printStackTrace();
		   }
	}
	
	private void requestSLContent() {
		Intent intent = getIntent();
		// If the activity was started without extras, bundle is null and getString throws.
		// onCreate's catch prints the exception and the loading panel stays visible.
		Bundle bundle = intent.getExtras();
        sLId = bundle.getString("sLId");
		new SLContentThread(this,handler,sLId).start();
	}
     
      private Handler handler = new Handler(){
    	    @Override
    	    public void handleMessage(Message msg) {
        		switch (msg.what) {
        		
        		case StaticConst.PARSER_SL_CONTENT_SUCCESS:
        			// Expects a map with non-null "title" and "content" values; toString is called
        			// on both, so a missing key throws inside the handler.
        			Map<String, Object> map = (Map<String, Object>) msg.obj;
        			sl_content_title.setText(map.get("title").toString());
        			sl_content_value.setText(map.get("content").toString());
        			netloadingLayout.setVisibility(View.GONE);
        			break;
        			
        		// Only these two codes are handled; any other message leaves the loading panel as
        		// it is.
        		case StaticConst.PARSER_SL_CONTENT_ERROR:
    				netloadingLayout.setVisibility(View.GONE);
    				Toast.makeText(SLContentActivity.this,"内容加载失败！", Toast.LENGTH_LONG).show();
        			break;
				}
       	 }
       };
     
   /**
    * 控件操作
    */
   private void initView() {
	   netloadingLayout = (LinearLayout)findViewById(R.id.sl_content_layout_middle_netloading);
	   // Stays shown until the handler receives a success or error message.
	   netloadingLayout.setVisibility(View.VISIBLE);
	   
	   sl_content_title = (TextView)findViewById(R.id.sl_content_title);
	   sl_content_value = (TextView)findViewById(R.id.sl_content_textView);

       /*返回控件*/
	   sl_content_imageview_back = (ImageView)findViewById(R.id.sl_content_imageview_back);
	   sl_content_imageview_back.setOnClickListener(backOnClickListener);
	   
	   /*搜索控件*/
	   sl_content_view_search = (ImageView)findViewById(R.id.sl_content_view_search);
	   sl_content_view_search.setOnClickListener(searchOnClickListener);
   }
   
   /*搜索控件*/
   private View.OnClickListener searchOnClickListener = new View.OnClickListener(){
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent();
 			intent.setClass(SLContentActivity.this, SearchActivity.class);
 			startActivity(intent);
 		}
   };
   
   /*返回控件*/
   private View.OnClickListener backOnClickListener = new View.OnClickListener(){
 		@Override
 		public void onClick(View v) {
 			finish();
 		}
   };
   
}
