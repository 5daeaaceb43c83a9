/*
 * Shows a home image and five image buttons that each open SLContentActivity for a fixed content
 * id. onCreate inflates the layout and wires the views. It then starts SLImageThread with the
 * activity and its handler. On PARSER_SL_IMAGE_SUCCESS the handler takes the message's string as
 * the new image address and loads it into the home view. A click maps the pressed button to an id
 * string sent as the "sLId" extra.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.SLMenu;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.SLImageThread;
import com.galrerix.datadl.util.UtilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class SLActivity extends BaseActivity {
    
	private static final String Tag = "SLActivity";
	
	/**
	 * Taken from BaseActivity in onCreate and null until then, so onLoadImage must not run before
	 * onCreate.
	 */
	private ImageLoader 		mImageLoader = null;
	private DisplayImageOptions options;
	private ImageView           index_img_sl;
	private ArrayList<SLMenu>   sLList;
	/*网路请求加载界面*/
	private LinearLayout        netloadingLayout;
	/*首页图片请求地址*/
	public  String img_url = "http://203.0.113.99:9090/dlds/images/1421804887457.png";
	/**
	 * These five category buttons all share onClickListener, which tells them apart by view id.
	 */
	private ImageView imageViewCyjj;
	private ImageView imageViewMsbz;
	private ImageView imageViewZrst;
	private ImageView imageViewKjww;
	private ImageView imageViewCjhb;

	
	public SLActivity() {
		// 图片显示配置
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_loading)// 空白图片地址
				.showImageForEmptyUri(R.drawable.ic_empty)// uri无效时显示的图片
				.showImageOnFail(R.drawable.bad_face)// 图片出现失败时显示的图片
				.cacheInMemory(true)// 缓存到内存
				.cacheOnDisc(true)// 缓存到sd卡
				.considerExifParams(true)// EXIF 信息
				.bitmapConfig(Bitmap.Config.RGB_565)// 图片解码类型
				.build();

		sLList = new ArrayList<SLMenu>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   try {
	        	setContentView(R.layout.sl1_view);
				mImageLoader = getImageLoader();
				//初始化xml控件
				initView();
				// Must follow initView, which assigns netloadingLayout and makes it visible; here
				// it is hidden again before the image request starts.
				netloadingLayout.setVisibility(View.GONE);
				// Started only after the views exist, because the handler it receives writes into
				// index_img_sl.
				new SLImageThread(this,handler).start();
			} catch (Exception e) {
				e.printStackTrace();
		   }
	}
	
	/**
	 * 首页图片加载
	 */
	public void onLoadImage() {
		// Loads whatever img_url holds at call time, so it is called from the handler after the
		// address arrives. The address first passes through UtilManager.getVPNurl with this
		// activity. All callbacks are empty, so the loading, empty and failure images come only
		// from options.
		this.mImageLoader.displayImage(UtilManager.getVPNurl(img_url,this), index_img_sl, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		}, new ImageLoadingProgressListener() {

			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
			}
		});
      }
      
     /**
      * Created while the activity is constructed, so messages are handled on that thread's looper,
      * where touching views is allowed.
      */
     private Handler handler = new Handler(){
 	    @Override
 	    public void handleMessage(Message msg) {
     		super.handleMessage(msg);
     		switch (msg.what) {
     		// msg.obj must be a String. It overwrites img_url before the load, so any later call
     		// to onLoadImage reuses the received address.
     		case StaticConst.PARSER_SL_IMAGE_SUCCESS:
     			img_url = (String)msg.obj;
     			Log.e(Tag, "img_url:"+img_url);
     			SLActivity.this.onLoadImage();
     			break;

				default:
					break;
			}
    	 }
     };

    /** 
     * 初始化控件 
     */  
    private void initView() {  
    	netloadingLayout = (LinearLayout)findViewById(R.id.sl_layout_middle_netloading);
  		netloadingLayout.setVisibility(View.VISIBLE);
  		
  		index_img_sl = (ImageView)findViewById(R.id.sl_content_sy_imageView);
  		//初始化按钮控件 
  		imageViewCyjj = (ImageView) this.findViewById(R.id.sl_content_cyjj_imageView); 
  		imageViewMsbz = (ImageView) this.findViewById(R.id.sl_content_msbz_imageView); 
  		imageViewZrst = (ImageView) this.findViewById(R.id.sl_content_zrst_imageView); 
  		imageViewKjww = (ImageView) this.findViewById(R.id.sl_content_kjww_imageView); 
  		imageViewCjhb = (ImageView) this.findViewById(R.id.sl_content_cjhb_imageView); 
  		imageViewCyjj.setOnClickListener(onClickListener); 
  		imageViewMsbz.setOnClickListener(onClickListener); 
		imageViewZrst.setOnClickListener(onClickListener); 
		imageViewKjww.setOnClickListener(onClickListener); 
		imageViewCjhb.setOnClickListener(onClickListener); 
	}  
    
    /** 
     * 跳转 
     * @param id
     */
    private void doOtherActivity(String id){
    	// SLContentActivity reads the id string back under the key "sLId".
    	Intent intent = new Intent(); 
		intent.putExtra("sLId", id); 
		intent.setClass(this, SLContentActivity.class);
		startActivity(intent); 
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	// Starts as "1", so a view id not listed below still opens content id 1. Ids do not
        	// follow field order: the msbz button gives "3" and the zrst button gives "2".
        	String id = "1";
            switch (v.getId()) {
            case R.id.sl_content_cyjj_imageView:
            	id = "1";
            	break;
            case R.id.sl_content_msbz_imageView:
            	id = "3";
            	break;
            case R.id.sl_content_zrst_imageView:
            	id = "2";
            	break;
            case R.id.sl_content_kjww_imageView:
            	id = "4";
            	break;
            case R.id.sl_content_cjhb_imageView:
            	id = "5";
            	break;
            default:
                break;
            }
            doOtherActivity(id);
        }
    };
}
