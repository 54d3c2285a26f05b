/*
 * Binds a caller-supplied list of DoctorEntity objects to grid cells. Each cell shows a circular
 * photo, the doctor's name and the goodAt text. The list is held by reference and only read, and
 * every cell reports id 0.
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
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.DoctorEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.List;

public class THProjectDoctorsGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<DoctorEntity> pointItems;

	public THProjectDoctorsGridAdapter(Context c, List<DoctorEntity> pointItems) {
		mContext = c;
		this.pointItems = pointItems;
	}

	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	public Object getItem(int position) {
		return pointItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Exceptions from inflating, view lookup or binding are printed and swallowed. The view is
	 * returned either way.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_project_doctor_info_view, null);
				holder = new GViewHolder();
				holder.doctorPicture = (CircularImageView) convertView.findViewById(R.id.th_details_doctor_picture);
				holder.doctorName = (TextView) convertView.findViewById(R.id.th_details_doctor_name);
				holder.doctorInfo = (TextView) convertView.findViewById(R.id.th_details_doctor_info);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			// The photo is a square a third of the screen wide, e.g. 1080 / 3 = 360 per side. It
			// is resized on every bind, before the entity is read.
			SystemUtils.setCustomViewParams(holder.doctorPicture, GlobalParams.screenWidth / 3, GlobalParams.screenWidth / 3);
			DoctorEntity itemData = pointItems.get(position);
			holder.doctorName.setText(itemData.name);
			holder.doctorInfo.setText(itemData.goodAt);
			// The photo URL is built by getUrlImg from imageUrl and 200, then handed to
			// GlobalParams.loadingImg.
			GlobalParams.loadingImg(holder.doctorPicture, HttpResponseConstance.getUrlImg(itemData.imageUrl, 200));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder {
		CircularImageView doctorPicture;
		TextView doctorName;
		TextView doctorInfo;
	}

}
