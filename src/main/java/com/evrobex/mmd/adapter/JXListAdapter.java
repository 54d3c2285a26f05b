/*
 * Shows featured posts as list rows and opens the post, its circle or its author when the matching
 * part of a row is tapped. Rows are recycled through GViewHolder, and getView rebinds every field
 * and listener on each call so a reused row does not keep the previous post's state. The backing
 * list changes only through addDataAndRefresh (append), praiseDatachanged (replace) and
 * clearAllData (empty); each ignores null or empty input and otherwise calls notifyDataSetChanged.
 * Before opening a screen, a tap converts the JXPostEntity into the entity type that screen
 * receives, via changeEntity or changeKeyEntity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.activity.QZKeywordsActivity;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.fragment.HomePageFragment;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.jx.JXPostEntity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选贴子列表
 */
public class JXListAdapter extends BaseAdapter {

	/**
	 * Taken from the fragment's activity at construction, so the fragment must be attached before
	 * the adapter is created; it inflates rows and starts activities.
	 */
	private Context mContext;

	private List<JXPostEntity> pointItems;
	private int praiseUrlNum = 0;
	int screenWd = 0;
	HomePageFragment homePageFragment;

	public JXListAdapter(HomePageFragment f) {
		homePageFragment = f;
		mContext = f.getActivity();
		pointItems = new ArrayList<JXPostEntity>();
		// Read once, so a later change to GlobalParams.screenWidth does not resize the picture
		// area.
		screenWd = GlobalParams.screenWidth;
	}
	
	/**
	 * 是否登陆了
	 * 
	 * @return
	 */
	private boolean isLogined() {
		return LoginHelper.getInstance().isLoginOK();
	}

