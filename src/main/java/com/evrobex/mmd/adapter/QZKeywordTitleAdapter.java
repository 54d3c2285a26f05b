/*
 * Shows a list of keyword titles, coloring each title by its isSelect flag; the list shown is
 * replaced as a whole by upDataChanged.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.model.qz.QZItemEntity;

import java.util.List;

public class QZKeywordTitleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until the first non-empty upDataChanged; getCount treats null as zero rows.
	 */
	private List<QZItemEntity> pointItems;

	public QZKeywordTitleAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show up on the next
	 * redraw; a null or empty list is ignored, so this cannot empty the list.
	 */
	public void upDataChanged(List<QZItemEntity> pointItems) {
		if (pointItems != null && pointItems.size() > 0) {
			this.pointItems = pointItems;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding errors are printed and swallowed, and the row is returned as it stands.
		try {
			GViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_qz_keyword_title_item, null);
				holder = new GViewHolder();
				holder.titleName = (TextView) convertView
						.findViewById(R.id.keyword_title_name);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			QZItemEntity itemData = pointItems.get(position);
			holder.titleName.setText(itemData.title);
			// Both branches set a color, which is needed because a recycled row keeps the color of
			// the title it showed before.
			if (itemData.isSelect) {
				holder.titleName.setTextColor(mContext.getResources().getColor(
						R.color.common_uname_green_cl));
			} else {
				holder.titleName.setTextColor(mContext.getResources().getColor(
						R.color.qz_keyword_cl));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder {
		TextView titleName;
	}
}
