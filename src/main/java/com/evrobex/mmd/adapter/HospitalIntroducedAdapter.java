/*
 * Shows a list of plain strings, one TextView per row, and reuses rows through a ViewHolder held
 * in each row's tag. updateDataChanged appends items and clearAllData empties the list, and each
 * refreshes only when it changes something.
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

import java.util.ArrayList;
import java.util.List;

public class HospitalIntroducedAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Public and read directly by getView; rows follow its order.
	 */
	public  List<String> txList =new ArrayList<String>();
	public HospitalIntroducedAdapter(Context context ) {
		 inflater = LayoutInflater.from(context);
	}
	
	public void clearAllData(){
		if(txList!=null && txList.size()>0){
			txList.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends, so passing the same items twice shows them twice; null or empty input is ignored
	 * and no refresh happens.
	 */
	public void  updateDataChanged(List<String> items){
		if(items!=null && items.size()>0){
			txList.addAll(items);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return ListUtils.getSize(txList);
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null.
		return isEmpty(txList)? null :txList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_th_text_item_list_view, null);
			holder = new ViewHolder();
			holder.txItem = (TextView) convertView.findViewById(R.id.th_item_tx);
			convertView.setTag(holder);
		} else {
			holder =  (ViewHolder) convertView.getTag();
		}
		// Rows are looked up by position with no null check, so this relies on getCount bounding
		// the positions.
		holder.txItem.setText(txList.get(position));			
		return convertView;
	}
	private boolean isEmpty(List<String> txList) {
		return ListUtils.isEmpty(txList);
	}
	static  class ViewHolder {
		TextView txItem;
		
	}
}
