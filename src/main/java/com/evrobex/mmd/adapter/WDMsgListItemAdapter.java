/*
 * Binds a list of message notifications into list rows, one MessagesEntity per row. Callers append
 * pages with updateDataChanged and reset with clearAllData. getView reuses inflated rows through a
 * GViewHolder kept as the view's tag and rebinds the row for the item at that position. The
 * caption depends on the message type, and the avatar, name and time come from the comment when
 * there is one, otherwise from the sending user and the action time. Tapping the row opens the
 * related post and marks the item read in this adapter's list.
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
import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.ReplyCommentEntity;
import com.evrobex.mmd.model.xx.MessagesEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WDMsgListItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessagesEntity> pointItems;
	int pointNum = 0;
	/**
	 * Current user's id, read once when the adapter is built, with an empty-string default;
	 * getView compares each row's user against it to decide whether the avatar is clickable.
	 */
	String uid; 

	public WDMsgListItemAdapter(Context mContext) {
		this.mContext = mContext;
		uid  = PersistTool.getString(PreferenceSettings.SettingsField.UID.name(),"");
		pointItems = new ArrayList<MessagesEntity>();
	}

	/**
	 * 跟新控件状态
	 * @param entitys
	 */
	public void updateDataChanged(List<MessagesEntity> entitys){
		// Appends rather than replaces, so repeated calls build up a paged list; a null or empty
		// list causes no refresh.
		if(entitys != null && entitys.size() > 0){
			this.pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空控件对应的数据
	 */
	public void clearAllData(){
		if(pointItems != null && pointItems.size()>0){
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pointItems != null? pointItems.size(): 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			GViewHolder gviewHolder = null;
			// A new row is inflated and its child views are looked up once, then cached in a
			// holder on the tag, so later reuse of the same view skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_wd_msg_item_view, null);
				gviewHolder = new GViewHolder();
				gviewHolder.itemView = (LinearLayout) convertView.findViewById(R.id.wd_msg_item_view);
				gviewHolder.tagTmg = (ImageView) convertView.findViewById(R.id.wd_unread_tag_img);
				gviewHolder.userPicture = (CircularImageView) convertView.findViewById(R.id.wd_msg_adaper_user_picture);
				gviewHolder.userName = (TextView) convertView.findViewById(R.id.wd_msg_adaper_user_name);
				gviewHolder.replyInfo = (TextView) convertView.findViewById(R.id.wd_msg_adaper_reply_info);
				gviewHolder.replyContent = (TextView) convertView.findViewById(R.id.wd_msg_adaper_reply_content);
				gviewHolder.replyTime = (TextView) convertView.findViewById(R.id.wd_msg_adaper_reply_time);

				//回复view
				gviewHolder.replyView = (LinearLayout) convertView.findViewById(R.id.reply_view);
				gviewHolder.replyFloorNum = (TextView) convertView.findViewById(R.id.reply_floor_num);
				gviewHolder.replyUser = (TextView) convertView.findViewById(R.id.reply_user);
				gviewHolder.replyComContent = (TextView) convertView.findViewById(R.id.reply_comment_content);
				convertView.setTag(gviewHolder);
			} else {
				gviewHolder = (GViewHolder) convertView.getTag();
			}
			final MessagesEntity itemEntity = pointItems.get(position);

			//是否是未读状态
			if(itemEntity.unread){
				gviewHolder.tagTmg.setVisibility(View.VISIBLE);
			}else{
				gviewHolder.tagTmg.setVisibility(View.GONE);
			}

			// Types 0, 1 and 2 get a fixed caption and hide the quoted-reply block; any other
			// value is handled as a reply, which shows the block with the quoted text only when
			// the replied-to comment and its content are present.
			switch (itemEntity.type) {
			case 0:
				//收藏
				gviewHolder.replyView.setVisibility(View.GONE);
				gviewHolder.replyInfo.setText("收藏了我的帖子");
				break;
			case 1:
				//赞
				gviewHolder.replyView.setVisibility(View.GONE);
				gviewHolder.replyInfo.setText("赞了我的帖子");
				break;
			case 2:
				//评论
				gviewHolder.replyView.setVisibility(View.GONE);
				gviewHolder.replyInfo.setText("评论了我的帖子");
				break;
			default:
				//其他类型：回复
				ReplyCommentEntity replyEntity = itemEntity.comment.replyComment;
				if(replyEntity != null && replyEntity.replyCommentContent != null){
					gviewHolder.replyInfo.setText("回复了我的帖子");
					gviewHolder.replyView.setVisibility(View.VISIBLE);
					gviewHolder.replyComContent.setText(replyEntity.replyCommentContent);
				}else{
					gviewHolder.replyView.setVisibility(View.GONE);
				}
				break;
			}
			// The person shown on the row is the comment's owner when a comment exists, otherwise
			// fromUser; the avatar, the name and the own-row check all use it.
			AuthorEntity ower = null;
			//获取用户信息或者时间 作者或点赞 收藏 评论者
			if(itemEntity.comment != null){
				// Both views are made visible here because a recycled row may have had the content
				// hidden by the no-comment branch below.
				gviewHolder.replyTime.setVisibility(View.VISIBLE);
				gviewHolder.replyContent.setVisibility(View.VISIBLE);
				gviewHolder.replyContent.setText(itemEntity.comment.content);
				// The time comes from the comment's createTime when there is a comment and from
				// the message's actionTime otherwise, both formatted by
				// SystemUtils.getTimeFormatText.
				gviewHolder.replyTime.setText(SystemUtils.getTimeFormatText(new Date(itemEntity.comment.createTime)));
				ower = itemEntity.comment.owner;
			}else{
				gviewHolder.replyContent.setVisibility(View.GONE);
				gviewHolder.replyTime.setText(SystemUtils.getTimeFormatText(new Date(itemEntity.actionTime)));
				ower = itemEntity.fromUser;
			}

			//加载图片，没有加载默认图片
			if(ower != null && ower.avatarUrl != null){
				GlobalParams.loadingImg(gviewHolder.userPicture, HttpResponseConstance.getUrlImg(ower.avatarUrl,200));
			}else{
				gviewHolder.userPicture.setImageResource(R.drawable.public_default_pic);
			}
			gviewHolder.userName.setText(ower.name);

			// The listener is cleared on the current user's own rows, so tapping one's own avatar
			// does nothing; this also removes a listener a recycled row carried from another user.
			if(ower.id.equals(uid)){
				gviewHolder.userPicture.setOnClickListener(null);
			}else{
				gviewHolder.userPicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,UserDetailsActivity.class);
						if(itemEntity.comment != null){
							intent.putExtra("data_value", itemEntity.comment.owner);
						}else{
							// Without a comment, the profile opened is the user shown on the row,
							// taken from fromUser.
							intent.putExtra("data_value", itemEntity.fromUser);
						}
						mContext.startActivity(intent);
					}
				});
			}

			// A new listener is set on every bind and captures this row's item and position, so a
			// recycled row never opens a previous item's post.
			gviewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,KeywordsDetailsActivity.class);
					// Sends the comment's post when there is a comment, otherwise the message's
					// own post, under the "date" extra.
					if(itemEntity.comment != null){
						intent.putExtra("date", itemEntity.comment.post);
					}else{
						intent.putExtra("date", itemEntity.post);
					}

					mContext.startActivity(intent);

					// Marks the item read only in this adapter's list and refreshes, so the unread
					// tag disappears on the next bind.
					if(pointItems.get(position).unread){
						pointItems.get(position).unread = false;
						notifyDataSetChanged();
					}
				}
			});

		} catch (Exception e) {
			// Any exception while binding is printed and swallowed, and the view is returned with
			// whatever had been set before the failure.
			e.printStackTrace();
		}
		return convertView;
	}


	public static class GViewHolder {
		TextView 	userName;
		TextView 	replyInfo;
		TextView 	replyContent;
		TextView 	replyTime;
		CircularImageView	userPicture;
		LinearLayout itemView;
		ImageView 	tagTmg;

		//回复
		LinearLayout replyView;
		TextView replyFloorNum;
		TextView replyUser;
		TextView replyComContent;
	}

}
