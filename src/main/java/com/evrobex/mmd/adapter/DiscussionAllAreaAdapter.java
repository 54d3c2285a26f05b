/*
 * Lists every discussion area as a cell with a round, screen-scaled icon under a mask image, plus
 * a title. Tapping a cell opens the post list for that area and passes the area entity as the
 * "journalDate" extra. Pages are appended with updateDataChanged() and emptied with
 * clearAllData(). Two static helpers convert full-width punctuation and letters to their ASCII
 * forms.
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
import com.evrobex.mmd.activity.PostAreaListActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.DiscussionAreaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区 所有区域列表
 * 
 */
public class DiscussionAllAreaAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<DiscussionAreaEntity> pointItems;
	/**
	 * Side of the square icon and mask in pixels: half the screen width minus 100. For example,
	 * 1080 gives 440.
	 */
	int imgeWH;
	
	public DiscussionAllAreaAdapter(Context context){
		mContext = context;
		pointItems = new ArrayList<DiscussionAreaEntity>();
		imgeWH = (GlobalParams.screenWidth/2) - 100;
	}
	
	/**
	 * 绑定数据源
	 */
	public void updateDataChanged(List<DiscussionAreaEntity> entitys){
		// Appends a page. Null or empty input leaves the list and the views unchanged.
		if(entitys != null && entitys.size() > 0){
			pointItems.addAll(entitys);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清除所有数据
	 */
	public void clearAllData(){
		if(pointItems != null && pointItems.size() > 0){
			pointItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (pointItems != null) ? pointItems.size() : 0;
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
		try {
			GViewHolder holder = null;
			if(converView == null){
				converView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discussion_all_area_view, null);
				holder = new GViewHolder();
				holder.qzItem = (LinearLayout)converView.findViewById(R.id.discussion_all_area_ly);
				holder.displayPic = (CircularImageView)converView.findViewById(R.id.discussion_all_area_pictures);
				holder.maskIcon = (ImageView)converView.findViewById(R.id.qz_chat_mask_icon);
				holder.title = (TextView)converView.findViewById(R.id.discussion_all_area_title);
				converView.setTag(holder);
			}else{
				holder = (GViewHolder)converView.getTag();
			}
			DiscussionAreaEntity itemData = pointItems.get(position);
			holder.title.setText(itemData.title);
			SystemUtils.setCustomViewParams(holder.displayPic, imgeWH, imgeWH);
			GlobalParams.onLoadHttpImgUrl(holder.displayPic, itemData.iconUrl,400);
			// The mask gets the same square as the icon so the two line up.
			SystemUtils.setCustomViewParams(holder.maskIcon, imgeWH, imgeWH);
			holder.qzItem.setOnClickListener(onViewClick(itemData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return converView;
	}
	
	/**
	 * 绑定按钮事件
	 * @return
	 */
	public View.OnClickListener onViewClick(final DiscussionAreaEntity itemData){
		// A new listener is built on every bind, capturing the area for this row, so recycled
		// cells open the area they currently show.
		View.OnClickListener onclic = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PostAreaListActivity.class);
				// Passing the entity directly compiles only because DiscussionAreaEntity is
				// Serializable or Parcelable.
				intent.putExtra("journalDate", itemData);
				mContext.startActivity(intent);
			}
		};
		return onclic;
	}

	public static class GViewHolder{
		CircularImageView displayPic;
		LinearLayout qzItem;
		ImageView maskIcon;
		TextView title;
	}
	
	/**
	 * Converts full-width characters to half-width. The ideographic space U+3000 (12288) becomes
	 * an ASCII space, and U+FF01 to U+FF5E (65281 to 65374) shift down by 65248 onto ASCII 33 to
	 * 126; for example, 'Ａ' (65313) becomes 'A' (65). Other characters are kept, and null input
	 * throws.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Replaces the full-width comma, exclamation mark and colon with ASCII ones, removes every
	 * space, then trims other leading or trailing whitespace. Null input throws.
	 */
	public static String stringFilter(String str) {
		String result = str.replaceAll("，", ",").replaceAll("！", "!").replaceAll("：", ":")
				.replaceAll(" ", "").trim();
		return result;
	}

}
