package com.galrerix.datadl.activity;

import android.app.Activity;

import com.galrerix.datadl.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有页面的基类：共用的图片加载器和当前地区
 */
public class BaseActivity extends Activity {

	private String areaid;

	/**
	 * The one ImageLoader of the app, initialised on first use.
	 */
	public ImageLoader getImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		return imageLoader;
	}

	/**
	 * Takes the area id that the "areaType" extra (default 0) picks from R.array.areaId.
	 */
	public String getArea() {
		String[] areaids = getResources().getStringArray(R.array.areaId);
		areaid = areaids[getIntent().getIntExtra("areaType", 0)];
		return areaid;
	}

	public String getAreaid() {
		return areaid;
	}
}
