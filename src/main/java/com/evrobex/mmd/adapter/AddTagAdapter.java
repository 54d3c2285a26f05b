/*
 * Shows a list of strings in an Android list view, one text view per row inflated from a single
 * item layout, with row views reused through a holder stored as each view's tag.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;

import java.util.List;

/**
 * 添加便签
 */
public class AddTagAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> pointItems;

	public AddTagAdapter(Context context, List<String> listbean) {

		this.pointItems = listbean;
		this.mContext = context;

	}

	/**
	 * Replaces the list reference and redraws; a null list is allowed because getCount then
	 * reports zero rows.
	 */
	public void updateListChange(List<String> listbean) {
		this.pointItems = listbean;
		notifyDataSetChanged();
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
		// Any exception while binding is printed and the row view is returned as it stands at that
		// point, which may still be null.
		try {

			GViewHolder holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_add_tag_item, null);
				holder = new GViewHolder();
				holder.tagTx = (TextView) convertView
						.findViewById(R.id.tag_tx);
				convertView.setTag(holder);

			} else {
				holder = (GViewHolder) convertView.getTag();
			}

			holder.tagTx.setText(pointItems.get(position));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;

	}

	/**
	 * Keeps the row's text view so a reused row skips the findViewById lookup.
	 */
	public static class GViewHolder {
		TextView tagTx;
	}

}
