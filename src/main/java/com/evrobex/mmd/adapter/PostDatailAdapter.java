/*
 * Binds a list of comment entities into list rows that show the author's avatar, name and VIP
 * badge, a floor label, up to four images, the time, and the text with an optional quoted reply.
 * Callers replace the list with upDataChanged, append one entry with upDataListChanged, or empty
 * it with clearAllData, and each of these triggers notifyDataSetChanged so the list re-reads
 * getCount and getView. getView reuses rows through GViewHolder and attaches click listeners.
 * Image clicks open ShowUserPictureActivity with full-size URLs, and name or avatar clicks open
 * PersonalHomePageActivity with the author's id.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.MsgCommentEntity;
import com.evrobex.mmd.model.ReplyCommentEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostDatailAdapter extends BaseAdapter{
	private Context mContext;
	private List<MsgCommentEntity> pointItems;
	public PostDatailAdapter (Context context) {
		mContext = context;
		pointItems = new ArrayList<MsgCommentEntity>();
		// Image area width is four fifths of the screen. For example, a 1080 px screen gives 1080
		// - 216 = 864, so a single image is 864 square and grid cells are 432 square.
		screenw = GlobalParams.screenWidth - GlobalParams.screenWidth/5;
	}

	/**
	 * A null or empty list is ignored, so this cannot clear rows; clearAllData does that. The
	 * caller's list is kept by reference, so later appends and clears act on that same list.
	 */
	public void upDataChanged(List<MsgCommentEntity> pis) {
		if (pis != null && pis.size() > 0) {
			pointItems = pis;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to whichever list is current, which after upDataChanged is the caller's own list.
	 */
	public void upDataListChanged(MsgCommentEntity pis) {
		if (pis != null) {
			pointItems.add(pis);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * When the list is already empty, no notification is sent.
	 */
	public void clearAllData() {
		if (pointItems != null && pointItems.size()>0) {
			pointItems.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return  pointItems!=null ? pointItems.size():0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check is done; position must be below getCount().
		return pointItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	int screenw;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_keywords_datail_list_item_view, null);
				holder = new GViewHolder();
				holder.userPicture = (CircularImageView)convertView.findViewById(R.id.keyw_datail_user_picture);
				holder.userName = (TextView)convertView.findViewById(R.id.keyw_datail_user_name);
				holder.daIcom = (ImageView)convertView.findViewById(R.id.keyw_datail_da_icon);
				holder.vipcom = (ImageView)convertView.findViewById(R.id.keyw_datail_v_icom);
				holder.floorNumber = (TextView)convertView.findViewById(R.id.keyw_datail_floor_num);
				holder.shearImg = (SelectableRoundedImageView)convertView.findViewById(R.id.keyw_datail_shear_img);
				holder.showTwoLy = (LinearLayout) convertView.findViewById(R.id.keyw_datail_show_two_ly);
				holder.showFourLy = (LinearLayout) convertView.findViewById(R.id.keyw_datail_show_four_ly);
				holder.shearImgLy = (RelativeLayout) convertView.findViewById(R.id.shear_img_ly);
				holder.img1 = (SelectableRoundedImageView)convertView.findViewById(R.id.keyw_datail_img1);
				holder.img2 = (SelectableRoundedImageView)convertView.findViewById(R.id.keyw_datail_img2);
				holder.img3 = (SelectableRoundedImageView)convertView.findViewById(R.id.keyw_datail_img3);
				holder.img4 = (SelectableRoundedImageView)convertView.findViewById(R.id.keyw_datail_img4);
				
				holder.commentContent = (TextView)convertView.findViewById(R.id.keyw_datail_content);
				holder.time = (TextView)convertView.findViewById(R.id.keyw_datail_comment_time);
				holder.collectionNum = (TextView)convertView.findViewById(R.id.keyw_datail_collection_num);
				holder.praiseCheck = (CheckBox)convertView.findViewById(R.id.keyw_datail_praise_num_check);
				holder.replyView = (LinearLayout)convertView.findViewById(R.id.reply_view);
				holder.replyContent = (TextView)convertView.findViewById(R.id.reply_comment_content);
				// The holder rides on the view's tag so a recycled row skips the findViewById
				// lookups through the else branch.
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder)convertView.getTag();
			}
			
			MsgCommentEntity itemData = pointItems.get(position);
			// A null owner shows an empty name, so the rest of the row is still bound.
			holder.userName.setText(itemData.owner != null ? itemData.owner.name : "");
			
			// A null owner or VIP value becomes empty and hides the badge.
			String vipTipStr = itemData.owner == null || itemData.owner.vip == null ? "":itemData.owner.vip.trim();
			// vipTipStr is never null here, so only emptiness matters. "vip1" or "1" gives the
			// first badge and "vip2" or "2" the second, while any other non-empty value, such as
			// "3" or "gold", gets the third.
			if (vipTipStr == null || TextUtils.isEmpty(vipTipStr)) {
				holder.vipcom.setVisibility(View.GONE);
			} else {
				holder.vipcom.setVisibility(View.VISIBLE);
				if (vipTipStr.equals("vip1") || vipTipStr.equals("1")) {
					holder.vipcom.setImageResource(R.drawable.user_vip1);
				} else if (vipTipStr.equals("vip2") || vipTipStr.equals("2")) {
					holder.vipcom.setImageResource(R.drawable.user_vip2);
				} else {
					holder.vipcom.setImageResource(R.drawable.user_vip3);
				}
			}
			
			// When floor is null the label falls back to the list size, so every such row shows
			// the same number. With 5 comments, each shows 5 followed by the suffix.
			holder.floorNumber.setText(String.valueOf(itemData.floor==null?pointItems.size():itemData.floor)+"楼");
			
			List<String> imgs = itemData.imageUrls;
			// Each branch sets the visibility of all four image containers, because a recycled row
			// may still carry the layout of a previous item with a different image count.
			if (imgs != null && imgs.size() == 1) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.VISIBLE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
				SystemUtils.setCustomViewParams(holder.shearImg, screenw, screenw);
				GlobalParams.onLoadHttpImgUrl(holder.shearImg, imgs.get(0), 320);
			} else if (imgs != null && imgs.size() == 2) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.GONE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img2, screenw/2, screenw/2);
				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 300);
				
			} else if (imgs != null && imgs.size() == 3) {
				//三张图片，出现两列，且第二列有个空白
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty fourth slot's space, so img3 keeps
				// the same size and place as in the four-image layout.
				holder.img4.setVisibility(View.INVISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img2, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img3, screenw/2, screenw/2);
				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 200);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 200);
				GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 200);
			} else if (imgs != null && imgs.size() == 4) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img4.setVisibility(View.VISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img2, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img3, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img4, screenw/2, screenw/2);
				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 200);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 200);
				GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 200);
				GlobalParams.onLoadHttpImgUrl(holder.img4, imgs.get(3), 200);
			} else {
				holder.shearImgLy.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
			}
			// Listeners are set even on hidden views. The index is the image's position in
			// imageUrls and tells the viewer which image to show first.
			holder.shearImg.setOnClickListener(onClickView(itemData, 0));
			holder.img1.setOnClickListener(onClickView(itemData, 0));
			holder.img2.setOnClickListener(onClickView(itemData, 1));
			holder.img3.setOnClickListener(onClickView(itemData, 2));
			holder.img4.setOnClickListener(onClickView(itemData, 3));
			
			// createTime is taken as milliseconds since the epoch by the Date constructor.
			holder.time.setText(SystemUtils.getTimeFormatText(new Date(itemData.createTime)));
			
			if(itemData.owner != null && !TextUtils.isEmpty(itemData.owner.avatarUrl)){
				GlobalParams.loadingImg(holder.userPicture, HttpResponseConstance.getUrlImg(itemData.owner.avatarUrl,180));
			} else {
				holder.userPicture.setImageResource(R.drawable.public_default_pic);
			}
			// With no owner the listener is reset to null, so a recycled row cannot keep a
			// previous author's click target.
			holder.userName.setOnClickListener(itemData.owner != null ? onClickIntoUserInfo(itemData) : null);
			holder.userPicture.setOnClickListener(itemData.owner != null ? onClickIntoUserInfo(itemData) : null);
			//回复信息
			ReplyCommentEntity replyEntity = itemData.replyComment;
			if (replyEntity != null) {
				// A reply shows as a pink-tinted prefix naming the replied-to author, built as
				// HTML. The quoted text goes into the separate replyView below.
				holder.commentContent.setText(Html.fromHtml("回复 <font color=#FF95B9>"+replyEntity.replyCommentOwnerName+"："+"</font>"+itemData.content));
				holder.replyView.setVisibility(View.VISIBLE);
				holder.replyContent.setText(replyEntity.replyCommentContent);
			} else {
				holder.commentContent.setText(itemData.content);
				holder.replyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// The row is still returned, bound only up to the step that failed, so it may show
			// fields left from its previous item.
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Each call captures this item and index, so every image view gets its own listener on every
	 * bind.
	 */
	private View.OnClickListener onClickView(final MsgCommentEntity itemData, final int picitem) {
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(mContext,ShowUserPictureActivity.class);
				intent.putExtra("entity", (Serializable)intentListChange(itemData));
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
		return onclick;
		
	}
	
	/**
	 * The list is built at click time, mapping each stored URL through getUrlOriginalImg, so it
	 * reflects imageUrls as it is when tapped.
	 */
	private List<String> intentListChange(MsgCommentEntity itemData) {
		List<String> urlList = new ArrayList<String>();
		List<String> urls = itemData.imageUrls;
		for (int i = 0; i < urls.size(); i++) {
			urlList.add(HttpResponseConstance.getUrlOriginalImg(urls.get(i)));
		}
		return urlList;
	}
	
	private View.OnClickListener onClickIntoUserInfo(final MsgCommentEntity itemData) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentHomePage = new Intent(mContext, PersonalHomePageActivity.class);
				// Reads owner at click time; this listener is only attached when owner was
				// non-null at bind.
				intentHomePage.putExtra("userId", itemData.owner.id);
				mContext.startActivity(intentHomePage);
			}
		};
	}
	
	/**
	 * Caches a row's child views so recycled rows reuse them without new lookups.
	 */
	public static class GViewHolder{
		CircularImageView userPicture;
		TextView userName;
		ImageView daIcom;
		ImageView vipcom;
		TextView floorNumber;
		
		SelectableRoundedImageView shearImg;
		LinearLayout showTwoLy;
		LinearLayout showFourLy;
		RelativeLayout shearImgLy;
		SelectableRoundedImageView img1;
		SelectableRoundedImageView img2;
		SelectableRoundedImageView img3;
		SelectableRoundedImageView img4;
		
		TextView commentContent;
		TextView time;
		TextView collectionNum;
		CheckBox praiseCheck;
		
		LinearLayout replyView;
		TextView replyContent;
	}
}
