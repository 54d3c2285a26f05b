/*
 * Renders a list of KeywordEntity rows, each with a title and an optional square thumbnail taken
 * from the first of its image URLs. getView rebinds a recycled row on every call. It sizes the
 * thumbnail to a fifth of the screen width, hides it when there are no image URLs, and attaches a
 * click handler bound to that row's entity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The list only grows through updateDataChanged until clearAllData empties it. Each row opens
 * KeywordsDetailsActivity, and every row reports item id 0.
 */
public class WDCollectionListItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<KeywordEntity> pointItems;
	/**
	 * Thumbnail side, fixed at construction, e.g. 1080 / 5 = 216.
	 */
	int viewSize = 0;

	public WDCollectionListItemAdapter(Context c) {
		mContext = c;
		pointItems = new ArrayList<KeywordEntity>();
		viewSize = GlobalParams.screenWidth / 5;
	}

	/**
	 * Null or empty input is ignored without a refresh, so an empty page never triggers a redraw.
	 */
	public void updateDataChanged(List<KeywordEntity> entitys) {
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
	 * Any exception during binding is printed, and the view is returned with whatever was bound
	 * before the throw.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_wd_collection_view, null);
				holder = new GViewHolder();
				holder.itemView = (LinearLayout) convertView.findViewById(R.id.wd_collection_view);
				holder.shearImg = (ImageView) convertView.findViewById(R.id.wd_collection_thumbnail_img);
				holder.title = (TextView) convertView.findViewById(R.id.wd_collection_title);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final KeywordEntity itemData = pointItems.get(position);
			holder.title.setText(itemData.title);
			SystemUtils.setCustomViewParams(holder.shearImg, viewSize, viewSize);
			SystemUtils.setCustomViewParams(holder.shearImg, viewSize, viewSize);
			// Only the first URL is used. A null array and an empty one both hide the thumbnail.
			// Visibility is set in both branches, so a recycled row never keeps an earlier state.
			if (itemData.imageUrls != null && itemData.imageUrls.length > 0) {
				String imgUrl = itemData.imageUrls[0];
				holder.shearImg.setVisibility(View.VISIBLE);
				SystemUtils.setCustomViewParams(holder.shearImg, viewSize, viewSize);
				// The URL is built by getUrlImg from the first image and 200, then loaded through
				// GlobalParams.loadingImg.
				GlobalParams.loadingImg(holder.shearImg, HttpResponseConstance.getUrlImg(imgUrl, 200));
			} else {
				holder.shearImg.setVisibility(View.GONE);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, KeywordsDetailsActivity.class);
					// The entity travels under the extra key date, so the receiving screen must
					// read that key. This putExtra only compiles if KeywordEntity is Serializable
					// or Parcelable.
					intent.putExtra("date", itemData);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class GViewHolder {
		LinearLayout itemView;
		ImageView shearImg;
		TextView title;
	}
}
