/*
 * Binds a list of diary posts to recycled rows. Each row shows the author's avatar, name and VIP
 * badge, a featured icon, a time label, the text, comment and praise counts, up to four images and
 * a flow of tags. Callers replace the data with upDataChanged, append to it with
 * upDataListChanged, and empty it with clearAllData; each of these redraws the list so getView
 * rebinds. Taps on the avatar, an image or the row body start other activities, carrying this
 * row's entity or its image URLs.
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
import com.evrobex.mmd.activity.PostDetailsActivity;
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

public class HomeListAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to start every activity that the click handlers open.
	 */
	private Context mContext;
	/**
	 * Becomes null only through upDataChanged(null); getCount and upDataListChanged allow for that
	 * case.
	 */
	private List<PersonalDiaryListEntity> pointItems;

	public HomeListAdapter(Context context) {
		this.mContext = context;
		pointItems = new ArrayList<PersonalDiaryListEntity>();
		// Example: a screen width of 1080 gives 1080 - 1080 / 5 = 1080 - 216 = 864. A single image
		// is then 864 square, and each grid image is 432 square. The integer division rounds the
		// fifth down.
		screenw = GlobalParams.screenWidth - GlobalParams.screenWidth / 5;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later appends and clearAllData act on the
	 * caller's list. Null is accepted and shows an empty list.
	 */
	public void upDataChanged(List<PersonalDiaryListEntity> pis) {
		this.pointItems = pis;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends, for example for paging. Null is ignored with no redraw, and a list set to null by
	 * upDataChanged is recreated before adding.
	 */
	public void upDataListChanged(List<PersonalDiaryListEntity> pis) {
		if (pis != null) {
			if (this.pointItems == null) {
				this.pointItems = new ArrayList<PersonalDiaryListEntity>();
			}
			this.pointItems.addAll(pis);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws only when something was actually removed, so clearing an empty adapter does nothing.
	 */
	public void clearAllData() {
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
			this.notifyDataSetChanged();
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

	// Width of the image area: four fifths of the screen width
	int screenw;

	/**
	 * Reuses convertView when the list offers one and reads its holder from the tag; otherwise it
	 * inflates a new row and caches its child views. Because rows are recycled, the steps below
	 * set each view's visibility, text and listener on every bind, or a row would keep what the
	 * previous entity left there. Any exception is printed, and the row is returned as far as it
	 * got bound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_item_view,
						null);
				holder = new GViewHolder();
				holder.itemLy = (LinearLayout) convertView
						.findViewById(R.id.personal_home_page_item_ly);
				holder.userLy = (LinearLayout) convertView.findViewById(R.id.user_ly);
				holder.userName = (TextView) convertView
						.findViewById(R.id.personal_home_datail_user_name);
				holder.userPicture = (CircularImageView) convertView
						.findViewById(R.id.personal_home_datail_user_picture);
				holder.commentContent = (TextView) convertView
						.findViewById(R.id.personal_home_datail_content);
				holder.shearImgLy = (RelativeLayout) convertView
						.findViewById(R.id.personal_home_shear_img_ly);
				holder.shearImg = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_shear_img);
				holder.showTwoLy = (LinearLayout) convertView
						.findViewById(R.id.personal_home_datail_show_two_ly);
				holder.showFourLy = (LinearLayout) convertView
						.findViewById(R.id.personal_home_datail_show_four_ly);
				holder.img1 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img1);
				holder.img2 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img2);
				holder.img3 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img3);
				holder.img4 = (SelectableRoundedImageView) convertView
						.findViewById(R.id.personal_home_img4);
				holder.time = (TextView) convertView.findViewById(R.id.personal_home_time);
				holder.tagGrid = (FlowLayout) convertView
						.findViewById(R.id.personal_home_datail_tag_gridview_id);
				holder.commentNum = (TextView) convertView.findViewById(R.id.personal_home_comment_num);
				holder.praiseCheck = (CheckBox) convertView.findViewById(R.id.personal_home_praise_num_check);
				holder.vipTip = (ImageView) convertView.findViewById(R.id.personal_home_datail_vip_tip);
				holder.essenceIcon =(ImageView) convertView.findViewById(R.id.personal_home_datail_essence_icon);
				// The holder travels with the view as its tag, so the else branch skips the
				// findViewById calls.
				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final PersonalDiaryListEntity itemData = pointItems.get(position);
			String conTime = SystemUtils.conversionTime(new Date(itemData.createTime));
			int signType = SystemUtils.isYeaterday(new Date(itemData.createTime));
			holder.userName.setText(itemData.author.name);
			// The value is trimmed first, so one padded with spaces still matches. Any other
			// non-empty value, such as "3", falls through to the vip3 badge.
			String vipTipStr = itemData.author.vip==null?null:itemData.author.vip.trim();
			if(vipTipStr!=null&&!TextUtils.isEmpty(vipTipStr)){
			    holder.vipTip.setVisibility(View.VISIBLE);
			    if (vipTipStr.equals("vip1")||vipTipStr.equals("1")) {
		            holder.vipTip.setImageResource(R.drawable.user_vip1);
                }else if(vipTipStr.equals("vip2")||vipTipStr.equals("2")) {
                    holder.vipTip.setImageResource(R.drawable.user_vip2);
                }else {
                    holder.vipTip.setImageResource(R.drawable.user_vip3);
                }
            }else{
                holder.vipTip.setVisibility(View.GONE);
            }
			
			// rank is a Boolean object, and null counts the same as false.
			if(itemData.rank!=null&&itemData.rank){
			    holder.essenceIcon.setVisibility(View.VISIBLE);
			    holder.essenceIcon.setImageResource(R.drawable.jing_icon);
			}else{
			    holder.essenceIcon.setVisibility(View.GONE);
			}
			
			// A signType of -1 selects the 今天 label followed by conTime from its first space
			// onward, keeping the space. Any other value shows only the part of conTime before the
			// first space.
			if (signType == -1) {
				holder.time.setText("今天" + conTime.substring(conTime.indexOf(" ")));
			} else {
				holder.time.setText(conTime.substring(0, conTime.indexOf(" ")).replace("", ""));
			}
			if (itemData.author != null && !TextUtils.isEmpty(itemData.author.avatarUrl)) {
				GlobalParams.loadingImg(holder.userPicture,
						HttpResponseConstance.getUrlImg(itemData.author.avatarUrl, 180));
			} else {
				holder.userPicture.setImageResource(R.drawable.public_default_pic);
			}
			// Opens the author's home page only when the author id differs from the stored UID,
			// which defaults to an empty string. Tapping one's own avatar therefore does nothing.
			holder.userPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "").equals(
							itemData.author.id)) {
						Intent intentHomePage = new Intent(mContext,
								PersonalHomePageActivity.class);
						intentHomePage.putExtra("userId", itemData.author.id);
						mContext.startActivity(intentHomePage);
					}
				}
			});
			// A missing count is shown as 0 rather than as the text null.
			holder.commentNum.setText(String.valueOf(itemData.comment==null?0:itemData.comment.intValue()));
			holder.praiseCheck.setText(String.valueOf(itemData.praise==null?0:itemData.praise.intValue()));
			holder.commentContent.setText(itemData.content);
			List<String> imgs = itemData.imageUrls;
			// The layout depends on the image count. One image fills a single screenw square, and
			// two fill the upper row at half size. Three use both rows with img4 INVISIBLE, so
			// img4 still takes its cell and img3 keeps half width; four fill both rows. Null, zero
			// or more than four images hide the whole image area.
			if (imgs != null && imgs.size() == 1) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.VISIBLE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
				SystemUtils.setCustomViewParams(holder.shearImg, screenw, screenw);
				GlobalParams.onLoadHttpImgUrl(holder.shearImg, imgs.get(0), 400);
			} else if (imgs != null && imgs.size() == 2) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.GONE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw / 2, screenw / 2);
				SystemUtils.setCustomViewParams(holder.img2, screenw / 2, screenw / 2);
				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 300);
			} else if (imgs != null && imgs.size() == 3) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img4.setVisibility(View.INVISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw / 2, screenw / 2);
				SystemUtils.setCustomViewParams(holder.img2, screenw / 2, screenw / 2);
				SystemUtils.setCustomViewParams(holder.img3, screenw / 2, screenw / 2);
				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 300);
			} else if (imgs != null && imgs.size() == 4) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img4.setVisibility(View.VISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw / 2, screenw / 2);
				SystemUtils.setCustomViewParams(holder.img2, screenw / 2, screenw / 2);
				SystemUtils.setCustomViewParams(holder.img3, screenw / 2, screenw / 2);
				SystemUtils.setCustomViewParams(holder.img4, screenw / 2, screenw / 2);
				GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 300);
				GlobalParams.onLoadHttpImgUrl(holder.img4, imgs.get(3), 300);
			} else {
				holder.shearImgLy.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
			}
			// When tags exist, GlobalParams.setFlowView fills the flow. Otherwise the flow is
			// hidden, so a recycled row does not show the previous post's tags.
			if (itemData.tags != null && itemData.tags.size() > 0) {
				holder.tagGrid.setVisibility(View.VISIBLE);
				GlobalParams.setFlowView(mContext, holder.tagGrid, itemData.tags);
			} else {
				holder.tagGrid.setVisibility(View.GONE);
			}
			// Listeners are set on every bind, not only when a row is inflated, so they capture
			// this position's entity. shearImg and img1 both pass index 0 because each shows the
			// first image.
			holder.shearImg.setOnClickListener(onClickView(itemData, 0));
			holder.img1.setOnClickListener(onClickView(itemData, 0));
			holder.img2.setOnClickListener(onClickView(itemData, 1));
			holder.img3.setOnClickListener(onClickView(itemData, 2));
			holder.img4.setOnClickListener(onClickView(itemData, 3));
			// A tap anywhere else on the row opens the post detail page.
			holder.itemLy.setOnClickListener(intoDetailPage(itemData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Starts the picture viewer with all of the post's image URLs and the index of the tapped
	 * image.
	 */
	private View.OnClickListener onClickView(final PersonalDiaryListEntity itemData,final int picitem) {
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowUserPictureActivity.class);
                // The cast lets putExtra take the ArrayList built by intentListChange as a
                // Serializable extra.
                intent.putExtra("entity", (Serializable)intentListChange(itemData));
                intent.putExtra("picitem", picitem);
                mContext.startActivity(intent);
            }
        };
        return onclick;
    }
	
	/**
	 * Maps each image URL through HttpResponseConstance.getUrlOriginalImg into a new list in the
	 * same order, so picitem still points at the tapped image. The entity's own list is left
	 * unchanged.
	 */
	private List<String> intentListChange(PersonalDiaryListEntity itemData){
	    List<String> urlList = new ArrayList<String>();
	    List<String> urls = itemData.imageUrls;
	    for(int i = 0 ;i<urls.size();i++){
	        urlList.add(HttpResponseConstance.getUrlOriginalImg(urls.get(i)));
	    }
	    return urlList;
	}
	
	private View.OnClickListener intoDetailPage(final PersonalDiaryListEntity itemData ) {
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PostDetailsActivity.class);
				// The whole entity goes under the key "date", and the receiving activity has to
				// read it with that same key.
				intent.putExtra("date", itemData);
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}

	/**
	 * Caches the child views of one inflated row. Its package-private fields are filled in getView
	 * only when the row is first inflated.
	 */
	public static class GViewHolder {
		TextView userName, commentContent, time, commentNum;
		LinearLayout itemLy, userLy, showTwoLy, showFourLy;
		CircularImageView userPicture;
		RelativeLayout shearImgLy;
		SelectableRoundedImageView shearImg, img1, img2, img3, img4;
		FlowLayout tagGrid;
		CheckBox praiseCheck;
		ImageView vipTip,essenceIcon;
	}

}
