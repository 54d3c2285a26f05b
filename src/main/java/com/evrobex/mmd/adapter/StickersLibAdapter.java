/*
 * Shows a fixed list of sticker images in a grid. Each StickerEntity gets one square ImageView,
 * sized to about a third of the screen width and loaded from the entity's url through
 * GlobalParams. The list is the caller's own and is only read here, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.StickerEntity;

import java.util.List;

public class StickersLibAdapter extends BaseAdapter {
	private Context mContext;
	private List<StickerEntity> pointItems;

	public StickersLibAdapter(Context c, List<StickerEntity> pointItems) {
		mContext = c;
		this.pointItems = pointItems;
	}

	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	public Object getItem(int position) {
		return pointItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Any exception while binding is printed and the view is still returned, so a failing row
	 * keeps whatever its recycled view last showed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_stickers_lib_item, null);
				holder = new GViewHolder();
				holder.stickersImg = (ImageView) convertView.findViewById(R.id.stickers_lib_img_item);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			StickerEntity itemData = pointItems.get(position);
			// Three tiles fit across the screen, less 10 per tile. For example, a width of 1080
			// gives 1080 / 3 - 10 = 350 for both width and height.
			int customImgHW = (GlobalParams.screenWidth) / 3 - 10;
			SystemUtils.setCustomViewParams(holder.stickersImg, customImgHW, customImgHW);
			GlobalParams.defaulLoadingImg(holder.stickersImg, itemData.url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder {
		ImageView stickersImg;
	}

}
