/*
 * Adapter for hospital search results, filled page by page through updateAdapterRefresh and
 * emptied with clearAllData. Each row shows a picture loaded with ImageLoader, the name, the
 * praise rate, a badge when the hospital is verified, and its categories as tappable tags in a
 * FlowLayout. Tapping the row logs an analytics event and opens HospitalIntroducedActivity.
 * Tapping a tag opens HospittalClassificationActivity for that category.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.HospittalClassificationActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SearchHospitalListAdapter  
 * Description: 搜索医院分类TAG  
 */
public class SearchHospitalListAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * Owned by the adapter and never null, so the null checks on it never fail.
     */
    private List<HospitalItemEntity> pointItems;
    
    int screenWd = 0;
    
    public SearchHospitalListAdapter(Context context)
    {
        mContext = context;
        pointItems = new ArrayList<HospitalItemEntity>();
        screenWd = GlobalParams.screenWidth;
    }

    /**
     * Appends new results; null or empty input is ignored and triggers no redraw.
     */
    public void updateAdapterRefresh(List<HospitalItemEntity> pis)
    {
        if (pis != null && pis.size() > 0)
        {
            pointItems.addAll(pis);
            notifyDataSetChanged();
        }
    }

    /** 负责清空页面缓存*/
    public void clearAllData()
    {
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

    /**
     * Returns the concrete type so callers need no cast.
     */
    @Override
    public HospitalItemEntity getItem(int position)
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
        // Any exception while binding is printed and the partly bound view is still returned.
        GViewHolder holder = null;
        try
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_hospital_item_view, null);
                holder = new GViewHolder();
                
                holder.itemView = (RelativeLayout)convertView.findViewById(R.id.search_hospital_item_view);
                holder.sharePicture = (SelectableRoundedImageView)convertView.findViewById(R.id.search_hospital_pic_shear_img);
                holder.name = (TextView) convertView.findViewById(R.id.search_hospital_name);
                holder.favourableRate = (TextView) convertView.findViewById(R.id.search_hospital_favourable_rate);
                holder.keywordLy = (LinearLayout) convertView.findViewById(R.id.keyword_ly);
                holder.hospitalTagView = (FlowLayout)convertView.findViewById(R.id.hospital_tag_view);
                holder.authorSign = (ImageView) convertView.findViewById(R.id.professional_author_sign);
                
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (GViewHolder) convertView.getTag();
            }
           
            final HospitalItemEntity itemData = pointItems.get(position);
            // praiseRate is placed inside HTML markup, and &nbsp; keeps the label and value on one
            // line.
            holder.favourableRate.setText(Html.fromHtml("好评率&nbsp; <font color='#FF95B9'>"+itemData.praiseRate+"</font>"));       
          
            // The null check comes first because comparing a null Integer with 1 would throw on
            // unboxing; only a value of 1 shows the badge.
            if(itemData.authentification != null && itemData.authentification == 1)
            {
                holder.authorSign.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.authorSign.setVisibility(View.GONE);
            }
            
            // Width is the screen minus 40. Height uses integer division before multiplying, so
            // for 1080: 1080 / 16 = 67, times 7.5 = 502.5, truncated to 502.
            SystemUtils.setCustomViewParams(holder.sharePicture, screenWd-40, (int) (screenWd/16*7.5));
            ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(itemData.imageUrl,560,277), holder.sharePicture,new SimpleImageLoadingListener(){

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                   
                }
            });
            
            String title = itemData.name;
            if (!TextUtils.isEmpty(title))
            {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(title);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the row layout the same height when the name is
                // empty.
                holder.name.setVisibility(View.INVISIBLE);
            }
            List<CategoryEntity> hospitalKeyword = itemData.categorys;
            // Without categories the whole keyword area is hidden; the flow layout keeps its old
            // tags but they are not visible.
            if (hospitalKeyword != null && hospitalKeyword.size() > 0)
            {
                holder.keywordLy.setVisibility(View.VISIBLE);
                setFlowView(mContext, holder.hospitalTagView, hospitalKeyword);
            }
            else
            {
                holder.keywordLy.setVisibility(View.GONE);
            }
            // Rebound on every call so a recycled row opens the hospital it now shows.
            holder.itemView.setOnClickListener(onViewClick(itemData));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class GViewHolder
    {
        RelativeLayout itemView;
        SelectableRoundedImageView sharePicture;
        TextView name;
        TextView favourableRate;
        LinearLayout keywordLy;
        FlowLayout hospitalTagView;
        ImageView authorSign;
      
    }

    public View.OnClickListener onViewClick(final HospitalItemEntity item)
    {
        View.OnClickListener onclic = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                intentToActivity(item);
            }
        };
        return onclic;
    }

    /**
     * The event value joins name and id, e.g. name "A" with id 12 gives "A   ID:  12".
     */
    private void intentToActivity(HospitalItemEntity item)
    {
        // 医院id
        MobclickAgent.onEvent(mContext, "hospital_id", item.name+"   ID:  "+String.valueOf(item.id));
        Intent intent = new Intent(mContext,HospitalIntroducedActivity.class);
        intent.putExtra("data", item);
        mContext.startActivity(intent);
    }
    
    public View.OnClickListener onClickKeyword(final CategoryEntity item)
    {
        View.OnClickListener onclic = new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(mContext,
                        HospittalClassificationActivity.class);
                intent.putExtra(
                        HospittalClassificationActivity.DATA_ENTITY,
                        item);
                mContext.startActivity(intent);
            }
        };
        return onclic;
    }
    
    /**
     * Rebuilds the tags from scratch: old children are removed first because a recycled row still
     * holds the previous hospital's tags.
     */
    private void setFlowView(Context context, FlowLayout mFlowLayout,List<CategoryEntity> hospitalKeyword)
    {
        mFlowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int i = 0; i < hospitalKeyword.size(); i++)
        {
            // Inflated against the flow layout so it gets that parent's layout params, but not
            // attached, since addView attaches it below.
            TextView tv = (TextView) mInflater.inflate(R.layout.view_hospital_label_tv, mFlowLayout, false);
            tv.setText(hospitalKeyword.get(i).title);
            tv.setOnClickListener(onClickKeyword(hospitalKeyword.get(i)));
            mFlowLayout.addView(tv);
        }
    }
}
