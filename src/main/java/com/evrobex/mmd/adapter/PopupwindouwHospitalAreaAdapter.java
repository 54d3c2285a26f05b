/*
 * Shows a list of hospital areas, one text row per entry. The list passed to the constructor is
 * kept by reference, and a null list shows as empty.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.model.HospitalAreaEntity;

import java.util.List;

public class PopupwindouwHospitalAreaAdapter extends BaseAdapter {
    private List<HospitalAreaEntity> pointItems;
    private Context mContext;

    public PopupwindouwHospitalAreaAdapter(Context context, List<HospitalAreaEntity> pointItems) {
        this.mContext = context;
        this.pointItems = pointItems;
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
        // Binding errors are printed and the row is still returned.
        try {
            GViewHolder holder;
            // A new row looks up its single text view once and stores it in the holder tag;
            // recycled rows reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_popupwindouw_hospital_area_view, null);
                holder = new GViewHolder();
                holder.typeTitle = (TextView) convertView.findViewById(R.id.hospital_area_tx);
                convertView.setTag(holder);
            } else {
                holder = (GViewHolder) convertView.getTag();
            }
            HospitalAreaEntity itemData = pointItems.get(position);
            // Each row shows only the area text of its entry.
            holder.typeTitle.setText(itemData.area);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's text view between uses of the row.
     */
    public static class GViewHolder {
        TextView typeTitle;
    }
}
