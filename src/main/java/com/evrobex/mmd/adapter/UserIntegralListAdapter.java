/*
 * Lists points records: each row shows an IntegralEntity's title, signed score and time.
 * updateDataChanged appends rows, updateList replaces them, and clearAllData empties them. Each
 * refreshes only when it changes something.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.ListUtils;
import com.evrobex.mmd.model.IntegralEntity;

import java.util.ArrayList;
import java.util.List;

public class UserIntegralListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<IntegralEntity> itemList;
	int screenW;

	public UserIntegralListAdapter(Context context) {
		this.context = context;
		itemList = new ArrayList<IntegralEntity>();
		inflater = LayoutInflater.from(context);
		screenW = GlobalParams.screenWidth - 60;
	}

	public void updateDataChanged(List<IntegralEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			itemList.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later appends and clears here change that
	 * list too. Null or empty input leaves the current rows in place.
	 */
	public void updateList(List<IntegralEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			itemList = entitys;
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		if (itemList != null && itemList.size() > 0) {
			itemList.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return ListUtils.getSize(itemList);
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binding errors are caught and printed, and the row is still returned, possibly only partly
	 * bound.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_user_integral_list_item, null);
				holder = new ViewHolder();
				holder.integralText = (TextView) convertView.findViewById(R.id.user_integral_text);
				holder.integralNum = (TextView) convertView.findViewById(R.id.user_integral_num);
				holder.integralTime = (TextView) convertView.findViewById(R.id.user_integral_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IntegralEntity itemDate = itemList.get(position);
			holder.integralText.setText(itemDate.title);
			// Positive scores get a leading plus, e.g. 5 shows +5. Zero and negatives print as
			// they are, e.g. -3. A null score goes to String.valueOf(Object), which prints null.
			if (itemDate.score != null && itemDate.score > 0) {
				holder.integralNum.setText("+" + itemDate.score);
			} else {
				holder.integralNum.setText(String.valueOf(itemDate.score));
			}
			holder.integralTime.setText(itemDate.time);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}

	static class ViewHolder {
		TextView integralText;
		TextView integralNum;
		TextView integralTime;
	}
}
