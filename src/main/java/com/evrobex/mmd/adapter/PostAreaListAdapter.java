/*
 * Feeds a list view with post entries, one row per post, showing author name and avatar, time, a
 * VIP badge, featured and pinned icons, text, up to four images, tags, and comment and like
 * counts. The hosting screen fills the list with upDataChanged, appends with upDataListChanged and
 * empties it with clearAllData; each change calls notifyDataSetChanged so the list redraws through
 * getView. getView reuses recycled rows through a GViewHolder kept in the row tag and resets every
 * visibility on each bind. Taps open a user's home page, a full image viewer, or hand the row
 * position to PostAreaListActivity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.activity.PostAreaListActivity;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.util.PersistTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发帖区列表
 */

public class PostAreaListAdapter extends BaseAdapter {
	/**
	 * Backing list; it is the caller's list object itself, not a copy, so appends and clears here
	 * also change the caller's list.
	 */
	private List<PersonalDiaryListEntity> pointItems;
	private Context mContext;
	/**
	 * Side length in pixels for image cells: screen width minus a fifth, e.g. 1080 - 216 = 864,
	 * with 432 for half-width cells.
	 */
	int screenw;

	public PostAreaListAdapter(Context context) {
		mContext = context;
		pointItems = new ArrayList<PersonalDiaryListEntity>();
		screenw = GlobalParams.screenWidth - GlobalParams.screenWidth / 5;
	}

