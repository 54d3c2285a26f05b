/*
 * Shows a list of plain strings, one TextView per row. Each row is inflated once and reused
 * through a ViewHolder kept in the view's tag. The count comes from ListUtils.getSize, and each
 * row's id is its position.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.ListUtils;

import java.util.List;

public class THTextListAdapter extends BaseAdapter {
	/**
	 * Public and held by reference, so callers may swap or edit it directly. They must refresh the
	 * adapter afterwards.
	 */
	public List<String> txList;
	private LayoutInflater inflater;

	public THTextListAdapter(Context context, List<String> imageList) {
		this.txList = imageList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return ListUtils.getSize(txList);
	}

	public Object getItem(int position) {
		// Returns null instead of reading the list when ListUtils.isEmpty reports it empty.
		return isEmpty(txList) ? null : txList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_th_text_item_list_view, null);
			holder = new ViewHolder();
			holder.txItem = (TextView) convertView.findViewById(R.id.th_item_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txItem.setText(txList.get(position));

		return convertView;
	}

	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}

	static class ViewHolder {
		TextView txItem;

	}
}