	/**
	 * 添加数据 更新显示
	 */
	public void addDataAndRefresh(List<JXPostEntity> pis) {
		// A null or empty page of results is ignored without a refresh.
		if (pis != null && pis.size() > 0) {
			pointItems.addAll(pis);
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新收藏数据 刷新显示数据
	 */
	public void praiseDatachanged(List<JXPostEntity> pis) {
		if (pis != null && pis.size() > 0) {
			// The adapter now holds the caller's list itself, so later appends and clears act on
			// that same list.
			pointItems = pis;
			notifyDataSetChanged();
		}
	}

	/*
	 * 清空数据
	 */
	public void clearAllData() {
		// clear() empties the list in place, which after praiseDatachanged also empties the
		// caller's list.
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	public JXPostEntity getItem(int position) {
		return pointItems.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	public static class GViewHolder {
		RelativeLayout itemView, pictureLy; // 条目对应的view
		TextView tuijianTag, keywordsTag, titleTx,userName,visitNum,level,commentNum; // 推荐 关键字 标题
		SelectableRoundedImageView jxSharePicture;
		CircularImageView jxHeadPicture; // 头像
		ImageView jxDaIcom,jxVIcom; // V标志图标icom
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		// The whole binding is guarded: any exception, such as a post whose author or circle is
		// null, is printed, and the row is returned partly bound instead of breaking the list.
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_jx_list_item_view, null);
				holder = new GViewHolder();

				holder.itemView = (RelativeLayout) convertView.findViewById(R.id.jx_list_item_view);
				holder.pictureLy = (RelativeLayout) convertView.findViewById(R.id.jx_pic_ly);
				holder.jxSharePicture = (SelectableRoundedImageView) convertView.findViewById(R.id.jx_share_picture);
				holder.tuijianTag = (TextView) convertView.findViewById(R.id.jx_tuijin_tg);
				holder.keywordsTag = (TextView) convertView.findViewById(R.id.jx_keywords_tag_tx);
				holder.titleTx = (TextView) convertView.findViewById(R.id.jx_title_tx);
				holder.jxHeadPicture = (CircularImageView) convertView.findViewById(R.id.jx_head_picture_img);
				holder.userName = (TextView) convertView.findViewById(R.id.jx_u_name);
				holder.level = (TextView) convertView.findViewById(R.id.jx_level_num);
				holder.jxDaIcom = (ImageView) convertView.findViewById(R.id.jx_da_master_logo);
				holder.jxVIcom = (ImageView) convertView.findViewById(R.id.jx_vip_logo);
				holder.visitNum = (TextView) convertView.findViewById(R.id.jx_visit_num);
				holder.commentNum = (TextView) convertView.findViewById(R.id.jx_comment_num);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}

			final JXPostEntity itemData = pointItems.get(position);

			// The height is half the width plus 40 with integer division: a width of 1080 gives
			// 540 + 40 = 580, and 1081 also gives 580.
			SystemUtils.setCustomViewParams(holder.jxSharePicture, screenWd, screenWd / 2 * 1 + 40);

			// The loading callbacks are all empty, so the image load runs with no follow-up on
			// success or failure.
			ImageLoader
			.getInstance()
			.displayImage(
					HttpResponseConstance.getUrlImg(itemData.recommendImageUrl,600,300),
					holder.jxSharePicture, new SimpleImageLoadingListener() {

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

			// Both branches set visibility so a recycled row does not keep the previous post's
			// tag.
			if (itemData.top) {
				holder.tuijianTag.setVisibility(View.VISIBLE);
			} else {
				holder.tuijianTag.setVisibility(View.GONE);
			}

			holder.userName.setText(itemData.author.name); // 用户名字
			
			// 用户头像
			String userAvatarUrl = itemData.author.avatarUrl;
			// A null or empty avatar URL shows the default drawable, which also replaces an avatar
			// left by an earlier post in a recycled row.
			if(userAvatarUrl != null && !TextUtils.isEmpty(userAvatarUrl)){
				GlobalParams.loadingImg(holder.jxHeadPicture, HttpResponseConstance.getUrlImg(userAvatarUrl, 60));
			}else{
				holder.jxHeadPicture.setImageResource(R.drawable.public_default_pic);
			}

			String title = itemData.title;
			if (!TextUtils.isEmpty(title)) { // 标题
				holder.titleTx.setVisibility(View.VISIBLE);
				holder.titleTx.setText(title);
			} else {
				holder.titleTx.setVisibility(View.GONE);
			}
			holder.visitNum.setText(String.valueOf(itemData.views));
			holder.commentNum.setText(String.valueOf(itemData.commentCount));
			
			holder.keywordsTag.setText(itemData.circle.circle_title); //圈子title
			// New listeners are created on every bind and capture this position's post, replacing
			// those the recycled view held.
			holder.keywordsTag.setOnClickListener(intentQZKeyActivity(itemData));

			holder.itemView.setOnClickListener(onViewClick(itemData));
			
			// Tapping the avatar passes the author object to UserDetailsActivity under
			// "data_value".
			holder.jxHeadPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserDetailsActivity.class);
					intent.putExtra("data_value", itemData.author);
					mContext.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * 跳到话题详情页
	* @Title: onViewClick 
	* @return OnClickListener
	 */
	public View.OnClickListener onViewClick(final JXPostEntity item){
		// Tapping anywhere on the row opens the post details for the post captured here.
		View.OnClickListener onclic = new View.OnClickListener(){
				public void onClick(View v) {
					intentToActivity(item);
				}
		};
		return onclic;
	}
	
	/**
	 * 跳转到帖子详情
	* @Title: intentToActivity 
	* @param item
	 */
	private void intentToActivity(JXPostEntity item){
		Intent intent = new Intent(mContext,KeywordsDetailsActivity.class);
		intent.putExtra("date", changeEntity(item));
		mContext.startActivity(intent);
	}
	
	/**
	 * 跳转到圈子
	* @Title: intentQZKeyActivity 
	* @param itemData
	* @return OnClickListener
	 */
	private View.OnClickListener intentQZKeyActivity(final JXPostEntity itemData){
		View.OnClickListener onclick = new View.OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent(mContext,QZKeywordsActivity.class);
					intent.putExtra("data", changeKeyEntity(itemData));
					mContext.startActivity(intent);
				}
		};
		return onclick;
	}
	
	/**
	 * 转换数据类型
	 * @param item
	 * @return CustomQZEntity
	 */
	private CustomQZEntity changeKeyEntity(JXPostEntity item){
		// Only the circle's id, content, image and title are carried over; other CustomQZEntity
		// fields keep their defaults.
		CustomQZEntity kentity = new CustomQZEntity();
		kentity.id = item.circle.circle_id;
		kentity.content = item.circle.circle_content;
		kentity.iconUrl = item.circle.circle_image;
		kentity.title = item.circle.circle_title;
		return kentity;
	}
	
	/**
	 * Copies the post's fields one by one into a KeywordEntity for the details screen; object
	 * fields such as author, imageUrls, tags and circle are assigned by reference, so both
	 * entities share those objects.
	 */
	private KeywordEntity changeEntity(JXPostEntity item){
		KeywordEntity kentity = new KeywordEntity();
		kentity.author = item.author;
		kentity.imageUrls = item.imageUrls;
		kentity.top = item.top;
		kentity.recommendImageUrl = item.recommendImageUrl;
		kentity.commentCount = item.commentCount;
		kentity.views = item.views;
		kentity.favCount = item.favCount;
		kentity.collect = item.collect;
		kentity.faved = item.faved;
		kentity.createTime = item.createTime;
		kentity.tags = item.tags;
		kentity.title = item.title;
		kentity.id = item.id;
		kentity.circle = item.circle;
		String circle_id = item.circle.circle_id;
		kentity.content = item.content;
		return kentity;
	}
}
