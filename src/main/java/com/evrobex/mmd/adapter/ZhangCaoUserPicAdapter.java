/*
 * Shows the avatars of users who liked an item, from a list the caller passes in and capped at
 * praiseUrlNum cells. addUpdate either puts a newly added user at the front or removes users by
 * emname, then refreshes, so the newest likers fill the capped cells. getView loads each avatar or
 * falls back to a bundled default picture.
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

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.List;

public class ZhangCaoUserPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<AuthorEntity> pointItems;
	private int praiseUrlNum;

	public ZhangCaoUserPicAdapter(Context mContext,List<AuthorEntity> items,int praiseUrlNum) {
		this.mContext = mContext;
		// The caller's list reference is kept, not a copy, so addUpdate changes that same list.
		this.pointItems = items;
		this.praiseUrlNum = praiseUrlNum;
	}

	@Override
	public int getCount() {
		// Reports at most praiseUrlNum rows: with 12 users and a limit of 8 the count is 8, with 5
		// users it is 5, and a null list gives 0.
		return pointItems != null? (pointItems.size() > praiseUrlNum ? praiseUrlNum : pointItems.size()): 0;
	}

	/**
	 * isAdd为true添加点赞数据，否则为对应的为取消数据
	 * @param item
	 * @param isAdd
	 */
	public void addUpdate(AuthorEntity item, boolean isAdd){
		if(isAdd){
			// Inserting at index 0 puts the new user in the first cell, ahead of older entries,
			// which can then fall past the cap.
			pointItems.add(0, item);
		}else{
			for(int i=0; i< pointItems.size(); i++){
				// Users are matched by emname.
				if(item.emname.equals(pointItems.get(i).emname)){
					pointItems.remove(i);
				}
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder gviewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_zhangcao_pic_url_view, null);
				gviewHolder = new GViewHolder();
				gviewHolder.praisePicUrlGridImg = (CircularImageView) convertView.findViewById(R.id.praise_pic_url_grid_img);
				convertView.setTag(gviewHolder);
			} else {
				gviewHolder = (GViewHolder) convertView.getTag();
			}
			AuthorEntity praisePicItem = pointItems.get(position);

			String headimgurl = praisePicItem.avatarUrl;
			// An empty URL or the literal text "null" counts as no avatar and shows the default
			// picture instead.
			if (!TextUtils.isEmpty(headimgurl) && !"null".equals(headimgurl)) {
				GlobalParams.loadingImg(gviewHolder.praisePicUrlGridImg, HttpResponseConstance.getUrlImg(headimgurl,150));
			}else{
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.public_default_pic);
				gviewHolder.praisePicUrlGridImg.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	public static class GViewHolder {
		CircularImageView 	praisePicUrlGridImg;
	}

}
