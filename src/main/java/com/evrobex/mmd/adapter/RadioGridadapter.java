/*
 * Grid adapter for picking one circle out of a fixed list, showing an icon, a title and a
 * selection overlay per cell. Selection state lives in a Boolean list parallel to the entities
 * plus the index of the last click. Tapping a cell's icon first passes the circle id to a
 * ShareFunnythingsActivity host, if that is the context, and then moves the selection marker and
 * redraws.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ShareFunnythingsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.qz.CustomQZEntity;

import java.util.ArrayList;
import java.util.List;

public class RadioGridadapter extends BaseAdapter {
	Context context;
	
	private List<CustomQZEntity> listEntity;
	/**
	 * One flag per entity, all false at start; it must stay as long as listEntity, since getView
	 * indexes it by position.
	 */
	private List<Boolean> mImage_bs = new ArrayList<Boolean>();
	private int viewSize;
	
	/**
	 * Index of the last clicked cell, or -1 before any click.
	 */
	int itemId = -1;
	
	public RadioGridadapter(Context context,List<CustomQZEntity> listbean){
		this.context = context;
		this.listEntity = listbean;
		// Integer division gives a quarter of the screen minus a sixteenth. For a width of 1080:
		// 270 - 67 = 203.
		viewSize = GlobalParams.screenWidth/4 - GlobalParams.screenWidth/8/2;
		for(int i=0;i<listbean.size();i++){
			mImage_bs.add(false);
		}
	}
	
	@Override
	public int getCount() {
		return listEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The nested holder class below, not android.os.Handler.
		Handler handle = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_radio_grid_item_view, null);
			handle = new Handler();
			handle.imageView = (ImageView) convertView.findViewById(R.id.radio_grida_top_grid_pic);
			handle.selectPic = (ImageView) convertView.findViewById(R.id.radio_grida_select_pic);
			handle.name = (TextView) convertView.findViewById(R.id.radio_grida_name);
			convertView.setTag(handle);
		}else{
			handle = (Handler)convertView.getTag();
		}
		final CustomQZEntity entityItem = listEntity.get(position);
		
		SystemUtils.setCustomViewParams(handle.imageView,viewSize,viewSize);
		SystemUtils.setCustomViewParams(handle.selectPic,viewSize,viewSize);
		
		handle.imageView.setImageResource(entityItem.resIcon);
		handle.name.setText(entityItem.title);
		
		// Visibility is set in both branches because recycled cells would otherwise keep the
		// previous overlay.
		if (mImage_bs.get(position))
		{
			handle.selectPic.setVisibility(View.VISIBLE);
		}
		else
		{
			handle.selectPic.setVisibility(View.GONE);
		}
		
		handle.imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    if(context instanceof ShareFunnythingsActivity)
			        ((ShareFunnythingsActivity)context).setCircleId(entityItem.id);
			    
				isSelectCircle(position);
			}
		});
		
		return convertView;
	}
	
	public static class Handler{
		ImageView imageView;
		ImageView selectPic;
		TextView name;
	}
	
	/**
	 * Clears the previous pick, then toggles the clicked one. Clicking 2 then 5 leaves only 5
	 * selected. Clicking 5 again sets it false and toggles it back to true, so it stays selected.
	 */
	private void isSelectCircle(int position)
	{
		if(itemId != -1)
		{
			mImage_bs.set(itemId,false);
		}
		boolean selected = mImage_bs.get(position);
		mImage_bs.set(position,!selected);
		
		itemId = position;
		notifyDataSetChanged();
	}
}
