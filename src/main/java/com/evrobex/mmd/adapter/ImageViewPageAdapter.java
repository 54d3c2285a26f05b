/*
 * Feeds a ViewPager with one banner page per BannerEntity and sends taps on each banner to a
 * screen chosen by the entity's type. instantiateItem inflates a page, loads the banner image
 * through GlobalParams and attaches a listener from banngerItemOnClick, which calls
 * intentToImgWhere when tapped. The pager owns the page views: destroyItem removes the same view
 * that instantiateItem added. isViewFromObject can use plain equality because the page view itself
 * is the key object handed back to the pager. The list given to the constructor is kept as is, so
 * getCount follows its current size.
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
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.SearchProjectKeywordDetailsActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.activity.WebViewActivity;
import com.evrobex.mmd.fragment.HomePageFragment;
import com.evrobex.mmd.model.BannerEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImageViewPageAdapter extends PagerAdapter {
	// 页面列表

	private List<BannerEntity> items = null;
	Context context;
	HomePageFragment fragment;
	private LayoutInflater inflater;

	public ImageViewPageAdapter(HomePageFragment f,
			List<BannerEntity> imgs) {
		fragment = f;
		// The fragment's activity is read once, here, and is later used to start activities and
		// log events, so the fragment must already be attached when the adapter is built.
		context = f.getActivity();

		inflater = LayoutInflater.from(f.getActivity());
		items = imgs;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		
		if (items.size() >= position) {
			view = inflater.inflate(R.layout.adapter_qz_spanner_item, null);
			ImageView mImg = (ImageView)view.findViewById(R.id.spanner_item1);
			// The listener captures this position's entity, so each page opens its own target.
			mImg.setOnClickListener(banngerItemOnClick(items.get(position)));
			
			GlobalParams.defaulLoadingImg(mImg, items.get(position).imageUrl);
			((ViewPager) container).addView(view, 0);
			
		}		
		
		// The returned view becomes the key object the pager later passes to destroyItem and
		// isViewFromObject.
		return view;		
	}
	
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	/**
	 * Banner点击事件
	* @Title: banngerItemOnClick 
	* @param item
	 */
	private View.OnClickListener banngerItemOnClick(final BannerEntity item){
		View.OnClickListener onClick = new View.OnClickListener(){
				public void onClick(View v) {
					intentToImgWhere(item);
				}
		};
		
		return onClick;
	}
	
	/**
	 * 根据type信息 用于跳转
	* @Title: intentToImgWhere 
	* @return void
	 */
	private void intentToImgWhere(BannerEntity item){
		// Each branch logs a "Banner_id" event whose label is a type prefix plus targetUrl, then
		// starts the matching activity; types other than 0 to 4 do nothing on tap.
		if (item.type == 4) {
			MobclickAgent.onEvent(context, "Banner_id", "活动页  " + item.targetUrl);
			Intent intentWeb = new Intent(context,WebViewActivity.class);
			intentWeb.putExtra("title_name", "");
			intentWeb.putExtra("webview_url", item.targetUrl);
			context.startActivity(intentWeb);
		}else if (item.type == 0) {
			MobclickAgent.onEvent(context, "Banner_id", "百科  " + item.targetUrl);
			Intent intent = new Intent(context, BaikeZzsDetailsActivity.class);
			intent.putExtra("baike", item.targetUrl);
			context.startActivity(intent);
		}else if (item.type == 1) {
			MobclickAgent.onEvent(context, "Banner_id", "精品项目  " + item.targetUrl);
			Intent intentTalk = new Intent(context, TehuiDetailsActivity.class);
			// Integer.valueOf throws NumberFormatException when targetUrl is not a decimal
			// integer, so a type 1 banner with such a URL fails on tap.
			intentTalk.putExtra("tehui_id", Integer.valueOf(item.targetUrl));
			context.startActivity(intentTalk);
		} else if (item.type == 2) {
			MobclickAgent.onEvent(context, "Banner_id", "医院  " + item.targetUrl);
			Intent intentTalk = new Intent(context, HospitalIntroducedActivity.class);
			intentTalk.putExtra("HospitalID", item.targetUrl);
			context.startActivity(intentTalk);
			
		}else if (item.type == 3) {
			MobclickAgent.onEvent(context, "Banner_id", "查询项目详情  " + item.targetUrl);
			Intent intentpic = new Intent(context, SearchProjectKeywordDetailsActivity.class);
			intentpic.putExtra("UUID", item.targetUrl);
			context.startActivity(intentpic);
		}
	}
}
