/*
 * Shows chat group members in a grid with a square avatar, a name, an owner badge and an optional
 * delete button. pointItems stays null until update hands in the caller's list, and getCount
 * reports 0 until then. deleteUserUpdate switches delete mode and redraws every cell. A delete tap
 * calls back into ChatUserMemberActivity with the position and member data, and does that only
 * when the context is that activity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ChatUserMemberActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.AuthorEntity;

import java.util.List;

public class ChatUserMemberGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<AuthorEntity> pointItems; 
	int viewSize;
	
	private boolean isDeleteUser = false;
	
	public ChatUserMemberGridAdapter(Context context) {
		mContext = context;
		// One fifth of the screen width minus 40, e.g. 1080 / 5 - 40 = 176 pixels per side.
		viewSize = GlobalParams.screenWidth/5 - 40;
	}
	
	public int getCount() {
		if(pointItems != null){
			return pointItems.size();
		}
		return 0;
	}
	
	/**
	 * Keeps the caller's list rather than a copy, so clearAllData empties that same list.
	 */
	public void update(List<AuthorEntity> pointItems){
		this.pointItems = pointItems;
		notifyDataSetChanged();
	}
	
	public void deleteUserUpdate(boolean isDelete){
		isDeleteUser = isDelete;
		notifyDataSetChanged();
	}

	public void clearAllData() {
		if (null != pointItems && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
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
						R.layout.adapter_item_user_member_img_view, null);
				holder = new GViewHolder();
				holder.praisePicUrlGridImg = (CircularImageView) convertView.findViewById(R.id.chat_user_member_grid_img);
				holder.chatUserName = (TextView) convertView.findViewById(R.id.chat_user_member_name);
				holder.qunzhu = (ImageView) convertView.findViewById(R.id.chat_user_qunzhu_icon);
				holder.deleteUser = (ImageView) convertView.findViewById(R.id.delete_chat_user_btn);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final AuthorEntity itemData = pointItems.get(position);
			holder.chatUserName.setText(itemData.name);
			
			// The badge shows only when the owner is at position 0; an owner at any other position
			// is drawn like a regular member and can show a delete button.
			if(position == 0 && itemData.isOwner){
				holder.deleteUser.setVisibility(View.GONE);
				holder.qunzhu.setVisibility(View.VISIBLE);
			}else{
				holder.qunzhu.setVisibility(View.GONE);
				if(isDeleteUser){
					holder.deleteUser.setVisibility(View.VISIBLE);
				}else{
					holder.deleteUser.setVisibility(View.GONE);
				}				
			}
			
			// Rebound on every bind so the captured position and entity match what the recycled
			// cell now shows.
			holder.deleteUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mContext instanceof ChatUserMemberActivity){
						((ChatUserMemberActivity) mContext).deleteUser(position,itemData.emname,itemData.name);
					}
				}
			});
			SystemUtils.setCustomViewParams(holder.praisePicUrlGridImg, viewSize, viewSize);
			// An empty or null avatar URL decodes the default drawable on each bind instead of
			// loading from the network.
			if(TextUtils.isEmpty(itemData.avatarUrl)){
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.public_default_pic);
				holder.praisePicUrlGridImg.setImageBitmap(bitmap);
			}else{
				GlobalParams.onLoadHttpImgUrl(holder.praisePicUrlGridImg,itemData.avatarUrl,150);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
	
	public static class GViewHolder {
		CircularImageView praisePicUrlGridImg;
		TextView chatUserName;  
		ImageView qunzhu;
		ImageView deleteUser;
	}
}
