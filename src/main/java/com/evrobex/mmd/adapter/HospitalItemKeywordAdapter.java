/*
 * Shows the title of each ChildsEntity as a row; tapping a title opens
 * SearchProjectKeywordDetailsActivity with that entity under the "data" extra. The list stays null
 * until upDataChanged first receives a non-empty list, and getCount returns 0 until then.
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
import com.evrobex.mmd.activity.SearchProjectKeywordDetailsActivity;
import com.evrobex.mmd.model.project.ChildsEntity;

import java.util.List;

/**
 * 医院详细-项目群key
 * */

public class HospitalItemKeywordAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChildsEntity> pointItems;

	public HospitalItemKeywordAdapter(Context context) {
		mContext = context;
	}
	/**
	 * Takes the caller's list object as is; null or empty input keeps the previous list, so the
	 * adapter cannot be emptied through this method.
	 */
	public void upDataChanged(List<ChildsEntity>  pointItems){
		if(pointItems!=null && pointItems.size()>0){
			this.pointItems =pointItems;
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
	public View getView(int position, View convertView,final ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_pro_righ_keyword_item, null);
				holder = new GViewHolder();
				holder.titleName=(TextView) convertView.findViewById(R.id.keyword_title_name);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final ChildsEntity itemData = pointItems.get(position);
			
			holder.titleName.setText(itemData.title);
			
			// The listener is set again on each bind, so a reused row opens the entity now at its
			// position.
			holder.titleName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(mContext,SearchProjectKeywordDetailsActivity.class);
					intent.putExtra("data", itemData);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// A binding error is only logged, and the row is returned as far as binding got.
			e.printStackTrace();
		}
		return convertView;
	}
	
	
	
	 /**
	  * Holds the title view, cached in the row's tag.
	  */
	 public static class GViewHolder{
		TextView titleName;
	}
}