	/**
	 * 更新数据
	 * 
	 * @param pis
	 */
	public void upDataChanged(List<PersonalDiaryListEntity> pis) {
		// Replaces the list reference outright; a later upDataListChanged or clearAllData then
		// works on this same object.
		pointItems = pis;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 加载更多时更新数据
	 * 
	 * @param pis
	 */
	public void upDataListChanged(PersonalDiaryListEntity pis) {
		// A null entry is ignored, so no empty row is added and no redraw happens.
		if (pis != null) {
			pointItems.add(pis);
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		// Only notifies when there was something to remove, which avoids a redraw on an already
		// empty list.
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list, e.g. after upDataChanged(null), reports zero rows instead of failing.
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
		// Any exception while binding is printed and swallowed, so the row is returned with
		// whatever fields were set before the failure.
		try {
			GViewHolder holder;
			// Rows are inflated and looked up only once; recycled rows get their holder back from
			// the tag set below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_post_area_list_item_view, null);
				holder = new GViewHolder();
				holder.itemLy = (LinearLayout) convertView
						.findViewById(R.id.personal_home_page_item_ly);// 列表点击
				holder.userLy = (LinearLayout) convertView
						.findViewById(R.id.user_ly);// 用户层
				holder.userName = (TextView) convertView
						.findViewById(R.id.personal_home_datail_user_name);// 用户层-用户名
				holder.userPicture = (CircularImageView) convertView
						.findViewById(R.id.personal_home_datail_user_picture);// 用户层-用户头像
				holder.commentContent = (TextView) convertView
						.findViewById(R.id.personal_home_datail_content);// 评论内容
				holder.shearImgLy = (RelativeLayout) convertView
						.findViewById(R.id.personal_home_shear_img_ly);// 分享图片层
				holder.shearImg = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_shear_img);// 分享图片（单张）
				holder.showTwoLy = (LinearLayout) convertView
						.findViewById(R.id.personal_home_datail_show_two_ly);// 显示2张图片层
				holder.showFourLy = (LinearLayout) convertView
						.findViewById(R.id.personal_home_datail_show_four_ly);// 显示4张图片层
				holder.img1 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img1);
				holder.img2 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img2);
				holder.img3 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img3);
				holder.img4 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img4);
				holder.time = (TextView) convertView
						.findViewById(R.id.personal_home_time);// 用户层-时间
				holder.tagGrid = (FlowLayout) convertView
						.findViewById(R.id.personal_home_datail_tag_gridview_id);// 不定长度标签
				holder.commentNum = (TextView) convertView
						.findViewById(R.id.personal_home_comment_num);// 评论数
				holder.praiseCheck = (CheckBox) convertView
						.findViewById(R.id.personal_home_praise_num_check);// 赞数
				// 尾部图标
				holder.vipTip = (ImageView) convertView
						.findViewById(R.id.post_area_list_vip_tip);
				holder.essenceIcon = (ImageView) convertView
						.findViewById(R.id.post_area_list_essence_icon);// 精图标
				holder.topIcon = (ImageView) convertView
						.findViewById(R.id.post_area_list_top_icon);// 顶图标
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}

			// Time is formatted once and then cut at the first space; if the formatted string had
			// no space, substring would throw and the catch above would end binding for this row.
			final PersonalDiaryListEntity itemData = pointItems.get(position);
			// 转换时间
			String conTime = SystemUtils.conversionTime(new Date(
					itemData.createTime));
			int signType = SystemUtils.isYeaterday(new Date(
					itemData.createTime));
			holder.userName.setText(itemData.author.name);// 用户名
			// 尾部显示VIP标志，如果没有不显示
			String vipTipStr = null;
			// A null VIP value is treated like an empty one; surrounding spaces are trimmed before
			// matching.
			if (itemData.author.vip == null) {
				vipTipStr = "";
			} else {
				vipTipStr = itemData.author.vip.trim();
			}
			if (vipTipStr == null || TextUtils.isEmpty(vipTipStr)) {
				holder.vipTip.setVisibility(View.GONE);
			} else {
				holder.vipTip.setVisibility(View.VISIBLE);
				// Both "vipN" and bare "N" forms map to the same badge; any other non-empty value
				// falls through to the third badge.
				if (vipTipStr.equals("vip1") || vipTipStr.equals("1")) {
					holder.vipTip.setImageResource(R.drawable.user_vip1);
				} else if (vipTipStr.equals("vip2") || vipTipStr.equals("2")) {
					holder.vipTip.setImageResource(R.drawable.user_vip2);
				} else {
					holder.vipTip.setImageResource(R.drawable.user_vip3);
				}
			}
			// rank and top are nullable Booleans, so null counts as false and hides the icon.
			if (itemData.rank == null || !itemData.rank) {
				holder.essenceIcon.setVisibility(View.GONE);
			} else {
				holder.essenceIcon.setVisibility(View.VISIBLE);
				holder.essenceIcon.setImageResource(R.drawable.jing_icon);
			}
			if (itemData.top == null || !itemData.top) {
				holder.topIcon.setVisibility(View.GONE);
			} else {
				holder.topIcon.setVisibility(View.VISIBLE);
				holder.topIcon.setImageResource(R.drawable.ding_icon);
			}
			// A result of -1 from isYeaterday selects the short form: a fixed label plus the part
			// after the first space; any other result shows only the part before the first space.
			if (signType == -1) {
				holder.time.setText("今天" + conTime.substring(conTime.indexOf(" ")));
			} else {
				holder.time.setText(conTime.substring(0, conTime.indexOf(" "))
						.replace("", ""));
			}
			// 获取用户头像
			if (itemData.author != null
					&& !TextUtils.isEmpty(itemData.author.avatarUrl)) {
				GlobalParams.loadingImg(
						holder.userPicture,
						HttpResponseConstance.getUrlImg(itemData.author.avatarUrl,
								180));
			} else {

				holder.userPicture.setImageResource(R.drawable.public_default_pic);

			}
			// A new listener is set on every bind, so a recycled row never keeps the previous
			// post's author.
			holder.userPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {// 点击头像时跳转到个人中心

					String uid = PersistTool.getString(
							PreferenceSettings.SettingsField.UID.name(), "");
					// Compares the logged-in user's stored UID (empty string if unset) with the
					// author id; tapping your own avatar does nothing.
					if (!uid.equals(itemData.author.id)) {
						Intent intentHomePage = new Intent(mContext,
								PersonalHomePageActivity.class);// 跳转到个人中心
						intentHomePage.putExtra("userId", itemData.author.id);
						mContext.startActivity(intentHomePage);
					}

				}
			});
			// Null counts are shown as 0 rather than the text null.
			holder.commentNum.setText(String
					.valueOf(itemData.comment == null ? 0 : itemData.comment));// 评论数
			holder.praiseCheck.setText(String.valueOf(itemData.praise == null ? 0
					: itemData.praise));// 赞
			holder.commentContent.setText(itemData.content);
			// 只要1张图片时加载单张
			List<String> imgs = itemData.imageUrls;
			// Image layout depends only on the count: one image uses the large single cell, two
			// use the first row, three and four use both rows; null, empty or more than four hide
			// the whole image area. Every branch sets all relevant visibilities because rows are
			// recycled.
			if (imgs != null && imgs.size() == 1) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.VISIBLE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);

				HttpResponseConstance.getImgWH(imgs.get(0));

				// The single image is forced to a square of screenw by screenw, e.g. 864 by 864 on
				// a 1080-wide screen.
				SystemUtils.setCustomViewParams(holder.shearImg, screenw,
						screenw);
				GlobalParams.onLoadHttpImgUrl(holder.shearImg, imgs.get(0), 400);
				// 加载2张时
			} else if (imgs != null && imgs.size() == 2) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.GONE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);

				// Each cell in the grid is half of screenw on both sides, so two cells side by
				// side fill the same width as one single image.
				SystemUtils.setCustomViewParams(holder.img1, screenw / 2,
						screenw / 2);
				SystemUtils.setCustomViewParams(holder.img2, screenw / 2,
						screenw / 2);

				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 350);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 350);
				// 加载3张时
			} else if (imgs != null && imgs.size() == 3) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the fourth cell's space, so the third image
				// stays half width instead of stretching across the row.
				holder.img4.setVisibility(View.INVISIBLE);

				SystemUtils.setCustomViewParams(holder.img1, screenw / 2,
						screenw / 2);
				SystemUtils.setCustomViewParams(holder.img2, screenw / 2,
						screenw / 2);
				SystemUtils.setCustomViewParams(holder.img3, screenw / 2,
						screenw / 2);

				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 350);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 350);
				GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 350);
			} else if (imgs != null && imgs.size() == 4) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img4.setVisibility(View.VISIBLE);

				SystemUtils.setCustomViewParams(holder.img1, screenw / 2,
						screenw / 2);
				SystemUtils.setCustomViewParams(holder.img2, screenw / 2,
						screenw / 2);
				SystemUtils.setCustomViewParams(holder.img3, screenw / 2,
						screenw / 2);
				SystemUtils.setCustomViewParams(holder.img4, screenw / 2,
						screenw / 2);

				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 350);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 350);
				GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 350);
				GlobalParams.onLoadHttpImgUrl(holder.img4, imgs.get(3), 350);
			} else {
				holder.shearImgLy.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
			}
			// Tags are rebuilt into the flow layout on every bind; with no tags the layout is
			// hidden so a recycled row shows none of the old ones.
			if (itemData.tags != null && itemData.tags.size() > 0) {
				holder.tagGrid.setVisibility(View.VISIBLE);
				GlobalParams.setFlowView(mContext, holder.tagGrid,
						itemData.tags);
			} else {
				holder.tagGrid.setVisibility(View.GONE);
			}
			// The single image and the first grid image both open the viewer at index 0; the
			// others pass their own position in the image list.
			holder.shearImg.setOnClickListener(onClickView(itemData, 0));
			holder.img1.setOnClickListener(onClickView(itemData, 0));
			holder.img2.setOnClickListener(onClickView(itemData, 1));
			holder.img3.setOnClickListener(onClickView(itemData, 2));
			holder.img4.setOnClickListener(onClickView(itemData, 3));
			holder.itemLy.setOnClickListener(intoDetailPage(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Builds a listener that opens ShowUserPictureActivity with the post's images converted to
	 * original-size URLs and the index of the tapped image.
	 */
	private View.OnClickListener onClickView(final PersonalDiaryListEntity itemData,
			final int picitem) {
		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ShowUserPictureActivity.class);
				intent.putExtra("entity",
						(Serializable) intentListChange(itemData));
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}

	/**
	 * Makes a new list with getUrlOriginalImg applied to each URL in order, leaving the entity's
	 * own list unchanged, so index picitem points to the same image in both.
	 */
	private List<String> intentListChange(PersonalDiaryListEntity itemData) {
		List<String> urlList = new ArrayList<String>();
		List<String> urls = itemData.imageUrls;
		for (int i = 0; i < urls.size(); i++) {
			urlList.add(HttpResponseConstance.getUrlOriginalImg(urls.get(i)));
		}
		return urlList;
	}

	/** 点击跳转到帖子详情页面 **/
	private View.OnClickListener intoDetailPage(final int position) {

		// Only acts when the adapter was created with a PostAreaListActivity as context; in any
		// other context the tap is ignored.
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mContext instanceof PostAreaListActivity)
					((PostAreaListActivity) mContext)
							.onClickListItem(position);

			}
		};
	}

	/**
	 * Holds the views of one row so that findViewById runs once per inflated row; it is stored
	 * with setTag and read back for recycled rows.
	 */
	public static class GViewHolder {
		LinearLayout itemLy;// 点击
		LinearLayout userLy;// 用户层
		TextView userName;// 用户层-用户名
		CircularImageView userPicture;// 用户层-用户头像
		TextView time;// 用户层-时间
		TextView commentContent;// 评论内容
		SelectableRoundedImageView shearImg;// 分享图片（单张）
		SelectableRoundedImageView img1;// 第1张图片
		SelectableRoundedImageView img2;// 第2张图片
		SelectableRoundedImageView img3;// 第3张图片
		SelectableRoundedImageView img4;// 第4张图片
		LinearLayout showTwoLy;// 显示2张图片层
		LinearLayout showFourLy;// 显示4张图片层
		RelativeLayout shearImgLy;// 分享图片层
		FlowLayout tagGrid;// 不固定长度标签
		TextView commentNum;// 评论数
		CheckBox praiseCheck;// 赞数
		// 尾部图标
		ImageView vipTip;// 用户VIP标示
		ImageView essenceIcon;// 精华标志
		ImageView topIcon;// 置顶标志
	}

}
