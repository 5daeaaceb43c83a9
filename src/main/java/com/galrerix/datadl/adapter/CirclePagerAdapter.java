package com.galrerix.datadl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless pager over a list of pages: page p shows view p % size, so with two or more views it
 * can be swiped on either way from the middle of its Integer.MAX_VALUE pages.
 */
public class CirclePagerAdapter extends PagerAdapter {
	private List<View> views;

	public CirclePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size() < 2 ? views.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * A view stands for many pages, so it moves to the page being built rather than being copied.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/**
	 * The view may already show a neighbouring page, so it stays in the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
