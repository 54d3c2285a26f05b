/*
 * Fills a grid of circle categories, each cell showing an icon, a title and today's post count,
 * and opening the circle's detail screen on tap when the user is logged in. Pages of entities are
 * appended through updateDataChanged, which also inserts one empty placeholder entity on the first
 * page. update replaces the list outright and clearAllData empties it. Icons load through the
 * shared xUtils bitmap loader with a callback that fades each bitmap in.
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
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.QZDetailsActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.qz.QZItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ShearFunnyGridviewAdapter extends BaseAdapter {
	private Context mContext;
	private List<QZItemEntity> pointItems;// 数据
	int viewSize;

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	public ShearFunnyGridviewAdapter(Context mContext) {
		this.mContext = mContext;
		pointItems = new ArrayList<QZItemEntity>();
		// Cell side is a quarter minus an eighth of the screen width. For example, width 1080
		// gives 270 - 135 = 135 px.
		viewSize = (GlobalParams.screenWidth / 4) - (GlobalParams.screenWidth / 8);
	}

	public void clearAllData() {
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	public void updateDataChanged(List<QZItemEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			// Must be read before addAll, because afterwards the list is no longer empty.
			boolean firstPage = pointItems.isEmpty();
			pointItems.addAll(entitys);
			// Inserts an empty entity at index 4 once, on a first page with at least 4 entries.
			// Later items shift by one.
			if (firstPage && pointItems.size() >= 4) {
				// For example, a first page of 6 becomes 7 entries: the placeholder sits at index
				// 4, and the former items 4 and 5 move to 5 and 6. Later pages never add another
				// placeholder.
				pointItems.add(4, new QZItemEntity());
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.pointItems != null ? this.pointItems.size() : 0;
	}

	public void update(List<QZItemEntity> items) {
		// Takes the list as given, with no placeholder inserted. A null list makes getCount return
		// 0.
		this.pointItems = items;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return this.pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_shear_funny_grid_item_view, null);
				holder = new GViewHolder();
				holder.picLy = (LinearLayout) convertView.findViewById(R.id.qz_top_pic_ly);
				holder.pic = (ImageView) convertView.findViewById(R.id.top_grid_pic);
				holder.titleName = (TextView) convertView.findViewById(R.id.circle_type_name);
				holder.todayNum = (TextView) convertView.findViewById(R.id.current_circle_today_num);
				convertView.setTag(holder);

			} else {
				holder = (GViewHolder) convertView.getTag();
			}

			final QZItemEntity itemData = this.pointItems.get(position);

			SystemUtils.setCustomViewParams(holder.pic, viewSize, viewSize);
			holder.titleName.setText(itemData.title);
			holder.todayNum.setText("今日" + itemData.todayPostNumber);
			// The callback replaces the loader's default display with a fade-in once the bitmap
			// arrives.
			GlobalParams.bitmapUtils.display(holder.pic, itemData.iconUrl, new CustomBitmapLoadCallBack(holder));

			// The listener is recreated on each bind, so a recycled cell opens the entity it
			// currently shows.
			holder.picLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (LoginHelper.getInstance().isLoginOK()) {// 用户是否已登录
						Intent intent = new Intent(mContext, QZDetailsActivity.class);
						// Sends the whole entity under the key "qzentity".
						intent.putExtra("qzentity", itemData);
						mContext.startActivity(intent);
					} else {
						LoginHelper.getInstance().userLogin(mContext);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public static class GViewHolder {
		ImageView pic;
		TextView titleName;// 分类名称
		TextView todayNum;// 今日最新
		LinearLayout picLy;
	}

	/**
	 * xutil bitmap. 淡入显示
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// A two-layer drawable cross-fades from the transparent layer to the loaded bitmap over
		// 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

		private final GViewHolder holder;

		public CustomBitmapLoadCallBack(GViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Ignores uri, config and source, so every completed load fades in the same way.
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

	}
}
