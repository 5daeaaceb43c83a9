package com.galrerix.datadl.activity;

import android.os.Bundle;
import android.view.View;

import com.galrerix.datadl.R;

/**
 * 技术支持：显示支持信息
 */
public class SupportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support);
		findViewById(R.id.aboutus_button_goback).setOnClickListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
