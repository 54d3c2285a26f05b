/*
 * Adapter for the keyword list shown beside project details, one tappable title per ChildsEntity.
 * Data arrives only through upDataChanged. Tapping a title opens
 * SearchProjectKeywordDetailsActivity with that entity under the "data" extra.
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
 * ClassName: SearchProRighKeywordAdapter  
 * Description: 项目详情右边关键词  
 */
public class SearchProRighKeywordAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * Null until the first non-empty update, so the list starts with zero rows.
     */
    private List<ChildsEntity> pointItems;

    public SearchProRighKeywordAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * Null or empty input is ignored, so the current list stays on screen; this method cannot
     * empty the view. A non-empty list is kept by reference and replaces the old one.
     */
    public void upDataChanged(List<ChildsEntity> pointItems)
    {
        if (pointItems != null && pointItems.size() > 0)
        {
            this.pointItems = pointItems;
            
            notifyDataSetChanged();
        }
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
        // Every row reports id 0.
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.search_pro_righ_keyword_item, null);
                holder = new GViewHolder();
                holder.titleName = (TextView) convertView.findViewById(R.id.keyword_title_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GViewHolder) convertView.getTag();
            }

            // Captured as final so the click listener created below opens this row's entity.
            final ChildsEntity itemData = pointItems.get(position);
            holder.titleName.setText(itemData.title);
            
            // A new listener is set on every bind so a recycled title opens the item it now shows.
            holder.titleName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    Intent intent = new Intent(mContext, SearchProjectKeywordDetailsActivity.class);
                    intent.putExtra("data", itemData);
                    
                    mContext.startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            // Exceptions while binding are only printed; the view is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class GViewHolder
    {
        TextView titleName;
    }
}
