/*
 * Reuses the about screen with the support page, which must also hold aboutus_button_goback.
 */
package com.galrerix.datadl.activity;

import com.galrerix.datadl.R;

/**
 * 技术支持：显示支持信息
 */
public class SupportActivity extends AboutUsActivity {

	@Override
	protected int getLayout() {
		return R.layout.support;
	}
}
