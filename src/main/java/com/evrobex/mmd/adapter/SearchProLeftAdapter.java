/*
 * Holds its own copy of the categories and a selected index. getView colours each row by comparing
 * its position with that index. Recycled rows are reset to the normal colours, so an old highlight
 * never carries over.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.model.project.ChildsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Left column of the project search: one row per top-level category, the selected row
 * highlighted. The right column (SearchProRightAdapter) shows the selected category's children.
 */
public class SearchProLeftAdapter extends BaseAdapter {

	private static final int SELECTED_TEXT_CL = Color.parseColor("#E8454D");
	private static final int NORMAL_TEXT_CL = Color.parseColor("#333333");
	private static final int SELECTED_BG_CL = Color.WHITE;
	private static final int NORMAL_BG_CL = Color.parseColor("#f2f2f2");

	private LayoutInflater layoutInflater;
	private List<ChildsEntity> listItem;
	/**
	 * Starts at 0, so the first category is highlighted before any tap.
	 */
	private int selectedPosition = 0;

	public SearchProLeftAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		listItem = new ArrayList<ChildsEntity>();
	}

	/** Replaces the categories; null or empty input leaves the list as it is. */
	public void updateListRefresh(List<ChildsEntity> date) {
		// Copies the items, so later changes to the caller's list do not reach the adapter until
		// the next update.
		if (date != null && date.size() > 0) {
			listItem.clear();
			listItem.addAll(date);
			notifyDataSetChanged();
		}
	}

	/** Marks the row to highlight; the caller refreshes the list. */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the holder caches the title view, so findViewById
		// runs only on inflation.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_search_pro_left_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.search_pro_left_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(listItem.get(position).title);
		// Both branches set the text colour and the background, because a recycled row may carry
		// the other state.
		if (position == selectedPosition) {
			holder.title.setTextColor(SELECTED_TEXT_CL);
			convertView.setBackgroundColor(SELECTED_BG_CL);
		} else {
			holder.title.setTextColor(NORMAL_TEXT_CL);
			convertView.setBackgroundColor(NORMAL_BG_CL);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
