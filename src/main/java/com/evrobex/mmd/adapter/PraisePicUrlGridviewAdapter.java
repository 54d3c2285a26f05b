/*
 * Shows a grid of round avatars for users who liked an item, limited to at most praiseUrlNum
 * cells. The list passed to the constructor is kept by reference, and update edits that same list
 * in place before redrawing. Users with no avatar URL get a default picture, and the others load
 * from their URL.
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

import java.util.List;

public class PraisePicUrlGridviewAdapter extends BaseAdapter{
	private Context mContext;
	private int praiseUrlNum;
	private List<AuthorEntity> pointItems;
	public PraisePicUrlGridviewAdapter (Context context, List<AuthorEntity> pointItems, int praiseUrlNum) {
		mContext = context;
		this.pointItems = pointItems;
		this.praiseUrlNum = praiseUrlNum;
	}
	
	
	@Override
	public int getCount() {
		// The count is the smaller of the list size and the cap. For example, 12 users with a cap
		// of 8 give 8 cells, and 3 users give 3.
		return pointItems!=null ? (pointItems.size()>praiseUrlNum ? praiseUrlNum:pointItems.size()) : 0;
	}
	
	/**
	 * Changes the caller's list in place. Adding puts the user first. Removing drops the entry
	 * with the given user's id.
	 */
	public void update(AuthorEntity items,boolean isAdd) {
		if (isAdd) {
			// Inserting at index 0 makes the new user the first cell. When the cap is reached, the
			// last shown user is pushed out of view. No duplicate check is made.
			pointItems.add(0,items);
		}else{
			// Only the first entry with a matching id is removed. If nothing matches, the list is
			// unchanged but a redraw still happens.
			for (int i = 0; i < pointItems.size(); i++) {
				if (TextUtils.equals(pointItems.get(i).id, items.id)) {
					pointItems.remove(i);
					break;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_praise_pic_url_view, null);
				holder = new GViewHolder();
				holder.praisePicUrlGridImg = (CircularImageView)convertView.findViewById(R.id.praise_pic_url_grid_img);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder)convertView.getTag();
			}
			AuthorEntity itemData = pointItems.get(position);
			if (TextUtils.isEmpty(itemData.avatarUrl)) {
				// The default picture is decoded from resources again on every bind of an entry
				// with no avatar.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.public_default_pic);
				holder.praisePicUrlGridImg.setImageBitmap(bitmap);
			}else{
				GlobalParams.onLoadHttpImgUrl(holder.praisePicUrlGridImg, itemData.avatarUrl, 150);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	public static class GViewHolder{
		CircularImageView praisePicUrlGridImg;
	}
}
