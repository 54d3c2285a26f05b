/*
 * Feeds a grid for picking up to four local pictures. Each chosen file path becomes a thumbnail
 * with a delete button, and while fewer than four are chosen, one extra cell shows an add image.
 * Callers supply the path list with updateDatachanged, which refreshes the grid, or
 * updateAddDatachanged, which does not. A delete tap is passed back to the hosting activity with
 * the cell's position.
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
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.PostDetailsActivity;
import com.evrobex.mmd.activity.ShareFunnythingsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************************************************************
 * : 展示图片
 *****************************************************************************************************************************/
public class SelectPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> pointItems;// 存储数据的目录集合
	/**
	 * Square cell side taken from the screen width. For example, width 1080 gives 1080/4 -
	 * (1080/8)/4 = 270 - 33 = 237 px with integer division.
	 */
	int customImgHW = GlobalParams.screenWidth / 4 - (GlobalParams.screenWidth / 8) / 4;

	public SelectPicAdapter(Context mContext) {
		this.mContext = mContext;
		pointItems = new ArrayList<String>();
	}

	@Override
	public int getCount() {// item最多为4个

		// Under four pictures the count includes the add cell, so 2 paths give 3 cells; at 4 or
		// more, only the pictures are counted. A null list gives 0.
		return this.pointItems != null ? (pointItems.size() < 4 ? pointItems.size() + 1 : pointItems.size()) : 0;
	}

	public void updateDatachanged(List<String> pointItems) {
		this.pointItems = pointItems;
		this.notifyDataSetChanged();
	}

	public void updateAddDatachanged(List<String> addimgList) {// 更新增加图片list
		// Replaces the list without notifying, so the caller must call notifyDataSetChanged for
		// the grid to redraw.
		this.pointItems = addimgList;
	}

	public void clearAllData() {
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return this.pointItems.get(position);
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
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_select_pic_grid_item, null);
				holder = new GViewHolder();
				holder.pic = (ImageView) convertView.findViewById(R.id.select_img_item);
				holder.deletebtn = (ImageView) convertView.findViewById(R.id.pic_delete_btn);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			// Binds only when position equals the parent's current child count, that is, when the
			// cell is being appended; other calls return the view unchanged.
			if (parent.getChildCount() == position) {
				SystemUtils.setCustomViewParams(holder.pic, customImgHW, customImgHW);
				// last slot: add button, hidden once 4 pictures are selected
				if (position == this.pointItems.size()) {
					holder.deletebtn.setVisibility(View.GONE);
					if (position == 4) {
						holder.pic.setVisibility(View.GONE);
					} else {
						holder.pic.setImageResource(R.drawable.add_img_bg);
					}
					holder.deletebtn.setOnClickListener(null);
				} else {

					final String itemData = this.pointItems.get(position);
					holder.deletebtn.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + itemData, holder.pic);
					holder.deletebtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The context is checked against each of the three host activities
							// that offer setOnDeleteSelectPic; with any other context the tap does
							// nothing.
							if (mContext instanceof ShareFunnythingsActivity) {// 分享糗事
								((ShareFunnythingsActivity) mContext).setOnDeleteSelectPic(position);
							}

							if (mContext instanceof PostDetailsActivity) {// 发表帖子
								((PostDetailsActivity) mContext).setOnDeleteSelectPic(position);
							}

							if (mContext instanceof BaikeZzsDetailsActivity) {// 评论
								((BaikeZzsDetailsActivity) mContext).setOnDeleteSelectPic(position);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public static class GViewHolder {
		ImageView pic;
		ImageView deletebtn;
	}
}
