/*
 * Lists board types to pick from when publishing a post. An entry whose isSelect is true shows the
 * check image and a theme-red title, and the others show the default title color with no image.
 * The list is null until updateListChange is called, so the adapter starts with no rows. Selection
 * state lives in the entities, and the caller changes isSelect and then calls updateListChange to
 * redraw.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.model.SelectPostTypeEneity;

import java.util.List;

/**
 * 发布帖子，选择版块类型
 *
 */
public class PostTypeSelectAdapter extends BaseAdapter{
	private Context mContext;
	private List<SelectPostTypeEneity> pointItems;
	public PostTypeSelectAdapter (Context context) {
		mContext = context;
	}
	
	/**
	 * Replaces the list reference, and passing null leaves an empty adapter because getCount
	 * treats null as 0.
	 */
	public void updateListChange(List<SelectPostTypeEneity> pointItems) {
		this.pointItems = pointItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pointItems!=null ? pointItems.size() : 0;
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_post_type_select_item, null);
				holder = new GViewHolder();
				holder.typeTitle = (TextView)convertView.findViewById(R.id.post_type_item_tx);
				holder.selectImg = (ImageView)convertView.findViewById(R.id.select_post_type_img);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder)convertView.getTag();
			}
			holder.typeTitle.setText(pointItems.get(position).title);
			// Both branches set both the color and the visibility, because recycled rows would
			// otherwise keep the previous item's look.
			if (pointItems.get(position).isSelect) {
				holder.selectImg.setVisibility(View.VISIBLE);
				holder.typeTitle.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
			} else {
				holder.typeTitle.setTextColor(mContext.getResources().getColor(R.color.common_title_cl));
				holder.selectImg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	public static class GViewHolder{
		TextView typeTitle;
		ImageView selectImg;
	}
}
