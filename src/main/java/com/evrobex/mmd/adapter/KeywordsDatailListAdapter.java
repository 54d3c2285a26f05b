/*
 * Binds a list of keyword-detail comment entries to list rows: each row shows the owner's name and
 * avatar, a floor label, the comment text, a formatted time, up to four thumbnails laid out by
 * image count, and an optional reply block. The list is replaced by upDataChanged, grown by
 * upDataListChanged or emptied by clearAllData, and each of these calls notifyDataSetChanged so
 * the list view rebinds. getView reuses row views through GViewHolder. Each picture tap goes
 * through onClickView and intentListChange to open the picture viewer with the item's full-size
 * URL list and the tapped index.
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
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.KeywordDetailsListEntity;
import com.evrobex.mmd.model.ReplyCommentEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关键字详情列表adapter
 */
public class KeywordsDatailListAdapter extends BaseAdapter {

	/**
	 * Multi-image tiles are squares of half this value. It is GlobalParams.screenWidth minus 40,
	 * read once in the constructor, so a later change to screenWidth does not reach it.
	 */
	int screenw; //屏幕宽度
	private Context mContext;

	/**
	 * Backs getCount and getItem. upDataChanged assigns the caller's list object itself, so later
	 * add and clear calls act on that same list.
	 */
	private List<KeywordDetailsListEntity> pointItems;
	
