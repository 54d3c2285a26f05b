/*
 * Binds a list of THProjectEntity items to grid cells, each showing a square image, the sale
 * price, the original price struck through, the name and an optional badge. Tapping a cell's image
 * opens TehuiDetailsActivity with that item. Callers fill the list with updateDataChanged
 * (append), update (replace) or clearAllData. Each of these refreshes the grid only when it
 * changes something. getView reads the list by position and reuses inflated cells through
 * GViewHolder. Images load through Universal Image Loader; a fade-in helper and an xUtils bitmap
 * callback that calls it are also defined here.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HospaitalProjectGridviewAdapter extends BaseAdapter{
	private Context mContext;
	private List<THProjectEntity> pointItems;
	/**
	 * Screen width, read once in the constructor; getView derives the square image side from it.
	 */
	int viewSize;
	/**
	 * Badge labels from the tehui_item_state array; badge value n in getView reads index n-1, so
	 * the array needs nine entries to cover badges 1 to 9.
	 */
	String[] thState;
	/**
	 * First layer of the crossfade built in fadeInDisplay.
	 */
	private final static ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	public HospaitalProjectGridviewAdapter(Context context) {
		mContext = context;
		pointItems =new ArrayList<THProjectEntity>();
		viewSize =GlobalParams.screenWidth;
		thState=mContext.getResources().getStringArray(R.array.tehui_item_state);
	}
    /**
     * Empties the list and refreshes only when there is something to remove; on an empty adapter
     * it does nothing.
     */
    public void clearAllData(){
    	if(pointItems!=null && pointItems.size()>0){
    		pointItems.clear();
    		 notifyDataSetChanged();
    	}
    }
	/**
	 * Appends to the current items, so repeated calls grow the grid; null or empty input is
	 * ignored and no refresh happens.
	 */
	public void updateDataChanged(List<THProjectEntity> items){
		if(items!=null && items.size()>0){
			pointItems.addAll(items);
			 notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}
	/**
	 * Takes the caller's list object itself rather than a copy, so later edits to that list reach
	 * the grid on its next refresh. Null or empty input keeps the old items, so clearAllData is
	 * the way to empty the grid.
	 */
	public void update(List<THProjectEntity>  items){
		if(items!=null && items.size()>0){
			pointItems=items;
			notifyDataSetChanged();
		}
	}
	@Override
	public Object getItem(int position) {
		return pointItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			// Child views are inflated and looked up only for a new cell; a recycled cell brings
			// its holder in the tag.
			if ( convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hospaital_project_item_view, null);
				holder = new GViewHolder();	
				holder.projectImgLy=(LinearLayout) convertView.findViewById(R.id.hospaital_doctor_project_img_ly);
				holder.projectpic = (SelectableRoundedImageView) convertView.findViewById(R.id.hospaital_doctor_project_img);
				holder.price = (TextView) convertView.findViewById(R.id.hospaital_doctor_project_price);	
				holder.tejia = (TextView) convertView.findViewById(R.id.hospaital_doctor_project_special);	
				holder.info = (TextView) convertView.findViewById(R.id.hospaital_doctor_project_info);
				holder.projectIconLy=(LinearLayout) convertView.findViewById(R.id.hospaital_doctor_project_icon_ly);
				holder.icon = (ImageView) convertView.findViewById(R.id.hospaital_doctor_project_icon);
				holder.icontx = (TextView) convertView.findViewById(R.id.hospaital_doctor_project_icontx);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final THProjectEntity itemData = pointItems.get(position);
			// tejia shows the original price and price shows the sale price; only the original
			// gets the strike-through.
			holder.tejia.setText("¥"+itemData.originalPrice);
			holder.price.setText("¥"+itemData.salePrice);	
			// setFlags replaces the paint's whole flag set with the strike-through flag rather
			// than adding that flag to the existing ones.
			holder.tejia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// A new listener is set on every bind, so a recycled cell opens the entity now at this
			// position, passed under the "data" extra.
			holder.projectImgLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,TehuiDetailsActivity.class);
					intent.putExtra("data", itemData);
					mContext.startActivity(intent);
				}
			});
			// The image is square with a side of half the screen width less 40 px; e.g. a 1080 px
			// screen gives 500 x 500.
			SystemUtils.setCustomViewParams(holder.projectpic,viewSize/2-40 ,viewSize/2-40 );
			// Requests a 400 x 400 version of the image; the listener's callbacks are empty, so
			// nothing extra happens on start, failure or completion.
			ImageLoader.getInstance().displayImage(
					HttpResponseConstance.getUrlImg(itemData.imageUrl, 400, 400), holder.projectpic,
					new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
				}
			} );
			// Every "/" is removed from the name before display, e.g. "A/B" shows as "AB".
			holder.info.setText(itemData.name.replace("/",""));	
			// Badge values 1 to 9 each show drawable th_state_imgN with label thState[N-1]; e.g.
			// badge 3 uses th_state_img3 and thState[2]. Each case makes the layout visible again
			// because a recycled cell may have been hidden by an earlier row.
			switch (itemData.badge) {
			case 1:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icontx.setText(thState[0]);
				holder.icon.setImageResource(R.drawable.th_state_img1);
				break;
			case 2:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img2);
				holder.icontx.setText(thState[1]);
				break;
			case 3:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img3);
				holder.icontx.setText(thState[2]);
				break; 
			case 4:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img4);
				holder.icontx.setText(thState[3]);
				break;
			case 5:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img5);
				holder.icontx.setText(thState[4]);
				break;
			case 6:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img6);
				holder.icontx.setText(thState[5]);
				break;
			case 7:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img7);
				holder.icontx.setText(thState[6]);
				break;
			case 8:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img8);
				holder.icontx.setText(thState[7]);
				break;
			case 9:
				holder.projectIconLy.setVisibility(LinearLayout.VISIBLE);
				holder.icon.setImageResource(R.drawable.th_state_img9);
				holder.icontx.setText(thState[8]);
				break;
				// Any other badge value, including 0, hides the badge layout with INVISIBLE, which
				// keeps its space in the cell.
				default:
					holder.projectIconLy.setVisibility(LinearLayout.INVISIBLE);
					break;
			
			}
					
		} catch (Exception e) {
			// A failure while binding is only logged; the cell is still returned, possibly still
			// showing fields from the row it held before.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Fades the view in from the transparent layer to the bitmap over 500 ms by setting a
	 * two-layer TransitionDrawable and starting its transition.
	 */
	private void fadeInDisplay(ImageView mZixunPic ,Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(mZixunPic.getResources(), bitmap) });
		mZixunPic.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);

	}  

	/**
	 * 使用自定义的BitmapLoadCallBack,可切换加载图片
	 * 
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		private final GViewHolder holder;

		public CustomBitmapLoadCallBack(GViewHolder holder) {
			this.holder = holder;
		}
		/**
		 * Progress updates are ignored.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
			// When xUtils finishes loading, the bitmap goes through fadeInDisplay rather than
			// being set directly.
			fadeInDisplay(container, bitmap);
		}
		

	}	
	 /**
	  * Child views of one grid cell, cached in the cell's tag so findViewById runs only when a
	  * cell is inflated.
	  */
	 static public class GViewHolder {
			LinearLayout projectImgLy;
			LinearLayout projectIconLy;
	        SelectableRoundedImageView projectpic;
	        TextView info;
	        TextView price;
	        TextView tejia;
	        TextView icontx;
	        ImageView icon;
	    }
}
