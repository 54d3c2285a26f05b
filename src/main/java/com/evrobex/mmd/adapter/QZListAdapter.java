/*
 * Shows a list of QZChatItemEntiy entries, each row with a title, converted content text, a join
 * count, an unread badge and a square icon. Entries are appended through updateDataChanged and
 * removed through clearAllData, and getView binds one row at a time using a cached view holder.
 * Content text passes through ToDBC and then stringFilter before display.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;

import java.util.ArrayList;
import java.util.List;

public class QZListAdapter extends BaseAdapter {
	private Context mContext;
	private List<QZChatItemEntiy> pointItems;
	int imgeWH;
	public QZListAdapter(Context context) {
		this.mContext = context;
		this.pointItems = new ArrayList<QZChatItemEntiy>();
		// The icon side is half the screen width minus 100, e.g. 1080 / 2 - 100 = 440, and it is
		// fixed at construction.
		imgeWH = GlobalParams.screenWidth / 2 - 100;
	}

	public void updateDataChanged(List<QZChatItemEntiy> entitys) {
		if (entitys != null && entitys.size() > 0) {
			this.pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}
	
	public void clearAllData() {
		if (this.pointItems != null && this.pointItems.size() > 0) {
			this.pointItems.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return this.pointItems != null ? this.pointItems.size() : 0;
	}

	public Object getItem(int position) {
		return this.pointItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		final GViewHolder holder;
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_item_qz_view, null);
				holder = new GViewHolder();
				holder.qzItem = (LinearLayout)convertView.findViewById(R.id.qz_talk_group_item);
				holder.displayPic = (CircularImageView)convertView.findViewById(R.id.qz_chat_display_pictures);
				holder.maskIcon = (ImageView)convertView.findViewById(R.id.qz_chat_mask_icon);
				holder.msgNum = (TextView)convertView.findViewById(R.id.qz_chat_msg_num);
				holder.joinNum = (TextView)convertView.findViewById(R.id.qz_show_chat_join_num);
				holder.title = (TextView)convertView.findViewById(R.id.qz_chat_title);
				holder.chatContent = (TextView)convertView.findViewById(R.id.qz_chat_content);

				convertView.setTag(holder);
			} else {
				holder = (GViewHolder) convertView.getTag();
			}
			final QZChatItemEntiy itemData = this.pointItems.get(position);
			
			holder.title.setText(itemData.title);
			// ToDBC runs first, so any spaces it produces are then removed by stringFilter; a null
			// content throws here and is caught below.
			holder.chatContent.setText(stringFilter(ToDBC(itemData.content)));
			holder.joinNum.setText(String.valueOf(itemData.affiliations));
			
			// The badge shows only for a non-empty count that parses to a number above zero. A
			// non-numeric string throws NumberFormatException, which the catch absorbs, leaving
			// the badge and icon as the recycled row had them.
			if(!TextUtils.isEmpty(itemData.isNewMsgNum) && Long.valueOf(itemData.isNewMsgNum) > 0){
				holder.msgNum.setVisibility(View.VISIBLE);
				holder.msgNum.setText(itemData.isNewMsgNum);
			}else{
				holder.msgNum.setVisibility(View.GONE);
			}
			
			// displayPic and maskIcon get the same imgeWH square.
			SystemUtils.setCustomViewParams(holder.displayPic, imgeWH, imgeWH);
			GlobalParams.onLoadHttpImgUrl(holder.displayPic, itemData.iconId,220);
			SystemUtils.setCustomViewParams(holder.maskIcon, imgeWH, imgeWH);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Each call returns a new listener that delegates clicks to intentToActivity.
	 */
	public View.OnClickListener onViewClick() {
		View.OnClickListener onclic = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intentToActivity();
			}
		};
		
		return onclic;
	}

	
	private void intentToActivity(){
	
	}
	public static class GViewHolder {
		LinearLayout qzItem;
		CircularImageView displayPic;
		ImageView maskIcon;
		TextView msgNum;
		TextView joinNum;
		TextView title;
		TextView chatContent;
	}
	

	/**
	 * 全角转换为半角
	 */
	public static String ToDBC(String input) {
		// Walks the characters once: 12288 becomes 32, and any char strictly between 65280 and
		// 65375 drops by 65248, so 65281 becomes 33, while other chars pass unchanged. The input
		// must be non-null.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i]< 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/**
	 * 过滤多个标点符号和空格
	 */
	public static String stringFilter(String str) {
		// Each replaceAll takes a regex, but every pattern here is a single literal character. All
		// ASCII spaces are removed, and trim then drops any remaining leading or trailing control
		// characters such as tabs or newlines.
		return str.replaceAll("，", ",").replaceAll("！", "!").replaceAll("：", ":").replaceAll(" ", "").trim();
	}
	
}
