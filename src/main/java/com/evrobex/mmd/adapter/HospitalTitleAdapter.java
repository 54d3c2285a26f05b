/*
 * Adapter for a row of title tabs. upDataChanged replaces the held list with the caller's own list
 * object when that list is non-empty. getView draws each title, giving entries whose isSelect flag
 * is set black bold text on a tag background, and others the keyword colour on a transparent
 * background.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.model.hospital.HospitalTypeEntiy;

import java.util.List;

/**
* @describe 某个页面中，顶部标题适配器
*
*/
public class HospitalTitleAdapter extends BaseAdapter {

	private Context mContext;
	private List<HospitalTypeEntiy> pointItems;

	public HospitalTitleAdapter(Context context){
		mContext = context;
		
	}
	
	public void upDataChanged(List<HospitalTypeEntiy> pointItems){
		// A null or empty list is ignored, so the previous titles stay shown. Before the first
		// non-empty call the list is null and getCount reports 0.
		if(pointItems != null && pointItems.size() > 0){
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
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		try {
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_qz_keyword_title_item, null);
				holder = new GViewHolder();
				holder.titleName = (TextView)convertView.findViewById(R.id.keyword_title_name);
				convertView.setTag(holder);
			}else{
				holder = (GViewHolder)convertView.getTag();
			}

			final HospitalTypeEntiy itemData = pointItems.get(position);
			holder.titleName.setText(itemData.title);
			// Both branches set colour, background and boldness, so a recycled view never keeps
			// the selected styling of a different title.
			if(itemData.isSelect){
				holder.titleName.setTextColor(mContext.getResources().getColor(android.R.color.black));
				holder.titleName.setBackgroundResource(R.drawable.hospital_tag_item_bg);
				holder.titleName.getPaint().setFakeBoldText(true);//标题字体加粗
			}else{
				holder.titleName.setTextColor(mContext.getResources().getColor(R.color.qz_keyword_cl));
				holder.titleName.setBackgroundResource(android.R.color.transparent);
				holder.titleName.getPaint().setFakeBoldText(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder{
		TextView titleName;//标题
	}

}
