/*
 * Adapter that lists project names as text tags, coloured by each entity's isSelect flag. It keeps
 * a reference to the caller's list rather than a copy, so changes to the entities' flags show on
 * the next redraw, and updateListChange swaps the whole list.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.model.th.THProjectEntity;

import java.util.List;

/**
 * 医院项目
 */
public class ReHospitalProjectNamesAdapter extends BaseAdapter
{

    private Context mContext;

    private List<THProjectEntity> pointItems;

    public ReHospitalProjectNamesAdapter(Context context, List<THProjectEntity> pointItems)
    {
        // Held by reference; null is allowed and yields an empty list.
        this.pointItems = pointItems;

        mContext = context;
    }

    /**
     * Replaces the list outright, with no merging; passing null empties the view.
     */
    public void updateListChange(List<THProjectEntity> pointItems)
    {
        this.pointItems = pointItems;

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return pointItems != null ? pointItems.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {

        return pointItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        try
        {
            GViewHolder holder;

            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_add_tag_item, null);
                holder = new GViewHolder();
                holder.tagTx = (TextView) convertView.findViewById(R.id.tag_tx);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GViewHolder) convertView.getTag();
            }

            // Every slash is removed from the displayed name, so "a/b" shows as "ab".
            holder.tagTx.setText(pointItems.get(position).name.replace("/", ""));

            // Both colours are set explicitly so a recycled row does not keep the previous
            // highlight.
            if (pointItems.get(position).isSelect)
            {
                holder.tagTx.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
            }
            else
            {
                holder.tagTx.setTextColor(mContext.getResources().getColor(R.color.common_title_cl));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class GViewHolder
    {

        TextView tagTx;

    }

}
