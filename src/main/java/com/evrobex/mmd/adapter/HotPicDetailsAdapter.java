/*
 * Shows hot-post images two per row. List row n pairs item 2n on the left with item 2n+1 on the
 * right, so getCount is the item count halved and rounded up. updateDataChanged appends items and
 * clearAllData drops them, each asking for a redraw only when something changed. Each half shows a
 * square image, the owner's name and a like count followed by the praise string. Clicking a half
 * opens CommonPictureGroupActivity with that item under "post_entity". A missing right item makes
 * that half INVISIBLE, so it still takes up its space in the row.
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
* @describe 热帖详情，图片详情 展示的适配器
*
*/
public class HotPicDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotTalkPicsItemEntity> pointItems;

	public HotPicDetailsAdapter(Context context){
		mContext = context;
		pointItems = new ArrayList<HotTalkPicsItemEntity>();
	}

	@Override
	public int getCount() {
		// Rows equal ceil(size/2): 5 items give 2+1 = 3 rows, 4 give 2, and 1 gives 1.
		return pointItems != null ? ((pointItems.size() == 1) ? pointItems.size() : ((pointItems.size() % 2 == 0) ? pointItems.size()/2 : pointItems.size()/2+1)) : 0;
	}

	/**
	 * 加载更多时、下拉刷新时，更新adapter集合数据
	 * @param entitys
	 */
	public void updateDataChanged(List<HotTalkPicsItemEntity> entitys){
		// Null or empty input is ignored and no redraw is requested. Otherwise items are appended,
		// so the pairing moves on from the old last row.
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_hot_pic_details_view, null);
				holder = new GViewHolder();
				holder.leftShowview = (LinearLayout)convertView.findViewById(R.id.left_showview);
				holder.rightShowview = (LinearLayout)convertView.findViewById(R.id.right_showview);
				holder.hotPic = (ImageView)convertView.findViewById(R.id.hot_pic);
				holder.userName = (TextView)convertView.findViewById(R.id.hot_pic_user_name);
				holder.daIcon = (ImageView)convertView.findViewById(R.id.hot_pic_da_icom);
				holder.vIcon = (ImageView)convertView.findViewById(R.id.hot_pic_v_icom);
				holder.praiseNum = (TextView)convertView.findViewById(R.id.hot_pic_praise_num);

				holder.hotPic2 = (ImageView)convertView.findViewById(R.id.hot_pic2);
				holder.userName2 = (TextView)convertView.findViewById(R.id.hot_pic_user_name2);
				holder.daIcon2 = (ImageView)convertView.findViewById(R.id.hot_pic_da_icom2);
				holder.vIcon2 = (ImageView)convertView.findViewById(R.id.hot_pic_v_icom2);
				holder.praiseNum2 = (TextView)convertView.findViewById(R.id.hot_pic_praise_num2);
				convertView.setTag(holder);
			}else{
				holder = (GViewHolder)convertView.getTag();
			}
			// Each half gets a square image side of half the screen width minus 15 pixels; for
			// example, a width of 1080 gives 525.
			int viewSize = GlobalParams.screenWidth / 2 - 15;
			SystemUtils.setCustomViewParams(holder.hotPic, viewSize, viewSize);
			SystemUtils.setCustomViewParams(holder.hotPic2, viewSize, viewSize);
			// The left half uses index 2*position, so row 2 shows items 4 and 5.
			if(position*2 < pointItems.size()){
				holder.leftShowview.setVisibility(View.VISIBLE);
				GlobalParams.defaulLoadingImg(holder.hotPic,SystemUtils.getSingleSplitImgUrl(pointItems.get(position*2).imgs));
				holder.userName.setText(pointItems.get(position*2).owner.name);
				holder.praiseNum.setText(pointItems.get(position*2).like_count+mContext.getString(R.string.praise));
			}else{
				holder.leftShowview.setVisibility(View.GONE);
			}

			// With an odd count the last row has no right item. For example, with 5 items, row 2
			// computes index 5, which is past the end, so the right half is hidden.
			if(position*2+1 < pointItems.size()){
				holder.rightShowview.setVisibility(View.VISIBLE);
				GlobalParams.defaulLoadingImg(holder.hotPic2,SystemUtils.getSingleSplitImgUrl(pointItems.get(position*2+1).imgs));
				holder.userName2.setText(pointItems.get(position*2+1).owner.name);
				holder.praiseNum2.setText(pointItems.get(position*2+1).like_count+mContext.getString(R.string.praise));
			}else{
				holder.rightShowview.setVisibility(View.INVISIBLE);
			}
			// Listeners are rebound on every bind, so a recycled row opens the items it shows now.
			holder.leftShowview.setOnClickListener(onClick(pointItems.get(position*2)));
			holder.rightShowview.setOnClickListener(onClick(pointItems.get(position*2+1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private View.OnClickListener onClick(final HotTalkPicsItemEntity entity){
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both cases start the same activity with the captured item. The switch only
				// matches the two half containers by id, so a click on any other view does
				// nothing.
				switch (v.getId()) {
				case R.id.left_showview:
					Intent intent = new Intent(mContext,CommonPictureGroupActivity.class);
					intent.putExtra("post_entity", entity);
					mContext.startActivity(intent);
					break;

				case R.id.right_showview:
					Intent intent2 = new Intent(mContext,CommonPictureGroupActivity.class);
					intent2.putExtra("post_entity", entity);
					mContext.startActivity(intent2);
					break;
				}
			}
		};
		return onclick;
	}

	public static class GViewHolder{
		LinearLayout leftShowview;
		LinearLayout rightShowview;
		ImageView hotPic;               //热贴图
		ImageView hotPic2;               //热贴图
		ImageView daIcon;               //达人的图标
		ImageView daIcon2;               //达人的图标
		ImageView vIcon;				//当前用户标识
		ImageView vIcon2;				//当前用户标识
		TextView praiseNum;             //点赞数量
		TextView praiseNum2;             //点赞数量
		TextView userName;				//用户昵称

		TextView userName2;				//用户昵称
	}
}
