/*
 * Creates one ImageView per page from the drawable id list, stretched to fill the pager, and
 * removes it when the page leaves; the list is kept as given, not copied.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pager of full-screen local pictures given by drawable id (the first-launch guide).
 */
public class ShowUserPicAdapter extends PagerAdapter {

	private Context context;
	private List<Integer> items;

	public ShowUserPicAdapter(Context context, List<Integer> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so a page's key and its view are the same
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView img = new ImageView(context);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches each picture to the pager size, ignoring its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(items.get(position));
		((ViewPager) container).addView(img);
		return img;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
