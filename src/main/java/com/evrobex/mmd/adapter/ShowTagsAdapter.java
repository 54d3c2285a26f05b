/*
 * Shows a list of tag names; tapping a row opens the diary tag search screen for that tag. The
 * list passed to the constructor is used directly and can be swapped through updateDateAdapter.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.SearchDiaryTagActivity;

import java.util.List;

public class ShowTagsAdapter extends BaseAdapter {

	private List<String> taglist;
	Context context;

	public ShowTagsAdapter(Context context, List<String> taglist) {
		this.context = context;
		this.taglist = taglist;
	}

	public void updateDateAdapter(List<String> data) {// 更新原来的数据
		// Null or empty data is ignored, so this method cannot clear the tags and the previous
		// list stays shown.
		if (data != null && data.size() > 0) {
			taglist = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return taglist != null && taglist.size() > 0 ? taglist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return taglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_show_tag_item_view, null);
			holder = new Holder();
			holder.tagTitle = (TextView) convertView.findViewById(R.id.show_tag_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final String tagName = taglist.get(position);
		holder.tagTitle.setText(tagName);
		// Set on every bind, so a recycled row carries its current tag rather than the one it was
		// inflated for.
		convertView.setOnClickListener(onClick(tagName));
		return convertView;
	}

	class Holder {
		TextView tagTitle;
	}

	private View.OnClickListener onClick(final String tagname) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchDiaryTagActivity.class);
				// The search screen receives the tag as the "tag_name" extra.
				intent.putExtra("tag_name", tagname);// 传递标签
				context.startActivity(intent);
			}
		};
	}

}
