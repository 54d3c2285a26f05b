/*
 * Binds the order list, one THProjectEntity per row, reusing inflated rows through a GViewHolder
 * on the view's tag. Each bind sets the picture, title, contact phone, price and order time. It
 * picks the status badge from orderMap.transaction_status and chooses the validity text by
 * comparing offTime with the current time. The row and its look-up link open the project's details
 * page, while the pay button hands the item to the hosting MyOrderActivity. Data is appended page
 * by page with updateDataChanged and reset with clearAllData.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.MyOrderActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.th.THProjectEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WDOrderListItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<THProjectEntity> pointItems;
	int viewSize = 0;
	public WDOrderListItemAdapter(Context mContext) {
		this.mContext = mContext;
		pointItems = new ArrayList<THProjectEntity>();
		// Square picture side in pixels: a quarter of the screen width plus 20, so a
		// 1080-pixel-wide screen gives 1080 / 4 + 20 = 290.
		viewSize = GlobalParams.screenWidth / 4 + 20;
	}

	/**
	 * 跟新控件状态
	 * @param entitys
	 */
	public void updateDataChanged(List<THProjectEntity> entitys){
		// Appends to the current rows; null or empty input leaves both the list and the view
		// unchanged.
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_wd_order_item_view, null);
				gviewHolder = new GViewHolder();
				gviewHolder.orderItem = (LinearLayout) convertView.findViewById(R.id.wd_order_item_view);
				gviewHolder.activPictures = (SelectableRoundedImageView) convertView.findViewById(R.id.wd_order_adapter_activ_pictures);
				gviewHolder.orderState = (TextView) convertView.findViewById(R.id.wd_order_adapter_order_state);
				gviewHolder.activTitle = (TextView) convertView.findViewById(R.id.wd_order_adapter_activ_title);
				gviewHolder.activDate = (TextView) convertView.findViewById(R.id.wd_order_adapter_activ_date);
				gviewHolder.activRemind = (TextView) convertView.findViewById(R.id.wd_order_adapter_remind);
				gviewHolder.price = (TextView) convertView.findViewById(R.id.wd_order_adapter_price);
				gviewHolder.orderTime = (TextView) convertView.findViewById(R.id.wd_order_adapter_order_time);
				gviewHolder.lookUp = (TextView) convertView.findViewById(R.id.wd_order_adapter_look_up);
				gviewHolder.orderPayMoney = (TextView) convertView.findViewById(R.id.wd_order_pay_money);
				gviewHolder.userPone = (TextView) convertView.findViewById(R.id.wd_order_user_pone);
				convertView.setTag(gviewHolder);
			} else {
				gviewHolder = (GViewHolder) convertView.getTag();
			}
			final THProjectEntity itemData = pointItems.get(position);
			// The picture view is resized to the viewSize square on every bind before its image is
			// requested with size argument 200.
			SystemUtils.setCustomViewParams(gviewHolder.activPictures, viewSize, viewSize);
			
			GlobalParams.onLoadHttpImgUrl(gviewHolder.activPictures,itemData.imageUrl,200);
			
			// Every "/" in the name is removed before display.
			gviewHolder.activTitle.setText(itemData.name.replace("/", ""));

			//联系方式
			gviewHolder.userPone.setText("联系方式："+(itemData.orderMap != null ? itemData.orderMap.phone : ""));
			//详情
			gviewHolder.orderItem.setOnClickListener(onViewClick(itemData));
			// The row and the look-up text each get their own listener from onViewClick, and both
			// open the same details page.
			gviewHolder.lookUp.setOnClickListener(onViewClick(itemData));

			//订单有效期
			gviewHolder.activRemind.setVisibility(View.VISIBLE);
			Date currentDate = new Date();
			// offTime is extended to the last second of its day and compared with the current time
			// through SystemUtils.dateCampare; the result picks the validity text further down.
			long curryDate = SystemUtils.dateCampare(itemData.offTime+" 23:59:59", SystemUtils.formatTime(currentDate.getTime()));
			int quota = Integer.valueOf(itemData.quota) - itemData.contract;

			String transaction_status = "";
			// A missing orderMap or a null status both become an empty status, so the chain below
			// only has to compare strings.
			if(itemData.orderMap == null || itemData.orderMap.transaction_status == null){
				transaction_status = "";
			}else{
				transaction_status = itemData.orderMap.transaction_status;
			}
			// An empty status, "0" and "1" all show the same red pending-deposit badge with the
			// pay button. "2" shows the green paid badge, "3" the gray refunded badge, and any
			// other value the green completed badge, all without the pay button.
			if(itemData.orderMap == null || TextUtils.isEmpty(transaction_status)){
				gviewHolder.orderState.setBackgroundResource(R.drawable.order_pay_red_status_bg);
				gviewHolder.orderState.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
				gviewHolder.orderState.setText("待付定金");
				gviewHolder.orderPayMoney.setVisibility(View.VISIBLE);
			}
			else if(transaction_status.equals("0")){
				//未付定金
				gviewHolder.orderState.setBackgroundResource(R.drawable.order_pay_red_status_bg);
				gviewHolder.orderState.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
				gviewHolder.orderState.setText("待付定金");
				gviewHolder.orderPayMoney.setVisibility(View.VISIBLE);
			}else if(transaction_status.equals("1")){
				//状态显示为 “待付定金”
				gviewHolder.orderState.setBackgroundResource(R.drawable.order_pay_red_status_bg);
				gviewHolder.orderState.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
				gviewHolder.orderState.setText("待付定金");
				gviewHolder.orderPayMoney.setVisibility(View.VISIBLE);
			}else if(transaction_status.equals("2")){

				//付款成功
				gviewHolder.orderState.setBackgroundResource(R.drawable.order_pay_green_status_bg);
				gviewHolder.orderState.setTextColor(mContext.getResources().getColor(R.color.common_green_btn_cl));
				gviewHolder.orderState.setText("支付成功");
				gviewHolder.orderPayMoney.setVisibility(View.GONE);
			}
			else if(transaction_status.equals("3")){

				//已退款
				gviewHolder.orderState.setBackgroundResource(R.drawable.order_pay_gray_status_bg);
				gviewHolder.orderState.setTextColor(mContext.getResources().getColor(R.color.common_gray));
				gviewHolder.orderState.setText("已退款");
				gviewHolder.orderPayMoney.setVisibility(View.GONE);
			}
			else{
				//已完成
				gviewHolder.orderState.setBackgroundResource(R.drawable.order_pay_green_status_bg);
				gviewHolder.orderState.setTextColor(mContext.getResources().getColor(R.color.common_green_btn_cl));
				gviewHolder.orderState.setText("已完成");
				gviewHolder.orderPayMoney.setVisibility(View.GONE);
			}

			//点击跳转
			gviewHolder.orderPayMoney.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The pay button only acts when the adapter was built with a MyOrderActivity
					// as its context; with any other context the click does nothing.
					if(mContext instanceof MyOrderActivity){
						((MyOrderActivity) mContext).intoPlayView(itemData);
					}
				}
			});
			// Above 7 the range from creation date to offTime is shown without the reminder; 0 or
			// below replaces the range with the expired text; 1 to 7 shows the range with the
			// reminder visible.
			if(curryDate > 7) {
				// Both date strings drop their first five characters, and offTime's dashes become
				// the month character with the day character appended.
				gviewHolder.activDate.setText(SystemUtils.formatYTDTime(itemData.createTime)
						.substring(5)+"——"+itemData.offTime.substring(5).replace("-", "月")+"日");
				gviewHolder.activRemind.setVisibility(View.GONE);
			} else if(curryDate <= 0){
				//过期
				gviewHolder.activRemind.setVisibility(View.GONE);
				gviewHolder.activDate.setText("已过期");
			} else{
				gviewHolder.activDate.setText(SystemUtils.formatYTDTime(itemData.createTime)
						.substring(5)+"——"+itemData.offTime.substring(5).replace("-", "月")+"日");
				gviewHolder.activRemind.setVisibility(View.VISIBLE);
			}

			gviewHolder.price.setText("¥"+itemData.salePrice);
			// order_create_time is parsed from a string to a long and handed to Date before
			// formatting.
			gviewHolder.orderTime.setText(SystemUtils.getTimeFormatText(new Date(Long.valueOf(itemData.orderMap.order_create_time))));
		} catch (Exception e) {
			// Any exception during binding is printed and swallowed, and the row is returned with
			// the fields set before the failure.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Builds a new listener on each call that opens TehuiDetailsActivity with the whole entity
	 * under the "data" extra.
	 */
	private View.OnClickListener onViewClick(final THProjectEntity itemData){
		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TehuiDetailsActivity.class);
				intent.putExtra("data", itemData);
				mContext.startActivity(intent);
			}
		};

		return onclick;
	}

	public static class GViewHolder {
		SelectableRoundedImageView activPictures;
		TextView orderState;
		TextView activTitle;
		TextView activDate;
		TextView activRemind;
		TextView price;
		TextView orderTime;
		TextView lookUp;
		LinearLayout orderItem;
		TextView orderPayMoney;
		TextView userPone;
	}

}
