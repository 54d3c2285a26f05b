/*
 * Shows recommended-reading entries as titled rows and, on tap, logs an analytics event and opens
 * a detail screen picked by the entry's type. getView binds the title and attaches a click
 * listener that captures that row's entity. upDataChanged swaps in a new list, and getCount
 * reports zero when the list is null.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.model.RecommendReadEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaiKeRecommendReadAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecommendReadEntity> pointItems;

	public BaiKeRecommendReadAdapter(Context context,
			List<RecommendReadEntity> listbean) {

		this.pointItems = listbean;
		this.mContext = context;

	}

	/**
	 * A null or empty list is ignored, so the adapter keeps showing the previous entries instead
	 * of clearing them.
	 */
	public void upDataChanged(List<RecommendReadEntity> listbean) {
		if(listbean != null && listbean.size() >0){
			this.pointItems = listbean;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			GViewHolder holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_baike_recommend_read_item, null);
				holder = new GViewHolder();
				holder.baikeRecommendReadItem = (LinearLayout) convertView
						.findViewById(R.id.baike_recommend_read_item);
				holder.titleName = (TextView) convertView
						.findViewById(R.id.baike_recommend_read_item_title);
				convertView.setTag(holder);

			} else {
				holder = (GViewHolder) convertView.getTag();
			}

			final RecommendReadEntity itemData = pointItems.get(position);
			holder.titleName.setText(itemData.title);

			// A new listener is set on every bind, so a reused row acts on the entity of its
			// current position, not on the one it first showed.
			holder.baikeRecommendReadItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The event id joins the prefix and the type, so type 2 gives "baike_id2", and
					// the entity id goes in as the event's value.
					MobclickAgent.onEvent(mContext, "baike_id"+itemData.type,String.valueOf(itemData.id));
					// Type 0, 1 and 2 each open a different screen; any other type only logs the
					// event.
					switch (itemData.type) {
					case 0:
						Intent intent = new Intent(mContext,BaikeZzsDetailsActivity.class);
						intent.putExtra("baike", itemData.id);
						mContext.startActivity(intent);
						break;
					case 1:
						Intent intentTalk = new Intent(mContext, TehuiDetailsActivity.class);
						// Unlike the other two branches, which pass the id as it is, this one puts
						// it through Integer.valueOf so the extra is stored as an Integer.
						intentTalk.putExtra("tehui_id", Integer.valueOf(itemData.id));
						mContext.startActivity(intentTalk);
						break;
					case 2:
						Intent intentHospital = new Intent(mContext, HospitalIntroducedActivity.class);
						intentHospital.putExtra("HospitalID", itemData.id);
						mContext.startActivity(intentHospital);
						break;
					default:
						;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;

	}

	public static class GViewHolder {
		LinearLayout baikeRecommendReadItem;
		TextView titleName;
	}

}
