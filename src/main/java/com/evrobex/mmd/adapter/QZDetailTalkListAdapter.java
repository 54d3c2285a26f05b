/*
 * Backs a list of topic posts: pages of entities are appended to one list, and each is drawn into
 * a reused row showing badges, title, text, up to four thumbnails, author name and visit and reply
 * counts. Tapping the row body turns the post into a HotTalkPicsItemEntity and opens
 * CommonTalkGroupActivity. Tapping a thumbnail turns it into a CommentEntity and opens
 * ShowUserPictureActivity at that picture's index. The row's tag holds a GViewHolder, so child
 * views are looked up once per inflated row and reused on later binds.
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
import com.evrobex.mmd.activity.CommonTalkGroupActivity;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.CommentEntity;
import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;
import com.evrobex.mmd.model.qz.QZTopicsEntity;

import java.util.ArrayList;
import java.util.List;

/** 问答adapter **/
public class QZDetailTalkListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Created in the constructor and never reassigned, so it is never null; only updateDataChanged
	 * adds to it and only clearAllData empties it.
	 */
	private List<QZTopicsEntity> pointItems;
	/**
	 * Side length in pixels of each grid thumbnail: a quarter of the screen width minus 10, e.g.
	 * 1080 / 4 - 10 = 260.
	 */
	int viewSize = 0;

	public QZDetailTalkListAdapter(Context context) {
		mContext = context;
		pointItems = new ArrayList<QZTopicsEntity>();
		viewSize = GlobalParams.screenWidth / 4 - 10;
	}

	/**
	 * Notifies only when something was removed, so clearing an already empty list causes no
	 * redraw.
	 */
	public void clearAllData() {
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends rather than replaces, so a full refresh needs clearAllData first; a null or empty
	 * page is ignored and nothing is redrawn.
	 */
	public void updateDataChanged(List<QZTopicsEntity> entitys) {
		if (entitys != null && entitys.size() > 0) {
			pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException.
		return pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and swallowed, and the row is returned as far as
		// it got (null if inflation itself failed).
		try {
			GViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_item_qz_details_talk_view, null);
				holder = new GViewHolder();
				holder.detailsView = (LinearLayout) convertView
						.findViewById(R.id.qz_details_view);
				holder.dingImg = (ImageView) convertView
						.findViewById(R.id.wd_talk_ding_img);
				holder.jingImg = (ImageView) convertView
						.findViewById(R.id.wd_talk_jing_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.wd_tallk_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.wd_tallk_content);
				holder.singleThumbnailImg = (ImageView) convertView
						.findViewById(R.id.wd_talk_single_thumbnail_img);
				holder.shearLy = (LinearLayout) convertView
						.findViewById(R.id.wd_talk_shear_ly);
				holder.shearImg1 = (ImageView) convertView
						.findViewById(R.id.wd_talk_shear_img1);
				holder.shearImg2 = (ImageView) convertView
						.findViewById(R.id.wd_talk_shear_img2);
				holder.shearImg3 = (ImageView) convertView
						.findViewById(R.id.wd_talk_shear_img3);
				holder.shearImg4 = (ImageView) convertView
						.findViewById(R.id.wd_talk_shear_img4);
				holder.shearTalkUser = (TextView) convertView
						.findViewById(R.id.wd_shear_talk_user);
				holder.daIcon = (ImageView) convertView
						.findViewById(R.id.wd_talk_da_icon);
				holder.vIcon = (ImageView) convertView
						.findViewById(R.id.wd_talk_v_icon);
				holder.time = (TextView) convertView
						.findViewById(R.id.wd_talk_datetime);
				holder.visitNum = (TextView) convertView
						.findViewById(R.id.wd_visit_num);
				holder.commentNum = (TextView) convertView
						.findViewById(R.id.wd_talk_comment_num);
				// Storing the holder in the tag is what lets a recycled row take the else branch
				// below.
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final QZTopicsEntity itemData = pointItems.get(position);
			if (itemData.is_top != 0) {
				if (itemData.is_hot == 0) {// 精华
					holder.dingImg.setVisibility(View.VISIBLE);
					holder.dingImg.setImageResource(R.drawable.jing_icon);
				} else {// 由于没这个标示 不展示

					holder.dingImg.setVisibility(View.GONE);
				}
			}
			// This check sets dingImg's visibility in every case, so what dingImg shows in the end
			// depends only on is_top being exactly 1.
			if (itemData.is_top == 1) { // 置顶
				holder.dingImg.setVisibility(View.VISIBLE);
				holder.dingImg.setImageResource(R.drawable.ding_icon);
			} else {
				holder.dingImg.setVisibility(View.GONE);
			}
			// The selection badge appears only for is_selection exactly 1; any other value hides
			// it.
			if (itemData.is_selection == 1) { // 加精
				holder.jingImg.setVisibility(View.VISIBLE);
				holder.jingImg.setImageResource(R.drawable.jing_icon);
			} else {
				holder.jingImg.setVisibility(View.GONE);
			}
			holder.title.setText(itemData.title);
			holder.content.setText(itemData.content);
			// One URL uses the single thumbnail. Two or more URLs fill up to four grid slots in order.
			if (itemData.image_urls != null && itemData.image_urls.size() > 0) {
				// Exactly one URL uses the single thumbnail and hides the grid.
				if (itemData.image_urls.size() == 1) {
					holder.singleThumbnailImg.setVisibility(View.VISIBLE);
					holder.shearLy.setVisibility(View.GONE);
					GlobalParams.defaulLoadingImg(holder.singleThumbnailImg,
							itemData.image_urls.get(0).image_url);
				} else {
					holder.singleThumbnailImg.setVisibility(View.GONE);
					holder.shearLy.setVisibility(View.VISIBLE);
					// Grid slots are forced to viewSize squares on every bind, since the layout's
					// own sizes are overridden here.
					SystemUtils.setCustomViewParams(holder.shearImg1, viewSize,
							viewSize);
					SystemUtils.setCustomViewParams(holder.shearImg2, viewSize,
							viewSize);
					SystemUtils.setCustomViewParams(holder.shearImg3, viewSize,
							viewSize);
					SystemUtils.setCustomViewParams(holder.shearImg4, viewSize,
							viewSize);
					// INVISIBLE rather than GONE keeps empty slots taking space, so slots 1 and 2
					// keep the same position and size; with 2 URLs slots 3 and 4 stay blank.
					// Visibility is reset each bind because rows are recycled.
					holder.shearImg3.setVisibility(itemData.image_urls.size() >= 3
							? View.VISIBLE : View.INVISIBLE);
					holder.shearImg4.setVisibility(itemData.image_urls.size() >= 4
							? View.VISIBLE : View.INVISIBLE);
					// URLs beyond the fourth are never shown; a slot that is not loaded here may
					// still hold an earlier row's image, but it is invisible.
					if (itemData.image_urls.size() == 2) {
						GlobalParams.defaulLoadingImg(holder.shearImg1,
								itemData.image_urls.get(0).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg2,
								itemData.image_urls.get(1).image_url);
					} else if (itemData.image_urls.size() == 3) {
						GlobalParams.defaulLoadingImg(holder.shearImg1,
								itemData.image_urls.get(0).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg2,
								itemData.image_urls.get(1).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg3,
								itemData.image_urls.get(2).image_url);
					} else if (itemData.image_urls.size() >= 4) {
						GlobalParams.defaulLoadingImg(holder.shearImg1,
								itemData.image_urls.get(0).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg2,
								itemData.image_urls.get(1).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg3,
								itemData.image_urls.get(2).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg4,
								itemData.image_urls.get(3).image_url);
					}
				}
			} else {
				// Null or empty image_urls hides both thumbnail areas.
				holder.singleThumbnailImg.setVisibility(View.GONE);
				holder.shearLy.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind so that it captures this row's itemData
			// rather than the item a recycled row showed before.
			holder.detailsView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							CommonTalkGroupActivity.class);
					// The activity receives a converted copy under the key "post_entity".
					intent.putExtra("post_entity", changeDate(itemData));
					mContext.startActivity(intent);
				}
			});
			holder.shearTalkUser.setText(itemData.name);
			// The single thumbnail and slot 1 both open the viewer at picture 0; each slot's index
			// matches the URL it loaded.
			holder.singleThumbnailImg.setOnClickListener(onClickView(
					changeDateEntity(itemData), 0));
			holder.shearImg1.setOnClickListener(onClickView(
					changeDateEntity(itemData), 0));
			holder.shearImg2.setOnClickListener(onClickView(
					changeDateEntity(itemData), 1));
			holder.shearImg3.setOnClickListener(onClickView(
					changeDateEntity(itemData), 2));
			holder.shearImg4.setOnClickListener(onClickView(
					changeDateEntity(itemData), 3));
			// The date is still written but the view is hidden on every row.
			holder.time.setVisibility(View.GONE);
			holder.time.setText(itemData.date + "");
			// Counts are joined to the label resources with no separator in between.
			holder.visitNum.setText(itemData.visit_count
					+ mContext.getString(R.string.visit));
			holder.commentNum.setText(itemData.comment_count
					+ mContext.getString(R.string.reply_common));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Maps a post to the comment form the picture viewer takes; date becomes create_time, and
	 * image_urls refers to the same list as the post.
	 */
	private CommentEntity changeDateEntity(QZTopicsEntity itemData) {
		CommentEntity commentEntity = new CommentEntity();
		commentEntity.uid = itemData.uid;
		commentEntity.content = itemData.content;
		commentEntity.id = itemData.id;
		commentEntity.avatar_url = itemData.avatar_url;
		commentEntity.like_count = itemData.like_count;
		commentEntity.name = itemData.name;
		commentEntity.image_urls = itemData.image_urls;
		commentEntity.owner = itemData.owner;
		commentEntity.create_time = itemData.date;
		return commentEntity;
	}

	/**
	 * Copies the post field by field for the detail screen; circle_id, is_selection and sticker_id
	 * are always set to null.
	 */
	private HotTalkPicsItemEntity changeDate(QZTopicsEntity itemData) {
		HotTalkPicsItemEntity entity = new HotTalkPicsItemEntity();
		entity.uid = itemData.uid;
		entity.visit_count = itemData.visit_count;
		entity.comment_count = itemData.comment_count;
		entity.imgs = itemData.imgs;
		entity.avatar_url = itemData.avatar_url;
		entity.circle_id = null;
		entity.des = itemData.des;
		entity.top_likers = itemData.top_likers;
		entity.image_urls = itemData.image_urls;
		entity.date = itemData.date;
		entity.type = itemData.type;
		entity.id = itemData.id;
		entity.title = itemData.title;
		entity.content = itemData.content;
		entity.like_count = itemData.like_count;
		entity.is_selection = null;
		entity.is_top = itemData.is_top;
		entity.name = itemData.name;
		entity.owner = itemData.owner;
		entity.user_id = itemData.user_id;
		entity.sticker_id = null;
		return entity;
	}

	/**
	 * Each listener keeps its own entity and picture index and sends them under "entity" and
	 * "picitem".
	 */
	private View.OnClickListener onClickView(final CommentEntity itemData,
			final int picitem) {
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ShowUserPictureActivity.class);
				intent.putExtra("entity", itemData);
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}

	/**
	 * daIcon and vIcon are looked up when a row is inflated but are never set in getView.
	 */
	public static class GViewHolder {
		LinearLayout detailsView;
		ImageView dingImg;
		ImageView jingImg;
		TextView title;
		TextView content;
		ImageView singleThumbnailImg;
		LinearLayout shearLy;
		ImageView shearImg1;
		ImageView shearImg2;
		ImageView shearImg3;
		ImageView shearImg4;
		TextView shearTalkUser;
		ImageView daIcon; // 达人标示
		ImageView vIcon; // 达人v标示
		TextView time;
		TextView visitNum;
		TextView commentNum;
	}
}
