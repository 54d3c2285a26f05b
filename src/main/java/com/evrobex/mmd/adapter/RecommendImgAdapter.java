/*
 * Adapter for a grid of square image thumbnails given as URL strings. It holds the caller's list
 * by reference, so clearAllData empties that same list. Tapping a thumbnail opens
 * ShowUserPictureActivity with the whole list and the tapped position.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;

import java.io.Serializable;
import java.util.List;

public class RecommendImgAdapter extends BaseAdapter
{

    private List<String> pointItems;

    private Context mContext;
    
    int imgeWH;
    
    public RecommendImgAdapter(Context context,List<String> imgLis)
    {
        mContext = context;
        // Not copied; later changes to this list by the caller appear here after the next notify.
        pointItems = imgLis;
        
        // Half the screen width minus 100, e.g. 1080 / 2 - 100 = 440, used as both sides of each
        // thumbnail.
        imgeWH = GlobalParams.screenWidth/2 - 100;
    }

    /** 负责清空页面缓存*/
    public void clearAllData()
    {
        // Clears the caller's list too, because it is the same object.
        if (pointItems != null && pointItems.size() > 0)
        {
            pointItems.clear();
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recommend_img_view, null);
                holder = new GViewHolder();
                holder.displayPic = (SelectableRoundedImageView) convertView.findViewById(R.id.recommend_img);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (GViewHolder) convertView.getTag();
            }
            
            final String itemData = pointItems.get(position);
            SystemUtils.setCustomViewParams(holder.displayPic, imgeWH, imgeWH);

            GlobalParams.onLoadHttpImgUrl(holder.displayPic, itemData, 350);
            
            // A new listener is attached on every bind so a recycled view opens the position it
            // now shows.
            holder.displayPic.setOnClickListener(onViewClick(position));
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class GViewHolder
    {
       SelectableRoundedImageView displayPic;
    }

    public View.OnClickListener onViewClick(final int picitem)
    {
        View.OnClickListener onclic = new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
              Intent intent = new Intent(mContext,ShowUserPictureActivity.class);
                
              // The cast succeeds only if the list's runtime class implements Serializable;
              // otherwise the click throws ClassCastException.
              intent.putExtra("entity", (Serializable)pointItems);
              intent.putExtra("picitem", picitem);
              
              mContext.startActivity(intent);
            }
        };
        return onclic;
    }
}
