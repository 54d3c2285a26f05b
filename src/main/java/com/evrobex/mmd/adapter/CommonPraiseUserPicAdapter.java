/*
 * Supplies the avatar row for the users who liked a post: each cell shows a round avatar loaded
 * through the shared bitmap loader and opens that user's details page when tapped. The list passed
 * to the constructor is kept by reference, so update() changes the caller's list as well.
 * getCount() shows at most praiseUrlNum of its entries.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.model.TopLikeEntity;

import java.util.List;

/**
 * 顶贴人列表
 * 
 */
public class CommonPraiseUserPicAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Upper limit of avatars shown. It stays 0 until the constructor sets it, and with 0 the grid
	 * is empty.
	 */
	private int praiseUrlNum = 0;
	private List<TopLikeEntity> pointItems;
	
	public CommonPraiseUserPicAdapter(Context mContext, List<TopLikeEntity> pointItems, int praiseUrlNum) {
		super();
		this.mContext = mContext;
		this.pointItems = pointItems;
		this.praiseUrlNum = praiseUrlNum;
	}

	@Override
	public int getCount() {
		// Caps the visible count. With 12 likers and praiseUrlNum 8 it returns 8, with 5 likers it
		// returns 5, and with a null or empty list it returns 0.
		return (pointItems != null && pointItems.size() > 0) ? (pointItems.size() > praiseUrlNum ? praiseUrlNum:pointItems.size()) : 0;
	}
	
	/**
	 * 当前页面更新点赞人数
	 * @param items
	 * @param isAdd
	 */
	public void update(TopLikeEntity items,boolean isAdd){
		// A new liker is inserted at index 0 so it becomes the first avatar. Removing always takes
		// out index 0 and throws IndexOutOfBoundsException if the list is empty.
		if(isAdd){
			pointItems.add(0, items);
		}else{
			pointItems.remove(0);
		}
		this.notifyDataSetChanged();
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
	public View getView(int position, View converView, ViewGroup parent) {
		try {
			GViewHolder holder = null;
			if(converView == null){
				converView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_praise_pic_url_view, null);
				holder = new GViewHolder();
				holder.praisePicUrlGridImg = (CircularImageView)converView.findViewById(R.id.praise_pic_url_grid_img);
				converView.setTag(holder);
			}else{
				holder = (GViewHolder)converView.getTag();
			}
			// The load callback puts the finished bitmap on this holder's image view itself. A
			// failed load leaves the view unchanged.
			GViewHolder loadedHolder = holder;
			final TopLikeEntity itemData = pointItems.get(position);
			GlobalParams.bitmapUtils.display(holder.praisePicUrlGridImg, itemData.avatar_url, GlobalParams.bigPicDisplayConfig,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							 loadedHolder.praisePicUrlGridImg.setImageBitmap(bitmap);
						}
						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {}
			});
			// The listener is replaced on every bind, so a recycled cell opens the user of its
			// current position, not of the position it was first inflated for.
			holder.praisePicUrlGridImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,UserDetailsActivity.class);
					// The user id is sent as a String extra, converted from the entity's id.
					intent.putExtra(UserDetailsActivity.PUSH_USER_ID, String.valueOf(itemData.id));
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return converView;
	}
	
	public static class GViewHolder{
		CircularImageView praisePicUrlGridImg;
	}

}
