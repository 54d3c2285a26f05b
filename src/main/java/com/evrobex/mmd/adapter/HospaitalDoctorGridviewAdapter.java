/*
 * Binds doctor entries to recycled rows, each showing a circular avatar sized to a quarter of the
 * screen width, a name, a summary and a flow of category tags. Data arrives through update, which
 * replaces the list, or updateDataChanged, which appends to it, and clearAllData empties it. A row
 * tap starts DoctorActivity with that doctor, and a tag tap starts HospittalClassificationActivity
 * with that category. A nested bitmap callback passes each loaded bitmap to fadeInDisplay, which
 * fades it in over 500 ms.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.DoctorActivity;
import com.evrobex.mmd.activity.HospittalClassificationActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.model.DoctorEntity;
import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.ArrayList;
import java.util.List;

public class HospaitalDoctorGridviewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Static, so one instance is shared as the first layer of every fade that fadeInDisplay
     * creates.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            android.R.color.transparent);
    /**
     * Starts as an empty list and is only ever replaced by a non-empty one, so it is never null
     * here. After update it is the caller's own list, not a copy.
     */
    private List<DoctorEntity> pointItems;

    public HospaitalDoctorGridviewAdapter(Context context) {
        this.mContext = context;
        pointItems = new ArrayList<DoctorEntity>();
        viewSize = GlobalParams.screenWidth;
    }

    public void clearAllData() {
        if (pointItems != null && pointItems.size() > 0) {
            pointItems.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends, for example for paging. Null or empty input is ignored with no redraw.
     */
    public void updateDataChanged(List<DoctorEntity> entitys) {
        if (entitys != null && entitys.size() > 0) {
            pointItems.addAll(entitys);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pointItems != null ? pointItems.size() : 0;
    }

    /**
     * Set once from GlobalParams.screenWidth in the constructor. For example, a width of 1080
     * gives an avatar of 270 by 270.
     */
    int viewSize;

    // 刷新数据
    public void update(List<DoctorEntity> items) {
        // A null or empty list leaves the old items in place, so clearAllData is the only way to
        // empty the adapter.
        if (items != null && items.size() > 0) {
            pointItems = items;
            this.notifyDataSetChanged();
        }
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
        // Reuses the holder from a recycled view. The row listener and the tag flow are rebuilt on
        // every bind, so they match this position's doctor. Exceptions are printed, and the view
        // is returned as far as it got bound.
        try {
            final GViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.adapter_hospaital_doctor_item_view, null);
                holder = new GViewHolder();
                holder.doctorpic = (CircularImageView) convertView
                        .findViewById(R.id.hospaital_doctor_info_img);
                holder.userName = (TextView) convertView
                        .findViewById(R.id.hospaital_doctor_info_user_name);
                holder.doctorAbstract = (TextView) convertView
                        .findViewById(R.id.hospaital_doctor_info_abstract);
                holder.doctorItem = (RelativeLayout) convertView
                        .findViewById(R.id.hospaital_doctor_item_view);
                holder.keywordLy = (LinearLayout) convertView.findViewById(R.id.keyword_ly);
                holder.doctorTag = (FlowLayout) convertView.findViewById(R.id.doctor_tag_id);
                convertView.setTag(holder);
            } else {
                holder = (GViewHolder) convertView.getTag();
            }
            final DoctorEntity itemData = pointItems.get(position);
            holder.doctorItem.setOnClickListener(onClickDoctorItem(itemData));
            SystemUtils.setCustomViewParams(holder.doctorpic, viewSize / 4, viewSize / 4);
            GlobalParams.loadingImg(holder.doctorpic,
                    HttpResponseConstance.getUrlImg(itemData.imageUrl, 150, 150));
            holder.userName.setText(itemData.name);
            holder.doctorAbstract.setText(itemData.content);
            final List<CategoryEntity> hospitalKeyword = itemData.categorys;
            // Hiding keywordLy when there are no categories stops a recycled row from showing the
            // previous doctor's tags.
            if (hospitalKeyword!=null&&hospitalKeyword.size() > 0) {
                holder.keywordLy.setVisibility(View.VISIBLE);
                setFlowView(mContext, holder.doctorTag, hospitalKeyword);
            }else{
                holder.keywordLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class GViewHolder {
        CircularImageView doctorpic;
        TextView userName, doctorAbstract;
        RelativeLayout doctorItem;
        LinearLayout keywordLy;
        FlowLayout doctorTag;
    }

    /**
     * setFlowView attaches this listener to each tag label. It passes the category as an extra
     * under HospittalClassificationActivity.DATA_ENTITY.
     */
    public View.OnClickListener onClickKeyword(final CategoryEntity item) {
        View.OnClickListener onclic = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HospittalClassificationActivity.class);
                intent.putExtra(HospittalClassificationActivity.DATA_ENTITY, item);
                mContext.startActivity(intent);
            }
        };
        return onclic;
    }

    public View.OnClickListener onClickDoctorItem(final DoctorEntity item) {
        View.OnClickListener onclic = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DoctorActivity.class);
                intent.putExtra("data", item);
                mContext.startActivity(intent);
            }
        };
        return onclic;
    }

    /**
     * An inner, non-static class, so it can call the adapter's fadeInDisplay when a load
     * completes.
     */
    public class CustomBitmapLoadCallBack extends
            DefaultBitmapLoadCallBack<ImageView> {
        private final GViewHolder holder;

        public CustomBitmapLoadCallBack(GViewHolder holder) {
            this.holder = holder;
        }

        /**
         * The empty body means no progress is shown while a bitmap loads.
         */
        @Override
        public void onLoading(ImageView container, String uri,
                BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri,
                Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }
    }

    /**
     * Layers the shared start drawable under the bitmap in a new TransitionDrawable and
     * cross-fades between them over 500 ms. Because a new TransitionDrawable is built on each
     * call, every image view animates on its own.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] {
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap) });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    private void setFlowView(Context context, FlowLayout mFlowLayout,
            List<CategoryEntity> hospitalKeyword) {
        // Clears old labels first; without this, a recycled row would append new tags after the
        // previous doctor's.
        mFlowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        TextView tv;
        for (int i = 0; i < hospitalKeyword.size(); i++) {
            // Inflated with the flow as parent but not attached, so the label gets that parent's
            // layout params before addView adds it.
            tv = (TextView) mInflater.inflate(R.layout.view_diary_label_tv,
                    mFlowLayout, false);
            tv.setText(hospitalKeyword.get(i).title);
            tv.setOnClickListener(onClickKeyword(hospitalKeyword.get(i)));
            mFlowLayout.addView(tv);
        }
    }

}
