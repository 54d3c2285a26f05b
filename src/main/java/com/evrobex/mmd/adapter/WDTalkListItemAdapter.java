/*
 * Binds posts into list rows, one KeywordEntity per row. Each row shows the title, an optional
 * thumbnail from the first image, the time, view and comment counts, and the circle's icon and
 * title. Rows are reused through a GViewHolder on the view's tag. Data is appended with
 * updateDataChanged and reset with clearAllData, and tapping a row opens KeywordsDetailsActivity
 * for that entity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WDTalkListItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<KeywordEntity> pointItems;
	String[] thState;
	int viewSize = 0;
	public WDTalkListItemAdapter(Context mContext) {
		this.mContext = mContext;
		pointItems = new ArrayList<KeywordEntity>();
		// Thumbnail side in pixels, a fifth of the screen width; a 1080-pixel-wide screen gives
		// 216.
		viewSize = GlobalParams.screenWidth / 5;
		thState = mContext.getResources().getStringArray(R.array.tehui_item_state);
	}


	/**
	 * 清空控件对应的数据
	 */
	public void clearAllData(){
		if(pointItems != null && pointItems.size()>0){
			pointItems.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * 跟新控件状态
	 * @param entitys
	 */
	public void updateDataChanged(List<KeywordEntity> entitys){
		// Appends to the current rows; null or empty input triggers no refresh.
		if(entitys != null && entitys.size() > 0){
			this.pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pointItems != null? pointItems.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder gviewHolder = null;
			// The first use of a row inflates the layout and caches its child views in a holder on
			// the tag; later binds reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_item_wd_talk_view, null);
				gviewHolder = new GViewHolder();
				gviewHolder.wdTalkLy = (LinearLayout) convertView.findViewById(R.id.wd_talk_ly);
				gviewHolder.title  = (TextView) convertView.findViewById(R.id.wd_tallk_title);
				gviewHolder.singleThumbnailImg = (ImageView) convertView.findViewById(R.id.wd_talk_shear_img);
				gviewHolder.stateImg = (ImageView) convertView.findViewById(R.id.type_state_img);
				gviewHolder.typeState = (TextView) convertView.findViewById(R.id.wd_shear_talk_type_state);
				gviewHolder.time = (TextView) convertView.findViewById(R.id.wd_talk_date_time);
				gviewHolder.visitNum = (TextView) convertView.findViewById(R.id.wd_talk_visit_num);
				gviewHolder.commentNum = (TextView) convertView.findViewById(R.id.wd_talk_comment_number);
				convertView.setTag(gviewHolder);
			} else {
				gviewHolder = (GViewHolder) convertView.getTag();
				
			}

			//赋值
			final KeywordEntity itemData = pointItems.get(position);
			
			gviewHolder.title.setText(itemData.title);
			
			// Only the first URL of imageUrls is shown. With no images the thumbnail is hidden, so
			// a recycled row does not keep the previous post's picture.
			if(itemData.imageUrls != null && itemData.imageUrls.length > 0){
				String imgUrl = itemData.imageUrls[0];
				gviewHolder.singleThumbnailImg.setVisibility(View.VISIBLE);
				// The view is sized to the viewSize square before loading, and the request URL is
				// built with size argument 200.
				SystemUtils.setCustomViewParams(gviewHolder.singleThumbnailImg, viewSize, viewSize);
				GlobalParams.loadingImg(gviewHolder.singleThumbnailImg, HttpResponseConstance.getUrlImg(imgUrl,200));
			}else {
				gviewHolder.singleThumbnailImg.setVisibility(View.GONE);
			}

			gviewHolder.time.setText(SystemUtils.getTimeFormatText(new Date(itemData.createTime)));
			
			// A new listener is set on every bind, so it always refers to this row's entity.
			gviewHolder.wdTalkLy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							KeywordsDetailsActivity.class);					
					// Passes the whole entity under the "date" key that KeywordsDetailsActivity is
					// started with.
					intent.putExtra("date", itemData);
					mContext.startActivity(intent);
				}
			});
			
			gviewHolder.visitNum.setText(String.valueOf(itemData.views));
			gviewHolder.commentNum.setText(String.valueOf(itemData.commentCount));
			//获取图片信息
			GlobalParams.loadingImg(gviewHolder.stateImg, 
					HttpResponseConstance.getUrlImg(itemData.circle.circle_image,80));
			
			// The circle icon is requested with size argument 80, and the circle title fills the
			// type label; both read itemData.circle.
			gviewHolder.typeState.setText(itemData.circle.circle_title);
			
		} catch (Exception e) {
			// Exceptions while binding are printed and swallowed, and the partly bound row is
			// still returned.
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Cached child views of one row, filled once when the row is inflated.
	 */
	public static class GViewHolder {
		LinearLayout wdTalkLy;		// 点击详情跳转
		TextView title;				// 标题
		ImageView singleThumbnailImg;	// 缩略图
		ImageView stateImg;			// 状态图片
		TextView typeState;         // 类型、状态
		TextView time;              // 日期
		TextView visitNum;          // 访问次数
		TextView commentNum;        // 评论次数
	}

}
