/*
 * Pages full-width banner images in a ViewPager, one page per image URL string in the list given
 * to the constructor. instantiateItem inflates a page, sizes its image as a 3:1 strip, starts the
 * image load and adds the page to the pager. It returns the page view itself as the key that
 * isViewFromObject matches and destroyItem removes. A helper maps a BannerEntity's image_to_where
 * code to the screen to open, and a factory wraps that helper in a click listener.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.CommonPictureGroupActivity;
import com.evrobex.mmd.activity.CommonTalkGroupActivity;
import com.evrobex.mmd.activity.HotActivity;
import com.evrobex.mmd.activity.WebViewActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.BannerEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.List;

public class HospitalImgViewPageAdapter extends PagerAdapter {

	Context context;
	private List<String> items = null;
	private LayoutInflater inflater;

	/**
	 * Keeps the caller's list object, so the page count follows that list.
	 */
	public HospitalImgViewPageAdapter(Context context, List<String> items) {   
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Removes the page view that instantiateItem returned as this position's key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		if (items.size() >= position) {
			view = inflater.inflate(R.layout.adapter_qz_spanner_item, null);
			final ImageView mImg = ((ImageView) view.findViewById(R.id.spanner_item1) );
			int screenW = GlobalParams.screenWidth;
			// Image height is a third of the screen width, e.g. 1080 x 360, the same 3:1 ratio as
			// the 300 x 100 size requested in the URL below.
			SystemUtils.setCustomViewParams(mImg, screenW, screenW / 3);
			GlobalParams.loadingImg(mImg,HttpResponseConstance.getUrlImg(items.get(position), 300, 100));
			((ViewPager) container).addView(view, 0);
		}
		// The view doubles as the page key that isViewFromObject compares.
		return view;
	}
	/**
	 * Builds a listener that sends a tap on the given banner to intentToImgWhere.
	 */
	private View.OnClickListener banngerItemOnClick(final BannerEntity item){
		 View.OnClickListener  onClick =new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentToImgWhere(item);
			}
		};
		return onClick;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches a key only when it is the view object that instantiateItem returned.
		return view.equals(object);
	}

	
    /**
     * image_to_where picks the target: 0 opens image_html in WebViewActivity, 2 and 3 pass
     * image_html as the post id to the talk or picture post screen, and 4 and 5 open HotActivity
     * at page 0 or 1. Any other value, such as 1, does nothing.
     */
    private void intentToImgWhere(final BannerEntity item){
    	if(item.image_to_where==0){
			//网页链接：跳转到WebView
			Intent intentWeb =new Intent(context,WebViewActivity.class);
			intentWeb.putExtra("title_name", context.getString(R.string.qz_details));
			intentWeb.putExtra("webview_url", item.image_html);
			context.startActivity(intentWeb);
		}else if(item.image_to_where==2){
			//talk文章详情
			Intent intentTalk =new Intent(context,CommonTalkGroupActivity.class);
			intentTalk.putExtra("post_id", item.image_html);
			context.startActivity(intentTalk);
		}else if(item.image_to_where==3){
			//图贴文章详情
			Intent intentTalk =new Intent(context,CommonPictureGroupActivity.class);
			intentTalk.putExtra("post_id", item.image_html);
			context.startActivity(intentTalk);
		}else if(item.image_to_where==4){
			//HotActivity 第0页
			Intent intentpic =new Intent(context,HotActivity.class);
			intentpic.putExtra("pageNum", 0);
			context.startActivity(intentpic);
		}else if(item.image_to_where==5){
			//HotActivity 第1页
			Intent intentpic =new Intent(context,HotActivity.class);
			intentpic.putExtra("pageNum", 1);
			context.startActivity(intentpic);
		}
    }

}
