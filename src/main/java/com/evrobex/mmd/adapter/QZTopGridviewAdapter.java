/*
 * Backs a grid of circle categories held as CustomQZEntity items, where position 4 always renders
 * as a logo cell instead of a category. updateDataChanged and changedListData insert a blank
 * placeholder at index 4 to reserve that slot, while update swaps in a list without one. Tapping a
 * category cell opens QZKeywordsActivity with the entity under "data". fadeInDisplay and
 * CustomBitmapLoadCallBack give bitmaps loaded through the xUtils loader a 500 ms fade-in.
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
import com.evrobex.mmd.activity.QZKeywordsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.qz.CustomQZEntity;

import java.util.ArrayList;
import java.util.List;

public class QZTopGridviewAdapter extends BaseAdapter {
	/**
	 * Starting layer of the fade built in fadeInDisplay.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	private Context mContext;
	private List<CustomQZEntity> pointItems;
	int viewSize;
	public QZTopGridviewAdapter(Context context) {
		this.mContext = context;
		this.pointItems = new ArrayList<CustomQZEntity>();
		// The square icon side is a fifth of the screen width minus half of a twelfth, using
		// integer division; at 1080 that is 216 - 45 = 171.
		viewSize = GlobalParams.screenWidth / 5 - (GlobalParams.screenWidth / 12) /2;
	}

	public void clearAllData() {
		if (this.pointItems != null && this.pointItems.size() > 0) {
			this.pointItems.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends, then inserts a blank entity at index 4 so that the logo takes that slot. After the
	 * append the list must hold at least four entries, or add throws IndexOutOfBoundsException
	 * outside any catch. Each call inserts another placeholder.
	 */
	public void updateDataChanged(List<CustomQZEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			this.pointItems.addAll(entitys);
			this.pointItems.add(4, new CustomQZEntity());
			notifyDataSetChanged();
		}
	}
	/**
	 * Clears the old list, then adopts the caller's list itself and inserts the placeholder into
	 * it, so the caller's list is modified and shared with the adapter. The four-entry minimum
	 * applies here too.
	 */
	public void changedListData(List<CustomQZEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			clearAllData();
			this.pointItems = entitys;
			this.pointItems.add(4, new CustomQZEntity());
			notifyDataSetChanged();
		}
	}
	public int getCount() {
		return this.pointItems != null ? this.pointItems.size() : 0;
	}
	/**
	 * Adopts the caller's list as it is, without a placeholder; position 4 still renders as the
	 * logo and hides whatever entry sits there.
	 */
	public void update(List<CustomQZEntity> items){
		if(items != null && items.size() > 0){
			this.pointItems = items;
			notifyDataSetChanged();
		}
	}
	public Object getItem(int position) {
		return this.pointItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder;
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_qz_top_grid_item_view, null);
				holder = new GViewHolder();
				holder.itemView = (RelativeLayout) convertView.findViewById(R.id.qz_adapter_item_view);
				holder.picLy = (LinearLayout) convertView.findViewById(R.id.qz_item_ly);
				holder.pic = (ImageView) convertView.findViewById(R.id.top_grid_pic);
				holder.logo = (LinearLayout) convertView.findViewById(R.id.qz_menu_logo);
				holder.titleName = (TextView) convertView.findViewById(R.id.circle_type_name);
				holder.todayNum = (TextView) convertView.findViewById(R.id.current_circle_today_num);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			
			final CustomQZEntity itemData = this.pointItems.get(position);
			// Position 4 is the logo cell whatever its entry is, and a null entry at any other
			// position also falls to the logo branch.
			if(position != 4 && itemData != null){
				holder.itemView.setBackgroundResource(R.drawable.selector_qz_categorized_item_bg);
				holder.picLy.setVisibility(View.VISIBLE);
				holder.logo.setVisibility(View.GONE);
				SystemUtils.setCustomViewParams(holder.pic, viewSize, viewSize);
				holder.titleName.setText(itemData.title);
				holder.todayNum.setText("今日" + itemData.todayPostNumber); 
				// resIcon is a drawable resource id, so the icon comes from local resources rather
				// than a URL.
				holder.pic.setImageResource(itemData.resIcon);
				// The listener sits on picLy, which the logo branch hides, so a recycled logo cell
				// cannot be tapped through to an earlier entry.
				holder.picLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent1 = new Intent(mContext,QZKeywordsActivity.class);
						intent1.putExtra("data", itemData);
						mContext.startActivity(intent1);
					}
				});
			}else{
				holder.itemView.setBackgroundResource(mContext.getResources().getColor(R.color.transparent_cl));
				holder.picLy.setVisibility(View.GONE);
				holder.logo.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	public static class GViewHolder {
		RelativeLayout itemView;
		LinearLayout picLy;
		ImageView pic;
		LinearLayout logo;
		TextView titleName;
		TextView todayNum;
	}
	/**
	 * Cross-fades from TRANSPARENT_DRAWABLE to the loaded bitmap over 500 ms by setting a
	 * two-layer TransitionDrawable and starting it.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * Load callback for the xUtils bitmap loader that shows each completed bitmap through
	 * fadeInDisplay and ignores progress updates.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		private final GViewHolder holder;

		public CustomBitmapLoadCallBack(GViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}
	}
}
