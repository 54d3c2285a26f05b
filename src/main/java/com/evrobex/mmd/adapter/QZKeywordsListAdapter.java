/*
 * Feeds a list of KeywordEntity posts into a scrolling list, appending batches through
 * upDataChanged and emptying it through clearAllData, each of which refreshes the list only when
 * something changed. getView binds each row into one reused layout that holds two sections.
 * Entries flagged top fill the large-image section with view and comment counts and a circle name.
 * All other entries fill the compact section with an optional thumbnail and a formatted creation
 * time. Tapping either section opens KeywordsDetailsActivity with the entry, tapping the circle
 * name opens QZKeywordsActivity with a CustomQZEntity built from the entry's circle, and image
 * sizes derive from the screen width captured at construction.
 */
package com.evrobex.mmd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.activity.QZKeywordsActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.model.qz.QZTopicsEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.share.ShareContentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows live in an adapter-owned list; upDataChanged copies elements from the caller's list into it
 * rather than keeping that list.
 */
public class QZKeywordsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<KeywordEntity> pointItems;
	/**
	 * Screen width is read once at construction, so later changes to GlobalParams.screenWidth do
	 * not reach this adapter.
	 */
	int screenW ;
	public QZKeywordsListAdapter(Context context) {
		this.mContext = context;
		this.pointItems = new ArrayList<KeywordEntity>();
		screenW = GlobalParams.screenWidth;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate batches; a null or empty batch is
	 * ignored and triggers no refresh.
	 */
	public void upDataChanged(List<KeywordEntity> pis) {
		if (pis != null && pis.size() > 0) {
			this.pointItems.addAll(pis);
			notifyDataSetChanged();
		}
	}
	/**
	 * Notifies only when rows were actually removed, so clearing an empty adapter causes no
	 * redraw.
	 */
	public void clearAllData() {
		if (this.pointItems != null && this.pointItems.size() > 0) {
			this.pointItems.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return this.pointItems != null ? this.pointItems.size() : 0;
	}

	/**
	 * Indexes the list directly; a position outside 0..getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Object getItem(int position) {
		return this.pointItems.get(position);
	}

	/**
	 * Every row reports id 0, so rows cannot be told apart by id.
	 */
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Uses the view-holder pattern: views are looked up once when a row is inflated and are reused
	 * through the tag afterwards. A recycled row may have shown the other kind of entry, so both
	 * branches reset the visibility of both sections and overwrite texts, images and listeners.
	 * Any exception is printed, and the row is returned in whatever state binding had reached.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final GViewHolder holder;
		try {
			if (convertView == null) {
				// Inflated with a null parent, so the inflater does not apply the item root's
				// layout parameters.
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_qz_keywords_list_item_view, null);
				holder = new GViewHolder();
				holder.itemView1 = (RelativeLayout)convertView.findViewById(R.id.qz_keywords_view1);
				holder.shearImg1 = (SelectableRoundedImageView)convertView.findViewById(R.id.qz_keywords_item_shear_img1);
				holder.title = (TextView)convertView.findViewById(R.id.qz_keywords_item_title);
				holder.xiaobianImg = (ImageView)convertView.findViewById(R.id.xiaobian_img);
				holder.qzName = (TextView)convertView.findViewById(R.id.qz_keyword_name);//圈子名称
				holder.visitNum = (TextView)convertView.findViewById(R.id.qz_keywords_item_visit_num);//浏览量
				holder.userPicture = (CircularImageView)convertView.findViewById(R.id.qz_keywords_item_user_picture);
				holder.daIcon = (ImageView)convertView.findViewById(R.id.qz_keywords_item_da_icom);
				holder.vIcon = (ImageView)convertView.findViewById(R.id.qz_keywords_item_v_icom);
				holder.commentNum = (TextView)convertView.findViewById(R.id.qz_keywords_item_comment_num);//评论数
				holder.userName = (TextView)convertView.findViewById(R.id.qz_keywords_item_user_name);
				
				holder.itemView2 = (LinearLayout)convertView.findViewById(R.id.qz_keywords_view2);
				holder.title2 = (TextView)convertView.findViewById(R.id.qz_keywords_item_title2);
				holder.dateTime = (TextView)convertView.findViewById(R.id.qz_keywords_item_time_num);
				holder.commentNum2 = (TextView)convertView.findViewById(R.id.qz_keywords_item_comment_num2);
				holder.shearImg2 = (SelectableRoundedImageView)convertView.findViewById(R.id.qz_keywords_item_shear_img2);
				holder.jingIcon = (ImageView)convertView.findViewById(R.id.qz_keywords_item_jing_icom);
				holder.dingIcon = (ImageView)convertView.findViewById(R.id.qz_keywords_item_ding_icom);
				holder.userPicture2 = (CircularImageView)convertView.findViewById(R.id.qz_keywords_item_user_picture2);
				holder.userName2 = (TextView)convertView.findViewById(R.id.qz_keywords_item_user_name2);
				holder.daIcon2 = (ImageView)convertView.findViewById(R.id.qz_keywords_item_da_icom2);
				holder.vIcon2 = (ImageView)convertView.findViewById(R.id.qz_keywords_item_v_icom2);
				


				// The holder travels with the view so that the else branch can recover it when the
				// row is recycled.
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			// itemData is final so the click listeners below can capture it.
			final KeywordEntity itemData = this.pointItems.get(position);
			// The top flag picks the section; xiaobianImg stays hidden in both cases.
			if(itemData.top){
				holder.itemView1.setVisibility(View.VISIBLE);
				holder.xiaobianImg.setVisibility(View.GONE);
				holder.itemView2.setVisibility(View.GONE);
				
				holder.title.setText(itemData.title);
				// author may be null; the name is then left empty.
				holder.userName.setText(itemData.author != null ? itemData.author.name : "");
				holder.visitNum.setText(String.valueOf(itemData.views));
				holder.commentNum.setText(String.valueOf(itemData.commentCount));
				
				holder.itemView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, KeywordsDetailsActivity.class);
						// The entry goes under the key "date", unlike the "data" key used when
						// opening QZKeywordsActivity.
						intent.putExtra("date", itemData);
						mContext.startActivity(intent);
					}
				});
				// Both the author and its avatar URL must be present; otherwise the default
				// picture is set, which also replaces a previous row's avatar on a recycled view.
				if(itemData.author != null && itemData.author.avatarUrl != null){
					GlobalParams.loadingImg(holder.userPicture, HttpResponseConstance.getUrlImg(itemData.author.avatarUrl, 50));
				}else{
					holder.userPicture.setImageResource(R.drawable.public_default_pic);
				}
				// The banner spans the screen width and is half as tall plus 40, so at a screenW
				// of 1080 it becomes 1080 by 580. The image URL asks for screenW/2 by
				// (screenW/2)/2 with integer division, which is 540 by 270 at the same width.
				SystemUtils.setCustomViewParams(holder.shearImg1, screenW, (screenW / 2) * 1 + 40);
				// Only the first element of imageUrls is shown, and the listener's callbacks do
				// nothing.
				ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(SystemUtils.getSingleSplitImgUrl(itemData.imageUrls[0]),screenW/2,(screenW / 2)/2*1), holder.shearImg1,
						new SimpleImageLoadingListener() {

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
				holder.qzName.setText(itemData.circle != null ? itemData.circle.circle_title : "");
				// The click path reads circle without a check, so the name is clickable only when
				// circle is non-null.
				holder.qzName.setOnClickListener(itemData.circle != null ? intentQZKeyActivity(itemData) : null);

			}else{
				// Compact section for entries without the top flag.
				holder.itemView2.setVisibility(View.VISIBLE);
				holder.itemView1.setVisibility(View.GONE);
				holder.xiaobianImg.setVisibility(View.GONE);
				
				holder.userName2.setText(itemData.author != null ? itemData.author.name : "");
				holder.title2.setText(itemData.title);
				final String[] imgs = itemData.imageUrls;
				// The thumbnail shows only when imageUrls has at least one element; otherwise it
				// is hidden so that a recycled image is not left visible.
				if(imgs != null && imgs.length > 0){
					holder.shearImg2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(SystemUtils.getSingleSplitImgUrl(itemData.imageUrls[0]),200), holder.shearImg2,
							new SimpleImageLoadingListener() {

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
				}else{
					holder.shearImg2.setVisibility(View.GONE);
				}
				// Sized to a square of screenW/4 even when hidden, which is 270 by 270 at a width
				// of 1080.
				SystemUtils.setCustomViewParams(holder.shearImg2, screenW/4, screenW/4);
				holder.commentNum2.setText(String.valueOf(itemData.commentCount));
				// createTime is passed to Date, which reads it as milliseconds since the epoch.
				holder.dateTime.setText(SystemUtils.getTimeFormatText(new Date(itemData.createTime)));
				holder.itemView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, KeywordsDetailsActivity.class);
						intent.putExtra("date", itemData);
						mContext.startActivity(intent);
					}
				});
				if(itemData.author != null && itemData.author.avatarUrl != null){
					GlobalParams.loadingImg(holder.userPicture2, HttpResponseConstance.getUrlImg(itemData.author.avatarUrl, 50));
				}else{
					holder.userPicture2.setImageResource(R.drawable.public_default_pic);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Returns a new listener on each call; the circle is converted at click time, so it reads the
	 * entry's circle as it is at that moment.
	 */
	private View.OnClickListener intentQZKeyActivity(final KeywordEntity itemData) {
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, QZKeywordsActivity.class);
				intent.putExtra("data", changeKeyEntity(itemData));
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}
	/**
	 * Copies the circle's id, content, image and title into a CustomQZEntity, the same type
	 * QZTopGridviewAdapter sends to QZKeywordsActivity under "data"; item.circle must be non-null.
	 */
	private CustomQZEntity changeKeyEntity(KeywordEntity item) {
		CustomQZEntity kentity = new CustomQZEntity();
		kentity.id = item.circle.circle_id;
		kentity.content = item.circle.circle_content ;
		kentity.iconUrl = item.circle.circle_image ;
		kentity.title = item.circle.circle_title ;
		return kentity;
	}

	/**
	 * Builds a listener that acts only on clicks from the view with id shear_more_ly and ignores
	 * all others. It turns the topic id into a string, fetches the logged-in uid and builds three
	 * share payloads from the title, id and uid before showing CMShareDialog. mContext must be an
	 * Activity, since the cast throws ClassCastException otherwise.
	 */
	private View.OnClickListener shear(final QZTopicsEntity itemData) {
		View.OnClickListener onClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.shear_more_ly:
					String post_id = itemData.id + "";
		            String uid = LoginHelper.getInstance().getUid();
		             ShareContentInfo winXinInfo = ShareContentUtil.getInstance().getJXWeixinShareContentInfo(itemData.title, post_id, uid);
		             ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance().getJXPengYouQuanShareContentInfo(itemData.title, post_id, uid);
		             ShareContentInfo winboInfo = ShareContentUtil.getInstance().getJXWeiboShareContentInfo(itemData.title, post_id, uid);
		             CMShareDialog.showAlert((Activity) mContext, winXinInfo, pengyouquanInfo, winboInfo, null);
					break;
				}
			}
		};
		return onClick;
	}
	
	
	/**
	 * Caches the lookups for both sections of one inflated row and is stored as that row's tag.
	 */
	public static class GViewHolder {
		RelativeLayout itemView1;
		SelectableRoundedImageView shearImg1;
		TextView title;
		ImageView xiaobianImg;
		TextView qzName;
		TextView visitNum;
		CircularImageView userPicture;
		ImageView daIcon;
		ImageView vIcon;
		TextView commentNum;//评论数
		TextView userName;//用户名称
		
		LinearLayout itemView2;
		TextView title2;
		TextView dateTime;
		TextView commentNum2;//评论数
		SelectableRoundedImageView shearImg2;
		ImageView jingIcon;
		ImageView dingIcon;
		CircularImageView userPicture2;
		TextView userName2;
		ImageView daIcon2;
		ImageView vIcon2;
	}
}
