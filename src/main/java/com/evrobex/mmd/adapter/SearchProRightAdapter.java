/*
 * Lists search-result categories, each row showing a category title in black with a nested grid of
 * that category's child keywords beneath it. Rows come from an internal list that callers grow
 * with updateListRefresh and empty with clearAllData. getView binds one ChildsEntity per row,
 * builds a fresh keyword adapter for the nested grid each time, and resizes the grid afterwards.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.project.ChildsEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchProRightAdapter extends BaseAdapter {

	Context context;
	public int screenWd = 0;
	public int itemId = 0;
	LayoutInflater layoutInflater;
	List<ChildsEntity> listItem;

	public SearchProRightAdapter(Context context, int itemId) {
		this.context = context;
		this.itemId = itemId;
		// Screen width is read once at construction, so a later change to GlobalParams.screenWidth
		// does not reach this adapter.
		screenWd = GlobalParams.screenWidth;
		listItem = new ArrayList<ChildsEntity>();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*****************************************************************************************************************************
	 * 数据操作
	 *****************************************************************************************************************************/
	public void updateListRefresh(List<ChildsEntity> date, int itemId) {

		// Appends rather than replaces. A null or empty list leaves the rows as they are and
		// triggers no refresh.
		if (date != null && date.size() > 0) {
			listItem.addAll(date);
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		// Notifies only when something was removed, so clearing an already empty adapter causes no
		// redraw.
		if (listItem != null && listItem.size() > 0) {
			listItem.clear();
			notifyDataSetChanged();
		}
	}

	/*****************************************************************************************************************************
	 * list 初始化设置
	 *****************************************************************************************************************************/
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

	/*****************************************************************************************************************************
	 * list 子项查看和维护
	 *****************************************************************************************************************************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_search_pro_right_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itmeLy = (LinearLayout) convertView.findViewById(R.id.search_hospital_item);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
			// grid view
			viewHolder.keywordGridview = (AdaptiveGridView) convertView.findViewById(R.id.search_pro_right_keyword_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every shown field is set again on each call, because a recycled row still shows the
		// previous position's title and keywords.
		ChildsEntity itemData = listItem.get(position);
		viewHolder.textView.setText(itemData.title);
		viewHolder.textView.setTextColor(Color.BLACK);

		viewHolder.itmeLy.setOnClickListener(onViewClick(itemData));

		// gridview
		SearchProRighKeywordAdapter keywordAdapter = new SearchProRighKeywordAdapter(context);
		viewHolder.keywordGridview.setAdapter(keywordAdapter);
		keywordAdapter.upDataChanged(itemData.childs);
		// Runs after the keywords are handed to the grid, so it works against this row's children
		// rather than those of the recycled row.
		UiUtils.setGridViewHeightChildren(viewHolder.keywordGridview);
		return convertView;
	}

	public View.OnClickListener onViewClick(final ChildsEntity item) {

		View.OnClickListener onclic = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		return onclic;
	}

	private void intentToActivity(HospitalItemEntity item) {
		Intent intent = new Intent(context, HospitalIntroducedActivity.class);
		intent.putExtra("data", item);
		context.startActivity(intent);

	}

	/**
	 * Caches the row's views so that getView can skip findViewById on recycled rows.
	 */
	public static class ViewHolder {
		public LinearLayout itmeLy;
		public TextView textView;
		public AdaptiveGridView keywordGridview;
	}
}
