/*
 * Binds article entries to a list: each row shows a rounded picture sized from the screen width,
 * an optional title and a browse count, and a tap opens a detail screen. Callers feed rows through
 * updateAdapterRefresh, which appends, and empty them with clearAllData. getView reuses recycled
 * rows through a GViewHolder kept in the view's tag. A tap goes through onViewClick to
 * intentToActivity, which records an analytics event and then starts BaikeZzsDetailsActivity with
 * the tapped entity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaikeZzsGroupListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<BaikeZzsItemEntity> pointItems;
	/**
	 * Read once from GlobalParams.screenWidth in the constructor, so rows keep the width seen at
	 * construction.
	 */
	int screenWd = 0;
	
	public BaikeZzsGroupListAdapter(Context context) {
		mContext = context;
		pointItems = new ArrayList<BaikeZzsItemEntity>();
		screenWd = GlobalParams.screenWidth;
	}
	
	/**
	 * Appends, so successive pages pile up in order; null or empty input is ignored and triggers
	 * no redraw.
	 */
	public void updateAdapterRefresh(List<BaikeZzsItemEntity> pis) {
		if (pis != null && pis.size() > 0)	{
			pointItems.addAll(pis);
			notifyDataSetChanged();
		}
	}
	
	public void clearAllData() {
		if (null != pointItems && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		if(pointItems != null){
			return pointItems.size();
		}
		return 0;
	}

	public BaikeZzsItemEntity getItem(int position) {
		return pointItems.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		try {
			// Inflate and look up child views only for a fresh row; recycled rows take their
			// holder back from the tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_baike_zzs_list_item_view, null);
				holder = new GViewHolder();
				holder.itemView = (RelativeLayout)convertView.findViewById(R.id.baike_zzs_pic_item_view);
				holder.sharePicture = (SelectableRoundedImageView) convertView.findViewById(R.id.baike_zzs_pic_shear_img);
				holder.titleTx = (TextView)convertView.findViewById(R.id.baike_zzs_info_content);
				holder.browseCount = (TextView)convertView.findViewById(R.id.baike_zzs_info_browseCount);
				
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			
			final BaikeZzsItemEntity itemData = pointItems.get(position); 
			
			// Width is screenWd - 40; for height, screenWd/16 is integer division before the 7.5
			// factor, so a width of 1080 gives 1080/16 = 67, then 67 * 7.5 = 502.5, which
			// truncates to 502.
			SystemUtils.setCustomViewParams(holder.sharePicture, screenWd - 40, (int) (screenWd/16 * 7.5));
			// The listener callbacks are empty, so loading start, failure and completion cause no
			// extra UI change.
			ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(itemData.imageUrl,566,277), 
					holder.sharePicture, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
				}
			});
			
			String title = itemData.title;
			// Both branches set visibility, so a recycled row never keeps a previous row's title
			// when this item has none.
			if(!TextUtils.isEmpty(title)){
				holder.titleTx.setVisibility(View.VISIBLE);
				holder.titleTx.setText(title);
			}else{
				holder.titleTx.setVisibility(View.GONE);
			}
			holder.browseCount.setText(String.valueOf(itemData.browseCount));
			// A new listener each bind captures this position's entity, so a recycled view opens
			// the item it now shows.
			holder.itemView.setOnClickListener(onViewClick(itemData));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
	
	public static class GViewHolder {
		RelativeLayout itemView;
		SelectableRoundedImageView sharePicture;
		TextView titleTx;
		TextView browseCount; 
	}
	
	public View.OnClickListener onViewClick(final BaikeZzsItemEntity item){
		 View.OnClickListener onclic = new View.OnClickListener(){
			 public void onClick(View view) {
				intentToActivity(item);
			}
		 };
		return onclic;
	}
	
	private void intentToActivity(BaikeZzsItemEntity item){
		// The analytics event is recorded before the screen opens; the entity travels under the
		// extra key "data".
		MobclickAgent.onEvent(mContext, "baike_id", String.valueOf(item.id));
		Intent intent = new Intent(mContext,BaikeZzsDetailsActivity.class);
		intent.putExtra("data", item);
		mContext.startActivity(intent);
	}
}
