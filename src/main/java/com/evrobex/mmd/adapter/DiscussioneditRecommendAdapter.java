/*
 * Shows a grid or list of recommended discussion areas, where each cell has a title and an image
 * sized to about half the screen width. updateDataChanged appends entities to an internal list,
 * and getView binds each one to a recycled cell through GViewHolder. Tapping a cell opens
 * PostAreaListActivity with that entity as the "journalDate" extra. The cell width is read from
 * GlobalParams.screenWidth once, in the constructor, so that value must be set before the adapter
 * is built. Two static helpers normalise full-width characters and punctuation in strings,
 * separately from the adapter.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.PostAreaListActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.DiscussionAreaEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DiscussioneditRecommendAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiscussionAreaEntity> pointItems;
    /**
     * Cell width in pixels, fixed at construction; the cell height is derived from it in getView.
     */
    int imgeWH;
  

    public DiscussioneditRecommendAdapter(Context context) {
        this.mContext = context;
        this.pointItems = new ArrayList<DiscussionAreaEntity>();
        // Integer arithmetic: a 1080-pixel screen gives 1080 / 2 - 40 = 500.
        imgeWH = GlobalParams.screenWidth / 2-40;
    }
    /**
     * Appends rather than replaces, so successive pages build up one list; null or empty input is
     * ignored and triggers no refresh.
     */
    public void updateDataChanged(List<DiscussionAreaEntity> entitys) {
        if (entitys==null||entitys.size()<=0) {
            return;
        }
        pointItems.addAll(entitys);
        notifyDataSetChanged();
    }
    public void clearAllData() {
        // An already empty list skips the refresh.
        if (pointItems==null||pointItems.size()<=0) {
            return;
        }
        pointItems.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return pointItems!=null?pointItems.size():0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            GViewHolder holder;
            // Reuses the holder stored in the tag of a recycled view, so findViewById runs only
            // when a cell is first inflated.
            if  (convertView  ==  null)  {
                convertView  =  LayoutInflater.from(mContext).inflate(R.layout.adapter_discussion_edit_recommend_view, null);
                holder  =  new  GViewHolder();
                holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.edit_recommend_view);
                holder.editRecommendImg = (ImageView) convertView.findViewById(R.id.edit_recommend_img);
                holder.editRecommendTitle=(TextView) convertView.findViewById(R.id.edit_recommend_title);
                convertView.setTag(holder);
            }  else  {
                holder  =  (GViewHolder)  convertView.getTag();
            }
            final DiscussionAreaEntity itemData=pointItems.get(position);
            holder.editRecommendTitle.setText(itemData.title);
            // The height keeps a 29.5:11 ratio, computed in double and truncated: width 500 gives
            // 500 / 29.5 * 11 = 186.44, so 186.
            SystemUtils.setCustomViewParams(holder.itemLayout,imgeWH, (int) (imgeWH /29.5*11));
            SystemUtils.setCustomViewParams(holder.editRecommendImg,imgeWH, (int) (imgeWH /29.5*11));
            // Requests the image at 500 x 186 through getUrlImg, whatever the actual cell size;
            // all three listener callbacks do nothing.
            ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(itemData.iconUrl, 500, 186), holder.editRecommendImg, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
            // A new listener is set on every bind so that a recycled cell opens the entity now at
            // this position, not the one it showed before.
            holder.itemLayout.setOnClickListener(onViewClick(itemData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Returns a listener that captures one entity; each click starts the activity from the
     * adapter's stored context.
     */
    public View.OnClickListener onViewClick(final DiscussionAreaEntity itemData) {
        View.OnClickListener onclic=new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mContext, PostAreaListActivity.class);
                intent.putExtra("journalDate",itemData);
                mContext.startActivity(intent);
          }
        };

        return onclic;
    }


    /**
     *全角转半角
     * */
    public static String ToDBC(String input) {
        // Converts a copy of the characters, so the input string is left unchanged; null input
        // throws at toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Both bounds are exclusive, so 65280 and 65375 themselves are kept; 65281 becomes
            // 65281 - 65248 = 33.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
    /**
    *字符串去除
     */
    public static String stringFilter(String str) {
        //去除全角文字
        str = str.replaceAll("，", ",").replaceAll("！", "!").replaceAll("：", ":");
        // Removes every plain space, including inner ones; trim then drops any remaining leading
        // or trailing control characters.
        str = str.replaceAll(" ", "");
        return str.trim();
    }

    public   static class GViewHolder {
        RelativeLayout itemLayout;
        ImageView editRecommendImg;
        TextView editRecommendTitle;
    }




}
