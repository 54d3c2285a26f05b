/*
 * Lists hospital reviews. Each row shows the reviewer's avatar, name, surgery time, project name,
 * review text rendered from HTML, two star ratings and a grid of review photos. addDataAndRefresh
 * appends pages of rows and clearAllData empties them, and each asks for a redraw only when the
 * list actually changed. getView reuses rows through the GViewHolder kept as the row's tag and
 * hands each review's photo list to HostpitalCosmeticProcedurePicAdapter. It also makes the avatar
 * open a personal home page for any reviewer other than the logged-in user. If binding throws, the
 * exception is printed and the row is returned as bound so far.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.model.hospital.HospitalReviewItemEntity;
import com.evrobex.mmd.model.jx.JXPostEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 医院详情 评价 理赔专用用适配器
 *
 */
public class HospitalReviewListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HospitalReviewItemEntity> pointItems;

	/**
	 * Column count for the photo grid. It is also passed to the photo adapter as its cell cap, so
	 * one review shows at most five photos, all in a single row.
	 */
	private int praiseUrlNum      = 5;

	public HospitalReviewListAdapter(Context context){
		mContext = context;
		pointItems = new ArrayList<HospitalReviewItemEntity>();
	}

	/**
	 * 加载更多时、下拉刷新时，更新adapter集合数据
	 * @param pis
	 */
	public void addDataAndRefresh(List<HospitalReviewItemEntity> pis){
		// Null or empty pages are ignored and trigger no redraw. Otherwise new reviews go after
		// the existing ones.
		if(pis != null && pis.size() > 0){
			pointItems.addAll(pis);
			notifyDataSetChanged();
		}
	}

	public void clearAllData(){
		// The list is built in the constructor, so the null check never fails here. Only a
		// non-empty list is cleared and redrawn.
		if(pointItems != null && pointItems.size() > 0){
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hospital_review_list_view, null);
				holder = new GViewHolder();
				holder.headPicture = (CircularImageView)convertView.findViewById(R.id.review_list_head_picture);
				holder.userName = (TextView)convertView.findViewById(R.id.review_list_user_name);
				holder.surgeryTime = (TextView)convertView.findViewById(R.id.review_list_surgery_time);
				holder.surgeryProjectName = (TextView)convertView.findViewById(R.id.review_list_surgery_project_name);
				holder.reviewContent = (TextView)convertView.findViewById(R.id.review_list_review_content);
				holder.picUrlGridview = (GridView)convertView.findViewById(R.id.review_list_pic_url_gridview);
				holder.surgeryXGRatingbar = (RatingBar)convertView.findViewById(R.id.review_list_surgery_xiaoguo_ratingbar);
				holder.doctorJSRatingbar = (RatingBar)convertView.findViewById(R.id.review_list_doctor_jishu_ratingbar);
				convertView.setTag(holder);
			}else{
				holder = (GViewHolder)convertView.getTag();
			}

			final HospitalReviewItemEntity itemData = pointItems.get(position);
			// A final copy of the holder, so the anonymous load callback can reach this row's
			// avatar view.
			final GViewHolder holder1 = holder;
			// The avatar is requested at 200x200 through the xUtils bitmap loader. On success the
			// bitmap is set on the holder's avatar; on failure the view is left as it was.
			GlobalParams.bitmapUtils.display(holder.headPicture, HttpResponseConstance.getUrlImg(itemData.owner.avatarUrl, 200, 200),
					GlobalParams.bigPicDisplayConfig, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View arg0, String arg1,
						Bitmap arg2, BitmapDisplayConfig arg3,
						BitmapLoadFrom arg4) {
					holder1.headPicture.setImageBitmap(arg2);
				}

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {			
				}
			});

			holder.userName.setText(itemData.owner.name);
			holder.surgeryTime.setText(itemData.time);
			holder.surgeryProjectName.setText(itemData.pname);
			holder.reviewContent.setText(Html.fromHtml(itemData.content));
			// intValue drops any fraction, so both ratings show whole stars only.
			holder.surgeryXGRatingbar.setRating(itemData.effects.intValue());
			holder.doctorJSRatingbar.setRating(itemData.service.intValue());
			// num is the photo count capped at 7 and only decides visibility. For example, 9 URLs
			// give 7, so the grid shows with 5 columns and the photo adapter's own cap draws 5
			// images. 0 URLs hide the grid.
			int num = 7 > itemData.imageUrls.size() ? itemData.imageUrls.size() : 7;
			if(num > 0){
				holder.picUrlGridview.setVisibility(View.VISIBLE);
				holder.picUrlGridview.setNumColumns(praiseUrlNum);
				// A new photo adapter is built on every bind because a recycled row may now belong
				// to a different review.
				holder.picUrlGridview.setAdapter(new HostpitalCosmeticProcedurePicAdapter(mContext,itemData.imageUrls,praiseUrlNum));
			}else{
				holder.picUrlGridview.setVisibility(View.GONE);
			}

			holder.headPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断，如果要进入的个人首页不是当前登陆用户的，才可以进入
					if(!PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "").equals(itemData.owner.id)){
						Intent intentHomePage = new Intent(mContext,PersonalHomePageActivity.class);
						intentHomePage.putExtra("userId", itemData.owner.id);
						mContext.startActivity(intentHomePage);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public View.OnClickListener onViewClick(final JXPostEntity item){
		View.OnClickListener onclic = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentToActivity(item);
			}
		};
		return onclic;
	}

	private void intentToActivity(JXPostEntity item){
	}

	public static class GViewHolder{
		CircularImageView headPicture;
		TextView userName;
		TextView surgeryTime;
		TextView surgeryProjectName;
		TextView reviewContent;
		GridView picUrlGridview;
		RatingBar surgeryXGRatingbar;
		RatingBar doctorJSRatingbar;
	}
}
