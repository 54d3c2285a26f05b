/*
 * Lists comments on a picture: an avatar that opens the commenter's profile, the name, a floor
 * label, the text and, when present, a quoted block for the comment being replied to. pointItems
 * starts empty; updateDataChanged appends pages and updateList swaps in the caller's list. getView
 * reuses recycled rows via a GViewHolder in the view tag and sets every visibility on each bind so
 * recycled rows carry nothing over.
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
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.model.CommentEntity;
import com.evrobex.mmd.model.ReplyEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonPictureGroupAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CommentEntity> pointItems;
	
	public CommonPictureGroupAdapter(Context context) {
		mContext = context;
		pointItems = new ArrayList<CommentEntity>();
	}
	
	public void updateDataChanged(List<CommentEntity> entitys) {
		if (null != entitys && entitys.size() > 0)	{
			pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}
	
	public void updateList(List<CommentEntity> entitys) {
		// Replaces without a null check; after a null list getCount returns 0, but a later
		// updateDataChanged call throws on addAll.
		pointItems = entitys;
		notifyDataSetChanged();
	}
	
	public void clearAllData() {
		if (null != pointItems && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		if(pointItems != null){
			return pointItems.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return pointItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		try {
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_common_picture_group_view, null);
				holder = new GViewHolder();
				holder.headPicture = (CircularImageView) convertView.findViewById(R.id.comm_pic_head_picture);
				holder.userName = (TextView) convertView.findViewById(R.id.comm_pic_user_name);
				holder.daIcom = (ImageView) convertView.findViewById(R.id.comm_pic_da_icom);
				holder.vipcom = (ImageView) convertView.findViewById(R.id.comm_pic_v_icom);
				holder.floorNumber = (TextView) convertView.findViewById(R.id.comm_pic_floor_number);
				holder.commentContent = (TextView) convertView.findViewById(R.id.comm_pic_comment_content);
				holder.time = (TextView) convertView.findViewById(R.id.comm_pic_comment_time);
				holder.replyView = (LinearLayout) convertView.findViewById(R.id.reply_view);
				holder.replyFloorNum = (TextView) convertView.findViewById(R.id.reply_floor_num);
				holder.replyUser = (TextView) convertView.findViewById(R.id.reply_user);
				holder.replyContent = (TextView) convertView.findViewById(R.id.reply_comment_content);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			// Binding failures below are caught, printed, and leave the row partly filled.
			final CommentEntity itemData = pointItems.get(position);
			GlobalParams.loadingImg(holder.headPicture, itemData.avatar_url);
			// The profile opened is the comment owner's id. A null owner throws only when the
			// avatar is tapped.
			holder.headPicture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,UserDetailsActivity.class);
					intent.putExtra(UserDetailsActivity.PUSH_USER_ID, itemData.owner.id);
					mContext.startActivity(intent);
				}
			});
			holder.userName.setText(itemData.name);
			// The floor number gets the suffix "楼", e.g. floor 3 shows "3楼".
			holder.floorNumber.setText(itemData.floor + "楼");
			holder.commentContent.setText(itemData.content);
			
			final ReplyEntity replyEntity = itemData.reply;
			// The quoted block needs both a reply object and a positive reply_comment_id; an id of
			// 0 hides it even when a reply is attached.
			if(replyEntity != null && itemData.reply_comment_id > 0){ 
				holder.replyView.setVisibility(View.VISIBLE);
				holder.replyFloorNum.setText(replyEntity.floor + "楼");
				holder.replyUser.setText(replyEntity.name);
				holder.replyContent.setText(replyEntity.content);
			}else{
				holder.replyView.setVisibility(View.GONE);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Caches child views per row; only some of them are written in getView.
	 */
	public static class GViewHolder {
		
		CircularImageView headPicture;
		TextView userName;  
		ImageView daIcom;
		ImageView vipcom;
		TextView floorNumber;
		TextView commentContent;
		TextView time;
		
		LinearLayout replyView;
		TextView replyFloorNum;
		TextView replyUser;
		TextView replyContent;
	}
}
