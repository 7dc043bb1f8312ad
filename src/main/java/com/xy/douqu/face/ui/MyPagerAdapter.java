/*
 * A ViewPager adapter over a fixed list of already-built views.
 */
package com.xy.douqu.face.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页的 ViewPager 适配器，页面就是传入的 view
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> listViews;

	public MyPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// The view itself is the page key, so isViewFromObject can compare by identity.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view from the container only; the list keeps it, so it is reused when the
		// page comes back.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
