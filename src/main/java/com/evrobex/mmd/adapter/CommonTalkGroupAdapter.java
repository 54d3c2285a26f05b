/*
 * Binds the comment list of a post. Each row shows the commenter's avatar, name, floor number and
 * text, up to four attached pictures, and a quote of the comment it replies to. Data arrives
 * through updateDataChanged(), which appends a page, or updateList(), which swaps in a new list.
 * getView() redraws rows from pointItems through a recycled GViewHolder. Tapping the avatar opens
 * the commenter's profile, and tapping a picture opens the picture viewer at that picture's index.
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
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.CommentEntity;
import com.evrobex.mmd.model.ReplyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 * 
 */
public class CommonTalkGroupAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<CommentEntity> pointItems;
	/**
	 * Side length in pixels of each square cell in the four-picture grid, fixed at construction
	 * from the screen width.
	 */
	private int viewSize;
	
	public CommonTalkGroupAdapter(Context mContext){
		this.mContext = mContext;
		pointItems = new ArrayList<CommentEntity>();
		// A quarter of the screen width minus 10. For example, a 1080-pixel-wide screen gives 1080
		// / 4 - 10 = 260.
		viewSize = GlobalParams.screenWidth / 4 -10;
	}
	
	/**
	 * Appends a page to the rows already shown. A null or empty page is ignored and no redraw
	 * happens.
	 */
	public void updateDataChanged(List<CommentEntity> entitys){
		if(entitys != null && entitys.size() > 0){
			pointItems.addAll(entitys);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the adapter's list with the caller's list object itself, so later appends or
	 * clearAllData() act on that same list. An empty list is ignored, so this cannot be used to
	 * empty the adapter.
	 */
	public void updateList(List<CommentEntity> entitys){
		if(entitys != null && entitys.size() > 0){
			pointItems = entitys;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 清除所有数据
	 */
	public void clearAllData(){
		// Empties the list in place and redraws. This is the only way to show zero rows after data
		// was loaded.
		if(pointItems != null && pointItems.size() > 0){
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

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// An exception during binding is printed, and the row is still returned with whatever was
		// filled before the failure.
		try {
			GViewHolder holder = null;
			if(converView == null){
				converView = LayoutInflater.from(mContext).inflate(R.layout.adapter_common_talk_group_view, null);
				holder = new GViewHolder();
				holder.headPicture = (CircularImageView)converView.findViewById(R.id.comm_pic_head_picture);
				holder.userName = (TextView)converView.findViewById(R.id.comm_pic_user_name);
				holder.daIcom = (ImageView)converView.findViewById(R.id.comm_pic_da_icom);
				holder.vipcom = (ImageView)converView.findViewById(R.id.comm_pic_v_icom);
				holder.floorNumber = (TextView)converView.findViewById(R.id.comm_pic_floor_number);
				holder.commentContent = (TextView)converView.findViewById(R.id.comm_pic_comment_content);
				holder.time = (TextView)converView.findViewById(R.id.comm_pic_comment_time);
				//回复
				holder.replyView = (LinearLayout)converView.findViewById(R.id.reply_view);
				holder.replyFloorNum = (TextView)converView.findViewById(R.id.reply_floor_num);
				holder.replyUser = (TextView)converView.findViewById(R.id.reply_user);
				holder.replyContent = (TextView)converView.findViewById(R.id.reply_comment_content);
				//图片处理
				holder.singleThumbnailImg = (ImageView)converView.findViewById(R.id.wd_collection_single_thumbnail_img);
				holder.shearLy = (LinearLayout)converView.findViewById(R.id.wd_collection_shear_ly);
				holder.shearImg1 = (ImageView)converView.findViewById(R.id.wd_collection_shear_img1);
				holder.shearImg2 = (ImageView)converView.findViewById(R.id.wd_collection_shear_img2);
				holder.shearImg3 = (ImageView)converView.findViewById(R.id.wd_collection_shear_img3);
				holder.shearImg4 = (ImageView)converView.findViewById(R.id.wd_collection_shear_img4);
				converView.setTag(holder);
			}else{
				holder = (GViewHolder)converView.getTag();
			}
			
			final CommentEntity itemData = pointItems.get(position);
			//用户头像
			GlobalParams.loadingImg(holder.headPicture, itemData.avatar_url); 
			// The listener reads itemData.owner.id when tapped, so it needs a non-null owner,
			// unlike the name and avatar, which come from the comment itself.
			holder.headPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,UserDetailsActivity.class);
					intent.putExtra(UserDetailsActivity.PUSH_USER_ID, itemData.owner.id);
					mContext.startActivity(intent);
				}
			});
			holder.userName.setText(itemData.name);
			// Shown as the floor number followed by the floor suffix, e.g. floor 7 gives "7楼".
			holder.floorNumber.setText(String.valueOf(itemData.floor) + "楼");
			holder.commentContent.setText(itemData.content);
			//图片参数
			if(itemData.image_urls != null && itemData.image_urls.size() > 0){
				if(itemData.image_urls.size() == 1){
					holder.singleThumbnailImg.setVisibility(View.VISIBLE);
					holder.shearLy.setVisibility(View.GONE);
					GlobalParams.defaulLoadingImg(holder.singleThumbnailImg, itemData.image_urls.get(0).image_url);
				}else{
					holder.singleThumbnailImg.setVisibility(View.GONE);
					holder.shearLy.setVisibility(View.VISIBLE);
					//设置布局参数
					SystemUtils.setCustomViewParams(holder.shearImg1, viewSize, viewSize);
					SystemUtils.setCustomViewParams(holder.shearImg2, viewSize, viewSize);
					SystemUtils.setCustomViewParams(holder.shearImg3, viewSize, viewSize);
					SystemUtils.setCustomViewParams(holder.shearImg4, viewSize, viewSize);
					// INVISIBLE rather than GONE keeps empty cells taking their space, so the two
					// or three filled cells keep the same size and place as in a full row.
					holder.shearImg3.setVisibility(itemData.image_urls.size() > 2 ? View.VISIBLE : View.INVISIBLE);
					holder.shearImg4.setVisibility(itemData.image_urls.size() > 3 ? View.VISIBLE : View.INVISIBLE);
					// Each branch loads exactly as many cells as there are pictures. Cells left
					// INVISIBLE keep whatever image they held before, but it is not shown.
					if(itemData.image_urls.size() == 2){
						GlobalParams.defaulLoadingImg(holder.shearImg1, itemData.image_urls.get(0).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg2, itemData.image_urls.get(1).image_url);
					}else if(itemData.image_urls.size() == 3){
						GlobalParams.defaulLoadingImg(holder.shearImg1, itemData.image_urls.get(0).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg2, itemData.image_urls.get(1).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg3, itemData.image_urls.get(2).image_url);
					}else if(itemData.image_urls.size() == 4){
						GlobalParams.defaulLoadingImg(holder.shearImg1, itemData.image_urls.get(0).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg2, itemData.image_urls.get(1).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg3, itemData.image_urls.get(2).image_url);
						GlobalParams.defaulLoadingImg(holder.shearImg4, itemData.image_urls.get(3).image_url);
					}
				}
			}else{
				// No pictures hides both the single thumbnail and the grid.
				holder.singleThumbnailImg.setVisibility(View.GONE);
				holder.shearLy.setVisibility(View.GONE);
			}
			// Click listeners are attached to all five picture views on every bind, whether shown
			// or not. Each index matches the position of that picture in image_urls, so the viewer
			// opens on the tapped picture.
			holder.singleThumbnailImg.setOnClickListener(onClickView(itemData, 0));
			holder.shearImg1.setOnClickListener(onClickView(itemData, 0));
			holder.shearImg2.setOnClickListener(onClickView(itemData, 1));
			holder.shearImg3.setOnClickListener(onClickView(itemData, 2));
			holder.shearImg4.setOnClickListener(onClickView(itemData, 3));
			
			//显示回复信息栏
			ReplyEntity replyEntity = itemData.reply;
			// The quote is shown only when a reply entity exists and reply_comment_id is positive.
			// Either condition failing hides it, which also clears a quote left by a recycled row.
			if(replyEntity != null && itemData.reply_comment_id > 0){
				holder.replyView.setVisibility(View.VISIBLE);
				holder.replyFloorNum.setText(replyEntity.floor + "楼");
				holder.replyUser.setText(replyEntity.name);
				holder.replyContent.setText(replyEntity.content);
			}else{
				holder.replyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return converView;
	}
	
	/**
	 * 点击图片位置监听
	 * @param itemData 
	 * @param picitem
	 */
	private View.OnClickListener onClickView(final CommentEntity itemData,final int picitem){
		// Creates a new listener for each call, holding its own comment and index. The comment and
		// index are captured as final values, so later changes to the adapter's list do not alter
		// what a bound view opens.
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ShowUserPictureActivity.class);
				// The whole comment entity is passed as an extra, which compiles only because
				// CommentEntity is Serializable or Parcelable. The viewer receives every picture,
				// not just the tapped one.
				intent.putExtra("entity", itemData);
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}
	
	/**
	 * Caches the row's child views in the inflated view's tag so findViewById runs only once per
	 * inflated row.
	 */
	public static class GViewHolder{
		CircularImageView headPicture;//用户头像
		TextView userName;//用户名
		ImageView daIcom;
		ImageView vipcom;//V 达人
		TextView floorNumber;//楼号
		TextView commentContent;//评论内容
		TextView time;//评论时间格式
		///////回复信息
		LinearLayout replyView;
		TextView replyFloorNum;
		TextView replyUser;
		TextView replyContent;
		///////////////图标处理
		ImageView singleThumbnailImg;
		LinearLayout shearLy;
		ImageView shearImg1;
		ImageView shearImg2;
		ImageView shearImg3;
		ImageView shearImg4;
	}

}
