/*
 * Shows hot-post images one item per grid cell. Each cell is a square image with the poster name
 * and like count, and a click opens CommonPictureGroupActivity with the item under "post_entity".
 * updateDataChanged appends to the held list and clearAllData empties it. update swaps in the
 * caller's list outright, and later appends and clears act on that list; passing null there makes
 * getCount report 0.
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
import com.evrobex.mmd.activity.CommonPictureGroupActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
* @describe 热帖 图片展示，二排并列展示的适配器
*
*/
public class HotPicGridviewAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotTalkPicsItemEntity> pointItems;

	public HotPicGridviewAdapter(Context context){
		mContext = context;
		pointItems = new ArrayList<HotTalkPicsItemEntity>();
	}

	/**
	 * 加载更多时、下拉刷新时，更新adapter集合数据
	 * @param entitys
	 */
	public void updateDataChanged(List<HotTalkPicsItemEntity> entitys){
		// Null or empty input is ignored and no redraw is requested. Otherwise items go after the
		// existing ones.
		if(entitys != null && entitys.size() > 0){
			pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	public void clearAllData(){
		if(pointItems != null && pointItems.size() > 0){
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	public void update(List<HotTalkPicsItemEntity> items) {
		// The held list becomes the caller's list object, with no copy and no null check.
		pointItems = items;
		notifyDataSetChanged();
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
		GViewHolder holder = null;
		try {
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_hot_pic_view, null);
				holder = new GViewHolder();
				holder.picItem = (LinearLayout)convertView.findViewById(R.id.qz_pic_item);
				holder.hotPic = (ImageView)convertView.findViewById(R.id.hot_pic);
				holder.userName = (TextView)convertView.findViewById(R.id.hot_pic_user_name);
				holder.daIcon = (ImageView)convertView.findViewById(R.id.hot_pic_da_icom);
				holder.vIcon = (ImageView)convertView.findViewById(R.id.hot_pic_v_icom);
				holder.praiseNum = (TextView)convertView.findViewById(R.id.hot_pic_praise_num);
				convertView.setTag(holder);
			}else{
				holder = (GViewHolder)convertView.getTag();
			}

			final HotTalkPicsItemEntity itemData = pointItems.get(position);
			// The square side is half the screen width minus 30 pixels; for example, a width of
			// 1080 gives 510.
			int viewSize = GlobalParams.screenWidth / 2 - 30;
			SystemUtils.setCustomViewParams(holder.hotPic, viewSize, viewSize);
			GlobalParams.defaulLoadingImg(holder.hotPic,SystemUtils.getSingleSplitImgUrl(itemData.imgs));
			holder.userName.setText(itemData.name);
			holder.praiseNum.setText(itemData.like_count+mContext.getString(R.string.praise));
			// itemData is final, so the listener sends the item bound in this call, and rebinding
			// a recycled cell replaces the listener.
			holder.picItem.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,CommonPictureGroupActivity.class);
				    intent.putExtra("post_entity", itemData);
				    mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder{
		LinearLayout  picItem;
		ImageView hotPic;               //热贴图	
		ImageView daIcon;               //达人的图标
		ImageView vIcon;				//当前用户标识
		TextView praiseNum;             //点赞数量
		TextView userName;				//用户昵称
	}
}
