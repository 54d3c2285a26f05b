/*
 * Renders project cards in a list. getView binds each THProjectEntity to a recycled row: a banner
 * image, title, date range, two prices, a participant count, a badge icon with its label, and an
 * overlay image chosen from the end date and the remaining quota. Data grows only through
 * updateDataChanged, which appends, until clearAllData empties it. Both refresh the list only when
 * they change something. Tapping a card logs an analytics event and opens TehuiDetailsActivity
 * with the entity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class THListAdapter extends BaseAdapter {
	private Context mContext;
	private List<THProjectEntity> pointItems;
	/**
	 * The screen width is read once at construction, and every banner size below derives from it.
	 */
	int screenW;

	public THListAdapter(Context c) {
		mContext = c;
		pointItems = new ArrayList<THProjectEntity>();
		screenW = GlobalParams.screenWidth;
	}

	/**
	 * Appends rather than replaces. Null or empty input is ignored without a refresh.
	 */
	public void updateDataChanged(List<THProjectEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	public Object getItem(int position) {
		return pointItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A throw at any step is caught and printed. The row keeps the values bound up to that point,
	 * plus any left over from its recycled view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_th_view, null);
				holder = new GViewHolder();
				holder.itemView = (LinearLayout) convertView.findViewById(R.id.th_item_view);
				holder.displayPictures = (SelectableRoundedImageView) convertView.findViewById(R.id.th_display_pictures);
				holder.title = (TextView) convertView.findViewById(R.id.th_title);
				holder.timePeriod = (TextView) convertView.findViewById(R.id.th_time_period);
				holder.tuijianTitle = (TextView) convertView.findViewById(R.id.tuijian_title);
				holder.youhuiPrice = (TextView) convertView.findViewById(R.id.tehui_youhui_price);
				holder.endState = (SelectableRoundedImageView) convertView.findViewById(R.id.th_end_state_img);
				holder.actualPrice = (TextView) convertView.findViewById(R.id.tehui_actual_price);
				holder.smallPictures = (ImageView) convertView.findViewById(R.id.th_small_pictures);
				holder.canyuNum = (TextView) convertView.findViewById(R.id.tehui_participate_in_num);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final THProjectEntity itemData = pointItems.get(position);
			// The banner height divides by 16 in integers before scaling. For example, a width of
			// 1080 gives 1080 / 16 = 67, and 67 * 7.5 = 502.5, cast to 502. The banner width is
			// the screen width less 40.
			SystemUtils.setCustomViewParams(holder.displayPictures, screenW - 40, (int) ((screenW / 16) * 7.5));
			SystemUtils.setCustomViewParams(holder.endState, screenW - 40, (int) ((screenW / 16) * 7.5));
			// A new listener is made on every bind, so a recycled row opens the item it now shows,
			// not the one it was first built for.
			holder.itemView.setOnClickListener(onViewClick(itemData));
			// The image URL is built from imageUrl with 560 and the banner height computed above.
			// The listener callbacks are empty.
			ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(itemData.imageUrl, 560, (int) ((screenW / 16) * 7.5)),
					holder.displayPictures, new SimpleImageLoadingListener() {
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
			String titleName = itemData.name;
			// Every slash is stripped from the name. A null name throws here, and the catch leaves
			// the row partly bound.
			if (titleName.indexOf("/") != -1) {
				titleName = titleName.replace("/", "");
			}
			if (!TextUtils.isEmpty(titleName)) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(titleName);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			// Each time is cut after its first five characters, and the next dash becomes 月. A
			// time in yyyy-MM-dd form yields MM月dd, then 日 is appended, and the two parts are
			// joined by ——. Both times need more than five characters.
			holder.timePeriod.setText(itemData.startTime.substring(5).replace("-", "月") + "日" + "——" + itemData.offTime.substring(5).replace("-", "月")
					+ "日");

			// Remaining places are the quota passed through Integer.valueOf, minus contract. Only
			// an exact zero counts as full below.
			int shengNum = Integer.valueOf(itemData.quota) - itemData.contract;

			// This check runs first, so an item past its end shows th_state_img10 even when it is
			// also full. The end is the last second of offTime's day, compared with the current
			// time as formatted by SystemUtils.formatTime.
			if (SystemUtils.dateCampare(itemData.offTime + " 23:59:59", SystemUtils.formatTime(new Date().getTime())) < 0) {
				holder.endState.setVisibility(View.VISIBLE);
				holder.endState.setImageResource(R.drawable.th_state_img10);
			} else if (shengNum == 0) {
				holder.endState.setVisibility(View.VISIBLE);
				holder.endState.setImageResource(R.drawable.th_state_img11);
			} else {
				holder.endState.setVisibility(View.GONE);
			}

			holder.canyuNum.setText(String.valueOf(itemData.rank) + mContext.getString(R.string.dongxin_num));
			holder.youhuiPrice.setText("¥" + itemData.salePrice);
			holder.actualPrice.setText("¥" + itemData.originalPrice);
			// Paint.setFlags replaces the paint's whole flag set with strike-through alone; it
			// does not add to the existing flags.
			holder.actualPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

			// Label and icon are reset to the first entry before the switch, so a recycled row
			// never keeps an earlier badge. Badge n from 1 to 9 picks label thState[n-1] and icon
			// th_state_img n, so the array needs at least nine entries. Any other badge falls back
			// to the first entry.
			String[] thState = mContext.getResources().getStringArray(R.array.tehui_item_state);
			holder.tuijianTitle.setText(thState[0]);
			holder.smallPictures.setImageResource(R.drawable.th_state_img1);
			switch (itemData.badge) {
			case 1:
				holder.tuijianTitle.setText(thState[0]);
				holder.smallPictures.setImageResource(R.drawable.th_state_img1);
				break;
			case 2:
				holder.smallPictures.setImageResource(R.drawable.th_state_img2);
				holder.tuijianTitle.setText(thState[1]);
				break;
			case 3:
				holder.smallPictures.setImageResource(R.drawable.th_state_img3);
				holder.tuijianTitle.setText(thState[2]);
				break;
			case 4:
				holder.smallPictures.setImageResource(R.drawable.th_state_img4);
				holder.tuijianTitle.setText(thState[3]);
				break;
			case 5:
				holder.smallPictures.setImageResource(R.drawable.th_state_img5);
				holder.tuijianTitle.setText(thState[4]);
				break;
			case 6:
				holder.smallPictures.setImageResource(R.drawable.th_state_img6);
				holder.tuijianTitle.setText(thState[5]);
				break;
			case 7:
				holder.smallPictures.setImageResource(R.drawable.th_state_img7);
				holder.tuijianTitle.setText(thState[6]);
				break;
			case 8:
				holder.smallPictures.setImageResource(R.drawable.th_state_img8);
				holder.tuijianTitle.setText(thState[7]);
				break;
			case 9:
				holder.smallPictures.setImageResource(R.drawable.th_state_img9);
				holder.tuijianTitle.setText(thState[8]);
				break;
			default:
				holder.tuijianTitle.setText(thState[0]);
				holder.smallPictures.setImageResource(R.drawable.th_state_img1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Captures the entity, so the handler needs no position lookup. The handler sends the id as
	 * the projec_id analytics event, then starts the details screen with the entity under the
	 * extra key data. This putExtra only compiles if THProjectEntity is Serializable or
	 * Parcelable.
	 */
	private View.OnClickListener onViewClick(final THProjectEntity itemData) {
		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "projec_id", String.valueOf(itemData.id));
				final Intent intent = new Intent(mContext, com.evrobex.mmd.activity.TehuiDetailsActivity.class);
				intent.putExtra("data", itemData);

				mContext.startActivity(intent);
			}

		};
		return onclick;
	}

	public static class GViewHolder {
		LinearLayout itemView;
		SelectableRoundedImageView displayPictures;
		TextView title;
		TextView timePeriod;
		TextView tuijianTitle;
		TextView youhuiPrice;
		SelectableRoundedImageView endState;
		TextView actualPrice;
		ImageView smallPictures;
		TextView canyuNum;
	}

}
