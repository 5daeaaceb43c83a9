/*
 * Menu screen with three image tiles; each tile opens MainActivity with a title extra and an
 * areaType of 0, 1 or 2, depending on the tile. The loading layout is made visible in initView and
 * hidden again once setup ends. Any exception during setup is printed and does not close the
 * screen.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrerix.datadl.R;

public class FXActivity extends BaseActivity {
	private ImageView dldsImageView;
	private ImageView lndsImageView;
	private ImageView gjdsImageView;
	private LinearLayout netloadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.fx_view);
			initView();
			// Reached only if the layout and initView succeed; if either throws, the loading
			// layout keeps whatever state it had.
			netloadingLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		netloadingLayout = (LinearLayout) findViewById(R.id.sl_layout_middle_netloading);
		netloadingLayout.setVisibility(View.VISIBLE);
		dldsImageView = (ImageView) findViewById(R.id.index_img_dlds);
		lndsImageView = (ImageView) findViewById(R.id.index_img_lnds);
		gjdsImageView = (ImageView) findViewById(R.id.index_img_gjds);
		dldsImageView.setOnClickListener(menuOnClickListener);
		lndsImageView.setOnClickListener(menuOnClickListener);
		gjdsImageView.setOnClickListener(menuOnClickListener);
	}

	/**
	 * One listener serves all three tiles and tells them apart by view id; the branches differ
	 * only in the title and the areaType.
	 */
	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.index_img_dlds:
				intent.putExtra("fx_title", "\u5927\u8fde\u6570\u636e");
				intent.putExtra("areaType", 0);
				intent.setClass(FXActivity.this, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.index_img_lnds:
				intent.putExtra("fx_title", "\u8fbd\u5b81\u6570\u636e");
				intent.putExtra("areaType", 1);
				intent.setClass(FXActivity.this, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.index_img_gjds:
				intent.putExtra("fx_title", "\u56fd\u5bb6\u6570\u636e");
				intent.putExtra("areaType", 2);
				intent.setClass(FXActivity.this, MainActivity.class);
				startActivity(intent);
				break;
			// Any other id starts nothing.
			default:
				break;
			}
		}
	};
}