	public KeywordsDatailListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		pointItems = new ArrayList<KeywordDetailsListEntity>();
		screenw = GlobalParams.screenWidth - 40;
	}

	/**
	 * Null or empty input is ignored, so this cannot empty the list; clearAllData does that.
	 */
	public void upDataChanged(List<KeywordDetailsListEntity> pis){
		if(pis != null && pis.size() > 0){
			this.pointItems = pis;
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Appends one entry at the end; a null entry is dropped without notifying.
	 */
	public void upDataListChanged(KeywordDetailsListEntity pis){
		if(pis != null ){
			pointItems.add(pis);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Skips the notification when there is nothing to remove.
	 */
	public void clearAllData(){
		if(pointItems != null && pointItems.size() > 0){
			pointItems.clear() ;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		// The whole bind sits in one try, so an exception while binding a row is printed and the
		// row view is still returned.
		try {
			if(convertView == null){
				// Child views are looked up only when a new row is inflated and are cached in the
				// holder stored as the view's tag, so recycled rows skip findViewById.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_keywords_datail_list_item_view, null) ;
				holder = new GViewHolder();
				holder.userPicture = (CircularImageView)convertView.findViewById(R.id.keyw_datail_user_picture);//用户图片
				holder.userName = (TextView)convertView.findViewById(R.id.keyw_datail_user_name);
				holder.daIcom = (ImageView)convertView.findViewById(R.id.keyw_datail_da_icon);
				holder.vipcom = (ImageView)convertView.findViewById(R.id.keyw_datail_v_icom);
				holder.floorNumber = (TextView)convertView.findViewById(R.id.keyw_datail_floor_num);
				holder.shearImg=(ImageView)convertView.findViewById(R.id.keyw_datail_shear_img);//分享图片一个图片的
				holder.showTwoLy=(LinearLayout)convertView.findViewById(R.id.keyw_datail_show_two_ly);//显示两个图片的布局
				holder.showFourLy=(LinearLayout)convertView.findViewById(R.id.keyw_datail_show_four_ly);//显示4个图片的布局
				holder.shearImgLy = (RelativeLayout)convertView.findViewById(R.id.shear_img_ly);
				//显示4个图片的布局可能能是左右布局，上下布局，四个布局
				holder.img1=(ImageView)convertView.findViewById(R.id.keyw_datail_img1);
				holder.img2=(ImageView)convertView.findViewById(R.id.keyw_datail_img2);
				holder.img3=(ImageView)convertView.findViewById(R.id.keyw_datail_img3);
				holder.img4=(ImageView)convertView.findViewById(R.id.keyw_datail_img4);
				holder.commentContent =(TextView)convertView.findViewById(R.id.keyw_datail_content);//显示评论
				holder.time=(TextView)convertView.findViewById(R.id.keyw_datail_comment_time);
				holder.collectionNum=(TextView)convertView.findViewById(R.id.keyw_datail_collection_num);//赞的数量
				holder.praiseCheck=(CheckBox)convertView.findViewById(R.id.keyw_datail_praise_num_check);//赞的点击按钮
				holder.replyView = (LinearLayout)convertView.findViewById(R.id.reply_view);
				holder.replyFloorNum = (TextView)convertView.findViewById(R.id.reply_floor_num);
				holder.replyUser = (TextView)convertView.findViewById(R.id.reply_user);
				holder.replyContent = (TextView)convertView.findViewById(R.id.reply_comment_content);
				convertView.setTag(holder) ;
			}else{
				holder = (GViewHolder)convertView.getTag() ;
			}
			
			//数据
			final KeywordDetailsListEntity itemData = pointItems.get(position);
			// Shows a blank name when the entry has no owner.
			holder.userName.setText(itemData.owner != null ? itemData.owner.name : "");//姓名
			// When the entry has no floor, the label falls back to the current list size; with 12
			// loaded entries such an entry shows "12楼".
			holder.floorNumber.setText(String.valueOf(itemData.floor == null ? pointItems.size() : itemData.floor)+ "楼");
			holder.commentContent.setText(itemData.content); //设置评论
			// The image count picks the layout: 1 shows the single large image, 2 shows the
			// two-tile row, 3 and 4 add the second row with the fourth tile hidden for 3, and null
			// or any other count hides every image area.
			String [] imgs=itemData.imageUrls;//如果imageUrls 长度为一个就设为一个
			//1
			if (imgs!=null && imgs.length==1) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.VISIBLE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
				
				// Index 0 of getImgWH acts as width and index 1 as height. The single image gets
				// the full screen width and a proportional height, so a 1000x500 image on a
				// 1080-wide screen is sized 1080x540.
				List<Integer> imgWH = HttpResponseConstance.getImgWH(imgs[0]) ;
				SystemUtils.setCustomViewParams(holder.shearImg, GlobalParams.screenWidth, GlobalParams.screenWidth*imgWH.get(1)/imgWH.get(0));
				GlobalParams.loadingImg(holder.shearImg, HttpResponseConstance.getUrlScaleImg(imgs[0],550));
			//2
			}else if (imgs!=null && imgs.length==2) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.GONE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				// Each tile is a square of screenw/2; a 1080 screen gives screenw 1040 and
				// 520-pixel tiles.
				SystemUtils.setCustomViewParams(holder.img1, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img2, screenw/2, screenw/2);
				GlobalParams.loadingImg(holder.img1, HttpResponseConstance.getUrlImg(imgs[0],200));
				GlobalParams.loadingImg(holder.img2, HttpResponseConstance.getUrlImg(imgs[1],200));
				//3
			}else if (imgs!=null && imgs.length==3) {
				holder.shearImgLy.setVisibility(View.VISIBLE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.VISIBLE);
				holder.showFourLy.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty fourth slot taking up its space in
				// the second row.
				holder.img4.setVisibility(View.INVISIBLE);
				SystemUtils.setCustomViewParams(holder.img1, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img2, screenw/2, screenw/2);
				SystemUtils.setCustomViewParams(holder.img3, screenw/2, screenw/2);
				GlobalParams.loadingImg(holder.img1, HttpResponseConstance.getUrlImg(imgs[0],200));
				GlobalParams.loadingImg(holder.img2, HttpResponseConstance.getUrlImg(imgs[1],200));
				GlobalParams.loadingImg(holder.img3, HttpResponseConstance.getUrlImg(imgs[2],200));
			}//4
			else if (imgs!=null && imgs.length==4) {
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
				GlobalParams.loadingImg(holder.img1, HttpResponseConstance.getUrlImg(imgs[0],200));
				GlobalParams.loadingImg(holder.img2, HttpResponseConstance.getUrlImg(imgs[1],200));
				GlobalParams.loadingImg(holder.img3, HttpResponseConstance.getUrlImg(imgs[2],200));
				GlobalParams.loadingImg(holder.img4, HttpResponseConstance.getUrlImg(imgs[3],200));
			}
			
			else{
				holder.shearImgLy.setVisibility(View.GONE);
				holder.showTwoLy.setVisibility(View.GONE);
				holder.shearImg.setVisibility(View.GONE);
				holder.showFourLy.setVisibility(View.GONE);
			}
			// Listeners are set on every bind, hidden views included, so a recycled row always
			// opens the current item; the index is the picture the viewer starts on.
			holder.shearImg.setOnClickListener(onClickView(itemData,0));
			holder.img1.setOnClickListener(onClickView(itemData,0));
			holder.img2.setOnClickListener(onClickView(itemData,1));
			holder.img3.setOnClickListener(onClickView(itemData,2));
			holder.img4.setOnClickListener(onClickView(itemData,3));
			//时间 时间需要转化一下
			holder.time.setText(SystemUtils.getTimeFormatText(new Date(itemData.createTime)));
			// Falls back to the default drawable when there is no owner or avatar URL, which also
			// replaces an avatar left over from a recycled row.
			if (itemData.owner!=null&&!TextUtils.isEmpty(itemData.owner.avatarUrl)) {
				GlobalParams.loadingImg(holder.userPicture,HttpResponseConstance.getUrlImg(itemData.owner.avatarUrl, 180));
			}else{
				holder.userPicture.setImageResource(R.drawable.public_default_pic);
			}
			//点击用户头像，进入用户详情Activity
			holder.userPicture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserDetailsActivity.class);
					// The owner object goes to the details screen under the "data_value" key.
					intent.putExtra("data_value", itemData.owner);
					mContext.startActivity(intent);
				}
			}); 
			
			//回复，判断回复的是否为null,如果不是，设置为可见
			ReplyCommentEntity replyEntity = itemData.replyComment;
			// The reply block is hidden when there is no reply, so a recycled row does not keep
			// showing an older reply.
			if(replyEntity != null) {
				holder.replyView.setVisibility(View.VISIBLE);
				holder.replyContent.setText(replyEntity.replyCommentContent);
			} else {
				holder.replyView.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	/**
	 * 点击事件监听 ----- 查看图片
	 */
	private View.OnClickListener onClickView(final KeywordDetailsListEntity itemData,final int picitem){
		// Captures the item and index, so the URL list is built fresh when the tap happens.
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ShowUserPictureActivity.class);
				// The list is cast to Serializable to select that putExtra overload. The viewer
				// receives it under "entity" and the start index under "picitem".
				intent.putExtra("entity", (Serializable)intentListChange(itemData));
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
		return onclick;
	}
	/**
	 * 图片地址数组转换为原图地址列表
	 * @param itemData
	 * @return
	 */
	private List<String> intentListChange(KeywordDetailsListEntity itemData){
		// Maps each stored URL through getUrlOriginalImg in order, so the picitem index lines up
		// with the tapped tile.
		List<String> urlList=new ArrayList<String>();
		String [] urls = itemData.imageUrls;
		for (int i = 0; i < urls.length; i++) {
			urlList.add(HttpResponseConstance.getUrlOriginalImg(urls[i]));
		}
		return urlList;
	}


	/**
	 * Being a static nested class, the holder keeps no reference to the adapter; its fields are
	 * filled only in getView.
	 */
	public static class GViewHolder {
		CircularImageView userPicture;//用户图片
		TextView userName;
		ImageView daIcom;
		ImageView vipcom;
		TextView floorNumber;
		ImageView shearImg;//分享图片
		LinearLayout showTwoLy;//显示两个图片的布局
		LinearLayout showFourLy;//显示4个图片的布局
		//显示4个图片的布局可能能是左右布局，上下布局，四个布局
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		TextView commentContent;//显示评论
		TextView time;
		TextView collectionNum;//赞的数量
		CheckBox praiseCheck;//赞的点击按钮
		RelativeLayout shearImgLy;
		LinearLayout replyView;
		TextView replyFloorNum;
		TextView replyUser;
		TextView replyContent;
	}

}
