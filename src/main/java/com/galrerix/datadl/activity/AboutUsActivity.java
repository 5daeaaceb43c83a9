/*
 * Shows a fixed page that getLayout picks and closes the screen when its back view is tapped;
 * subclasses change the page only by overriding getLayout.
 */
package com.galrerix.datadl.activity;

import android.os.Bundle;
import android.view.View;

import com.galrerix.datadl.R;

/**
 * 关于应用：显示应用介绍
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// Whatever layout getLayout returns must contain aboutus_button_goback, or findViewById
		// gives null here.
		findViewById(R.id.aboutus_button_goback).setOnClickListener(backOnClickListener);
	}

	/** The screen's text page; its back view is aboutus_button_goback. */
	protected int getLayout() {
		return R.layout.about_us;
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
