/*
 * Shows stickers as square images in a grid, one cell per StickerEntity, loaded from its url. The
 * list passed to the constructor is held by reference and never changed here. The caller changes
 * it and must notify the adapter for the grid to update.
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

/*****************************************************************************************************************************
 * : 贴纸数据适配控制器
 *****************************************************************************************************************************/
public class StickersGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<StickerEntity> pointItems;

	public StickersGridAdapter(Context mContext, List<StickerEntity> pointItems) {
		this.mContext = mContext;
		this.pointItems = pointItems;
	}

	@Override
	public int getCount() {
		return this.pointItems != null ? this.pointItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so items cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_stickers_grid_item, null);
				holder = new GViewHolder();
				holder.stickersImg = (ImageView) convertView.findViewById(R.id.stickers_img_item);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			StickerEntity itemData = this.pointItems.get(position);
			// The side is a quarter of the screen width, for example 270 px at width 1080. It is
			// applied on every bind so recycled cells stay square.
			int customImgHW = GlobalParams.screenWidth / 4;
			SystemUtils.setCustomViewParams(holder.stickersImg, customImgHW, customImgHW);
			// Loading goes through the shared GlobalParams helper with the entity's url.
			GlobalParams.defaulLoadingImg(holder.stickersImg, itemData.url);
		} catch (Exception e) {
			// A failure while binding is only printed, and the view is returned as far as it was
			// set.
			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder {
		ImageView stickersImg;
	}
}
