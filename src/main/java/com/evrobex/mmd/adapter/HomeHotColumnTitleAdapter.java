/*
 * Lists BaikeZzsItemEntity entries as plain title rows and reuses each row's TextView through
 * GViewHolder. Tapping a title sends a "baike_id" analytics event with the entry's id through
 * MobclickAgent. It then opens BaikeZzsDetailsActivity with the entity as the "data" extra.
 * upDataChanged replaces the whole list instead of appending to it.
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
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页-百科列表
 * 
 */
public class HomeHotColumnTitleAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaikeZzsItemEntity> pointItems;
	public HomeHotColumnTitleAdapter(Context context, List<BaikeZzsItemEntity> pointItems) {
		this.mContext = context;
		// Keeps the caller's list by reference; getCount treats null as zero rows.
		this.pointItems = pointItems;
	}
	
	/**
	 * Null or empty input is ignored, so the list can be replaced but never emptied this way.
	 */
	public void upDataChanged(List<BaikeZzsItemEntity> pointItems) {
		if (pointItems==null||pointItems.size()<=0) {
			return;
		}
		this.pointItems = pointItems;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return pointItems!=null?pointItems.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list, because there is no bounds check.
		return pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if  (convertView  ==  null)  {
				// Inflated without a parent, so the root's layout parameters are not resolved
				// against the list.
				convertView  =  LayoutInflater.from(mContext).inflate(R.layout.adapter_home_hot_column_title_item, null);
				holder  =  new  GViewHolder();
				holder.titleName = (TextView) convertView.findViewById(R.id.home_hot_column_title);
				convertView.setTag(holder);
			}  else  {
				holder  =  (GViewHolder)  convertView.getTag();
			}
			final BaikeZzsItemEntity itemData = pointItems.get(position);
			
				String title=itemData.title;
				holder.titleName.setText(title);
				// A new listener is set on every bind so that a recycled row opens the entry now
				// at this position.
				holder.titleName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs the entry id as the event value, converted with String.valueOf.
						MobclickAgent.onEvent(mContext, "baike_id", String.valueOf(itemData.id));
						Intent intent=new Intent(mContext,BaikeZzsDetailsActivity.class);
						intent.putExtra("data", itemData);
						mContext.startActivity(intent);
					}
				});
		} catch (Exception e) {
			// Errors are only printed, and the row view is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	public   static class GViewHolder {
		TextView titleName;

	}

}
