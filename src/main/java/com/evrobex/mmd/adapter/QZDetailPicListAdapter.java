/*
 * Shows a list of picture posts, each with its tagged image, author avatar and name, title,
 * summary, like and comment counts, and the avatars of top likers. upDataChanged appends new posts
 * to pointItems and then rebuilds infosList, which holds one list of tag positions per post at the
 * same index. getView binds a recycled row by reading pointItems and infosList at that position,
 * so the two lists must stay the same length and order. Taps on the image or comment area open
 * CommonTalkGroupActivity, a tap on the avatar opens the user's details, a tap on like asks
 * QZDetailsActivity to post the like, and a tap on share opens a share dialog.
 */
package com.evrobex.mmd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.CommonTalkGroupActivity;
import com.evrobex.mmd.activity.QZDetailsActivity;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.model.TopLikeEntity;
import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;
import com.evrobex.mmd.model.qz.QZTagEntity;
import com.evrobex.mmd.model.qz.QZTopicsEntity;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.tagview.Constant;
import com.evrobex.mmd.tagview.TagInfo;
import com.evrobex.mmd.tagview.TagItemView;
import com.evrobex.mmd.tagview.TagView;
import com.evrobex.mmd.tagview.TagViewLeft;
import com.evrobex.mmd.tagview.TagViewRight;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文列表适配器
 * 
 */
public class QZDetailPicListAdapter extends BaseAdapter {

	/**
	 * Shared by every row as the fully transparent first layer of the fade-in in fadeInDisplay.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	private List<QZTopicsEntity> pointItems;
	private Context mContext;
	/**
	 * Number of columns in each row's top-liker grid, fixed once in the constructor from the
	 * screen width.
	 */
	private int praiseUrlNum = 0;
	/**
	 * Logged-in user's numeric id, or 0 when nobody is logged in; isPraised compares liker ids
	 * against it.
	 */
	int uid = 0;

	// 说的虚拟数据
	private List<List<TagInfo>> infosList = new ArrayList<List<TagInfo>>();
	/**
	 * Collects every tag view built by addTagView; nothing in this class removes entries from it.
	 */
	List<TagView> tagViews = new ArrayList<TagView>();

	int screenWd = 0;

	public QZDetailPicListAdapter(Context context) {
		mContext = context;
		pointItems = new ArrayList<QZTopicsEntity>();
		String StrUid = LoginHelper.getInstance().getUid();
		// The id is parsed only for a logged-in user with a non-empty id string, so uid stays 0
		// otherwise.
		if (isLogined()) {
			if (!TextUtils.isEmpty(StrUid)) {
				uid = Integer.parseInt(StrUid);
			}
		}

		screenWd = GlobalParams.screenWidth;
		// Roughly one avatar per 80 px, capped at 7 columns: a width of 480 gives 480 / 80 = 6,
		// while any width above 700 gives 7.
		if (screenWd > 700) {
			praiseUrlNum = 7;
		} else {
			praiseUrlNum = screenWd / 80;
		}

	}

	/**
	 * Appends one TagInfo list per post, walking the whole list it is given, so callers must empty
	 * infosList first or the indexes stop matching pointItems.
	 */
	private void genVirtualData(List<QZTopicsEntity> pointItems) {

		for (int i = 0; i < pointItems.size(); i++) {
			List<TagInfo> temp = new ArrayList<TagInfo>();
			List<QZTagEntity> tagList = pointItems.get(i).tags;
			for (int j = 0; j < tagList.size(); j++) {
				TagInfo tagInfo = new TagInfo();
				tagInfo.bid = 2;
				tagInfo.bname = tagList.get(j).content;
				// offset_x and offset_y are fractions of the image; both are scaled by the screen
				// width, so the image is treated as full-width and y is measured in width units.
				tagInfo.pic_x = Double.valueOf(tagList.get(j).offset_x);
				tagInfo.pic_y = Double.valueOf(tagList.get(j).offset_y);
				tagInfo.type = TagInfo.Type.Undefined;
				// The x fraction is converted to pixels before the side is chosen: at 720 px wide,
				// offset 0.6 gives 432 px, which lands on the right side.
				tagInfo.direct = getRandomDirection(tagInfo.pic_x * screenWd);
				switch (tagInfo.direct) {
				case Left:
					tagInfo.leftMargin = (int) (tagInfo.pic_x * screenWd);
					tagInfo.topMargin = (int) (tagInfo.pic_y * screenWd);
					tagInfo.rightMargin = 0;
					tagInfo.bottomMargin = 0;
					break;
				case Right:

					tagInfo.leftMargin = 0;
					// Placed from the right edge: its dot ends at the point.
					tagInfo.topMargin = (int) (tagInfo.pic_y * screenWd);
					// With a 720 px screen and offset 0.6, the right margin is 720 - 432 = 288 px.
					tagInfo.rightMargin = screenWd - (int) (tagInfo.pic_x * screenWd);
					tagInfo.bottomMargin = 0;
					break;
				default:
					break;
				}
				temp.add(tagInfo);
			}
			infosList.add(temp);
		}

	}

