/*
 * Grid adapter that shows square thumbnails for a list of image URLs, with no more cells than the
 * given number. Each cell is sized to a fifth of the screen width. It is loaded through Universal
 * Image Loader at 200x200, or given a default picture when its URL is empty. Clicking a cell opens
 * ShowUserPictureActivity with the whole list, converted to original-size URLs, and the clicked
 * index. The list is held by reference, so update changes the caller's list.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* @describe 点赞、评价 ,图片展示gridview的适配器(显示图片，高度等于自身宽度)
*
*/
public class HostpitalCosmeticProcedurePicAdapter extends BaseAdapter {
	private int praiseUrlNum;
	private Context mContext;
	private List<String> pointItems;

	public HostpitalCosmeticProcedurePicAdapter(Context context,List<String> pointItems,int num){
		mContext = context;
		this.pointItems = pointItems;
		this.praiseUrlNum = num;
	}

	@Override
	public int getCount() {
		// Count is min(size, praiseUrlNum). For example, with a cap of 5, 7 URLs give 5 cells and
		// 3 URLs give 3; a null list gives 0.
		return pointItems != null ? ((pointItems.size() > praiseUrlNum) ? praiseUrlNum : pointItems.size()) : 0;
	}

	/**
	 * With isAdd, the URL is inserted at the front and every existing cell shifts one place right.
	 * Otherwise the first entry is removed, which needs a non-empty list.
	 */
	public void update(String items,boolean isAdd) {
		if(isAdd){						
			pointItems.add(0,items);
			
		}else{
		    pointItems.remove(0);
		}
		notifyDataSetChanged();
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
		GViewHolder holder = null;
		try {
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hostpital_cosmetic_procedure_pic_url_view, null);
				holder = new GViewHolder();
				holder.praisePicUrlGridImg = (ImageView)convertView.findViewById(R.id.hostpital_cosmetic_procedure_pic);
				convertView.setTag(holder);
			}else{
				holder = (GViewHolder)convertView.getTag();
			}

			final String itemData = pointItems.get(position);
			// Width and height both come from screenWidth/5, which keeps each cell square.
			SystemUtils.setCustomViewParams(holder.praisePicUrlGridImg, GlobalParams.screenWidth/5, GlobalParams.screenWidth/5);
			if(TextUtils.isEmpty(itemData)){
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.public_default_pic);
				holder.praisePicUrlGridImg.setImageBitmap(bitmap);
			}else{
				ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(itemData, 200, 200),holder.praisePicUrlGridImg,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					}
				});
			}
			// The listener captures the full list and this position, so the viewer opens on the
			// clicked image while receiving every URL, including those past the cell cap.
			holder.praisePicUrlGridImg.setOnClickListener(onClickView(pointItems,position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	private View.OnClickListener onClickView(final List<String> piclist,final int picitem){
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ShowUserPictureActivity.class);
				// The cast works because intentListChange returns an ArrayList, which is
				// Serializable as putExtra requires.
				intent.putExtra("entity", (Serializable)intentListChange(piclist));
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}

	private List<String> intentListChange(List<String> picList) {
		List<String> urlList = new ArrayList<String>();
		// URLs are converted in their original order, so picitem still points at the clicked image
		// in the new list.
		for (int i = 0; i < picList.size(); i++) {
			urlList.add(HttpResponseConstance.getUrlOriginalImg(picList.get(i)));
		}
		return urlList;

	}
	
	public static class GViewHolder{
		ImageView praisePicUrlGridImg;//点赞、评价 ,展示图片
	}

}