	/**
	 * Despite its name, the result depends only on position: a pixel x more than 10 px right of
	 * the screen centre gives Right, anything else gives Left. At 720 px the cut-off is 370.
	 */
	private TagInfo.Direction getRandomDirection(double pic_x) {

		if (pic_x > (GlobalParams.screenWidth / 2 + 10)) {
			return TagInfo.Direction.Right;
		} else {
			return TagInfo.Direction.Left;
		}
	}

	private boolean isLogined() {
		return LoginHelper.getInstance().isLoginOK();
	}

	// 初次的数据初始化
	public void upDataChanged(List<QZTopicsEntity> pis) {
		if (pis != null) {
			if (pis.size() > 0) {
				if (infosList.size() > 0) {
					infosList.clear();
				}
				pointItems.addAll(pis);
				genVirtualData(pointItems);
				notifyDataSetChanged();
			}
		}

	}

	// 点赞信息改变了
	public void praiseDatachanged(List<QZTopicsEntity> pis) {
		if (pis != null) {
			if (pis.size() > 0) {
				pointItems = pis;
				notifyDataSetChanged();
			}
		}

	}

	public void clearAllData() {
		// Does nothing when the list is already empty, so no redundant refresh is triggered.
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			infosList.clear();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder = null;
			// A row is inflated and its child views are looked up once; recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_item_qz_details_pic_view, null);
				holder = new GViewHolder();
				holder.sharePictureLy = (TagItemView) convertView
						.findViewById(R.id.qz_share_picture_ly);
				holder.jxHeadPicture = (CircularImageView) convertView
						.findViewById(R.id.jx_head_picture);
				holder.jxUserName = (TextView) convertView
						.findViewById(R.id.jx_user_name);
				holder.jxDaIcom = (ImageView) convertView
						.findViewById(R.id.jx_da_icom);
				holder.jxVIcom = (ImageView) convertView
						.findViewById(R.id.jx_v_icom);
				holder.praiseLy = (RelativeLayout) convertView
						.findViewById(R.id.praise_ly);
				holder.commentLy = (RelativeLayout) convertView
						.findViewById(R.id.comment_ly);
				holder.shearMoreLy = (RelativeLayout) convertView
						.findViewById(R.id.shear_more_ly);
				holder.jxRecomAuthor = (TextView) convertView
						.findViewById(R.id.jx_recom_author);
				holder.jxAummarAuthor = (TextView) convertView
						.findViewById(R.id.jx_summar_author);
				holder.jxAummarContent = (TextView) convertView
						.findViewById(R.id.jx_summar_content);
				holder.praiseNum = (CheckBox) convertView
						.findViewById(R.id.praise_num);
				holder.commentNum = (TextView) convertView
						.findViewById(R.id.comment_num);
				holder.praisePicUrlGridview = (AdaptiveGridView) convertView
						.findViewById(R.id.praise_pic_url_gridview);
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			// Copied to a final local so the click and load callbacks below can use it.
			final GViewHolder finalHolder = holder;
			final QZTopicsEntity itemData = pointItems.get(position);

			// 标签分享图片部分start************
			// 说说头像显示
			if (itemData.avatar_url != null) {
				// On success the bitmap is set directly on the avatar; a failed load leaves
				// whatever the view already showed.
				GlobalParams.bitmapUtils.display(holder.jxHeadPicture,
						itemData.avatar_url, GlobalParams.bigPicDisplayConfig,
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								finalHolder.jxHeadPicture
										.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}

			// Tags come from infosList at the same index, so this throws if infosList is shorter
			// than pointItems.
			List<TagInfo> tagInfoInt = infosList.get(position);
			holder.sharePictureLy.setInfos(tagInfoInt);
			// 图片设置全屏
			SystemUtils.setDynamicViewParams(mContext,
					holder.sharePictureLy.backImage);
			// The main image is taken from the imgs value via getSingleSplitImgUrl and shown with
			// a fade-in through CustomBitmapLoadCallBack.
			GlobalParams.bitmapUtils.display(holder.sharePictureLy.backImage,
					SystemUtils.getSingleSplitImgUrl(itemData.imgs),
					new CustomBitmapLoadCallBack(holder));
			holder.sharePictureLy.backImage
					.setOnClickListener(onViewClick(itemData));
			// 标签分享图片部分end************

			// 用户昵称
			holder.jxUserName.setText(itemData.owner.name);

			List<TopLikeEntity> topLikers = itemData.top_likers;
			// 点赞用户的图像，显示部分
			if (topLikers != null && topLikers.size() > 0) {

				// A new grid adapter is built on every bind and limited to praiseUrlNum avatars.
				CommonPraiseUserPicAdapter picUrlGridview = new CommonPraiseUserPicAdapter(
						mContext, topLikers, praiseUrlNum);
				holder.praisePicUrlGridview.setVisibility(View.VISIBLE);
				holder.praisePicUrlGridview.setNumColumns(praiseUrlNum);
				holder.praisePicUrlGridview.setAdapter(picUrlGridview);

			} else {
				holder.praisePicUrlGridview.setVisibility(View.GONE);
			}
			// 标签内容
			if (!TextUtils.isEmpty(itemData.title)) {
				holder.jxAummarAuthor.setVisibility(View.VISIBLE);
				holder.jxAummarAuthor.setText(itemData.title);
			} else {
				holder.jxAummarAuthor.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(itemData.des)) {
				holder.jxAummarContent.setVisibility(View.VISIBLE);
				holder.jxAummarContent.setText(itemData.des);
			} else {
				holder.jxAummarContent.setVisibility(View.GONE);
			}

			// Because the checkbox neither takes focus nor handles clicks, taps fall through to
			// praiseLy and its checked state only mirrors isPraised.
			holder.praiseNum.setFocusable(false);
			holder.praiseNum.setClickable(false);

			// 点赞点击
			if (isPraised(itemData)) {
				holder.praiseNum.setChecked(true);
				// The listener is cleared here because a recycled row may still carry the previous
				// post's listener.
				holder.praiseLy.setOnClickListener(null);
			} else {
				holder.praiseNum.setChecked(false);
				holder.praiseLy.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// The checked check guards against liking twice, and the request is sent
						// only when the context is QZDetailsActivity; any other host ignores the
						// tap.
						if (finalHolder.praiseNum.isChecked() == false) {
							if (mContext instanceof QZDetailsActivity) {
								((QZDetailsActivity) mContext)
										.requestPraiseHttpPost(position,
												itemData);
							}
						}
					}
				});
			}
			holder.praiseNum.setText(String.valueOf(itemData.like_count));
			holder.commentNum.setText(String.valueOf(itemData.comment_count));

			// 用户头像信息点击
			holder.jxHeadPicture.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							UserDetailsActivity.class);
					intent.putExtra(UserDetailsActivity.PUSH_USER_ID, itemData.owner.id);
					mContext.startActivity(intent);
				}
			});

			// 评论区域点击
			holder.commentLy.setOnClickListener(onViewClick(itemData));

			// 分享
			holder.shearMoreLy.setOnClickListener(viewOnclick(itemData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * True only when a user is logged in and their uid matches one of the entries in top_likers,
	 * so a like by someone not listed there reads as false.
	 */
	private boolean isPraised(QZTopicsEntity entity) {
		boolean result = false;

		if (isLogined()) {
			if (entity.top_likers != null && entity.top_likers.size() > 0) {
				for (int i = 0; i < entity.top_likers.size(); i++) {
					int id = entity.top_likers.get(i).id;
					if (id == uid) {
						result = true;
						return result;
					}
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	public static class GViewHolder {
		TagItemView sharePictureLy;
		/**
		 * 用户头像
		 */
		CircularImageView jxHeadPicture;
		TextView jxUserName;
		/**
		 * 达人图标
		 */
		ImageView jxDaIcom;
		/**
		 * v图标
		 */
		ImageView jxVIcom;
		/**
		 * 点赞view
		 */
		RelativeLayout praiseLy;
		/**
		 * 评论区域view
		 */
		RelativeLayout commentLy;
		/**
		 * 分享区域view
		 */
		RelativeLayout shearMoreLy;

		/**
		 * 推荐作者
		 */
		TextView jxRecomAuthor;
		TextView jxAummarAuthor;
		/**
		 * 摘要内容
		 */
		TextView jxAummarContent;

		/**
		 * 点赞个数
		 */
		CheckBox praiseNum;
		/**
		 * 评论个数
		 */
		TextView commentNum;

		/**
		 * 点赞用户的头像url，列表
		 */
		AdaptiveGridView praisePicUrlGridview;
	}

	/**
	 * Cross-fades from the transparent layer to the loaded bitmap over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * Overrides the library's default display so every loaded main image fades in, and does
	 * nothing on progress updates.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		private final GViewHolder holder;

		public CustomBitmapLoadCallBack(GViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

	}

	public View.OnClickListener onViewClick(final QZTopicsEntity item) {
		View.OnClickListener onclic = new View.OnClickListener() {

			public void onClick(View arg0) {
				intentToActivity(item);
			}
		};
		return onclic;
	}

	/**
	 * Copies the post's fields into a HotTalkPicsItemEntity with sticker_id set to null and passes
	 * it to CommonTalkGroupActivity under the key post_entity.
	 */
	private void intentToActivity(final QZTopicsEntity item) {
		HotTalkPicsItemEntity entity = new HotTalkPicsItemEntity();
		entity.uid = item.uid;
		entity.visit_count = item.visit_count;
		entity.comment_count = item.comment_count;

		entity.imgs = item.imgs;

		entity.avatar_url = item.avatar_url;
		entity.circle_id = item.circle_id;
		entity.des = item.des;
		entity.top_likers = item.top_likers;
		entity.image_urls = item.image_urls;
		entity.date = item.date;
		entity.type = item.type;
		entity.id = item.id;
		entity.title = item.title;
		entity.content = item.content;
		entity.like_count = item.like_count;
		entity.is_selection = item.is_selection;
		entity.is_top = item.is_top;
		entity.name = item.name;
		entity.owner = item.owner;
		entity.user_id = item.user_id;
		entity.sticker_id = null;
		Intent intent = new Intent(mContext, CommonTalkGroupActivity.class);
		intent.putExtra("post_entity", entity);
		mContext.startActivity(intent);
	}

	private View.OnClickListener viewOnclick(final QZTopicsEntity itemData) {
		View.OnClickListener onClick = new View.OnClickListener() {

			public void onClick(View view) {
				// Only the share area's id is handled, so the listener does nothing if it is
				// attached to another view.
				switch (view.getId()) {
				case R.id.shear_more_ly:
					String post_id = "" + itemData.id;
					// The uid is read again here as a string, separate from the parsed uid field,
					// and passed to each share builder.
					String uid = LoginHelper.getInstance().getUid(); // 现网用户ID
					// Builds three share payloads, each from the same title, post id and user id.
					ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
							.getJXWeixinShareContentInfo(itemData.title,
									post_id, uid);

					ShareContentInfo pengyouquanInfo = ShareContentUtil
							.getInstance().getJXPengYouQuanShareContentInfo(
									itemData.title, post_id, uid);
					ShareContentInfo winboInfo = ShareContentUtil.getInstance()
							.getJXWeiboShareContentInfo(itemData.title,
									post_id, uid);

					// Requires mContext to be an Activity, because the dialog is shown on it.
					CMShareDialog.showAlert((Activity) mContext, winXinInfo,
							pengyouquanInfo, winboInfo, null);
					break;
				default:
					break;
				}
			}
		};
		return onClick;
	}

	/**
	 * Builds a left- or right-facing tag view for each TagInfo, overwrites its margins with values
	 * scaled by Constant, adds it to the given layout and records it in tagViews.
	 */
	private void addTagView(RelativeLayout mImageRootLayout, List<TagInfo> tagInfoList) {

		for (TagInfo tagInfo : tagInfoList) {
			TagView tagView = null;

			// 计算相对位置
			double pointX = tagInfo.pic_x * Constant.displayWidth
					* Constant.scale;
			double pointY = tagInfo.pic_y * Constant.displayWidth
					* Constant.scale;

			// 初始化标签参数
			switch (tagInfo.direct) {
			case Left:
				tagView = new TagViewLeft(mContext, null);
				// The 15 * scale offset centres the tag's dot on the point: in the example above,
				// leftMargin is 360 - 15 = 345.
				tagInfo.leftMargin = (int) (pointX - 15.0F * Constant.scale);
				tagInfo.topMargin = (int) (pointY - 15.0F * Constant.scale);
				tagInfo.rightMargin = 0;
				tagInfo.bottomMargin = 0;
				break;
			case Right:
				tagView = new TagViewRight(mContext, null);
				tagInfo.leftMargin = 0;
				tagInfo.topMargin = (int) (pointY - 15.0F * Constant.scale);
				// Measured from the right edge: 720 - 360 - 15 = 345 for the same point.
				tagInfo.rightMargin = (int) (Constant.displayWidth * Constant.scale)
						- (int) pointX - (int) (15.0F * Constant.scale);
				tagInfo.bottomMargin = 0;
				break;
			default:
				break;
			}

			tagView.setData(tagInfo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
					tagInfo.rightMargin, tagInfo.bottomMargin);
			mImageRootLayout.addView(tagView, params);
			tagViews.add(tagView);
		}
	}
}
