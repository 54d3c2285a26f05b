package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.util.ListUtils;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.util.FilterListTagEntity;
import com.evrobex.mmd.util.ListDateInit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaikeZzsListAdapter extends BaseAdapter {

	/**
	 * Raw content fragments in display order; getCount and getView read it directly.
	 */
	public List<String> imageResIdList = new ArrayList<String>();
	/**
	 * Image URLs handed to the picture viewer; once non-empty, later taps use it as is.
	 */
	public List<String> imgList = new ArrayList<String>();
	private LayoutInflater inflater; // 视图容器
	private Context mContext;
	int screenW;

	public BaikeZzsListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mContext = context;
		// Images are drawn at the screen width minus 60.
		screenW = GlobalParams.screenWidth - 60;
	}
	
	public void updateDataChanged(List<String> entitys) {
		if (null != entitys && entitys.size() > 0)	{
			imageResIdList.addAll(entitys);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the list with the caller's own list, so later appends or clears change that list;
	 * null or empty input is ignored.
	 */
	public void updateList(List<String> entitys) {
		if (null != entitys && entitys.size() > 0)	{
			imageResIdList = entitys;
			notifyDataSetChanged();
		}
	}
	
	public void clearAllData() {
		if (null != imageResIdList && imageResIdList.size() > 0) {
			imageResIdList.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return ListUtils.getSize(imageResIdList);
	}

	@Override
	public Object getItem(int position) {
		return imageResIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.adapter_baike_zzs_item,
						null);
				holder = new ViewHolder();

				holder.imageView = (SelectableRoundedImageView) convertView
						.findViewById(R.id.baike_zzs_img_item);
				
				holder.textContent = (TextView) convertView.findViewById(R.id.baike_zzs_text_content);
				holder.underLine = (View) convertView.findViewById(R.id.baike_zzs_underline_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl = imageResIdList.get(position);
			// Both substrings may appear anywhere in the fragment for it to count as an image.
			if(imgurl.indexOf("http://") != -1 && imgurl.indexOf("src=") != -1){
				holder.textContent.setVisibility(View.GONE);
				holder.underLine.setVisibility(View.GONE);
				
				String imgPIcUrl = imgurl.substring(imgurl.indexOf("http://"),imgurl.indexOf("&"));
				List<Integer> imgWH = HttpResponseConstance.getImgWH(imgPIcUrl);
				if (imgWH != null && imgWH.size() > 0) {
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView.setOnClickListener(onClickView(imgPIcUrl));
					// Index 0 is taken as width and 1 as height, keeping the aspect ratio: screenW
					// 1020 with 600x400 gives 1020 * 400 / 600 = 680 in integer math.
					SystemUtils.setCustomViewParams(holder.imageView, screenW, screenW * imgWH.get(1) / imgWH.get(0));
					GlobalParams.onLoadHttpImgUrl(holder.imageView,imgPIcUrl ,600);
				}else{
					holder.imageView.setVisibility(View.GONE);
				} 
			}else{
				holder.imageView.setVisibility(View.GONE);
				if(imgurl != null && imgurl.length() > 0 && !TextUtils.isEmpty(imgurl)){
					holder.textContent.setVisibility(View.VISIBLE);
					// Markup is stripped to plain text before the tag filter reads it.
					FilterListTagEntity tagentiy = ListDateInit.FilterListTag(Html.fromHtml(imgurl).toString());
					
					// With no size field the text is 16; otherwise textFSize wins whenever it is
					// non-null, even if empty, and Float.valueOf then throws into the outer catch.
					if(TextUtils.isEmpty(tagentiy.textFSize) && TextUtils.isEmpty(tagentiy.textFSBize)){
						holder.textContent.setTextSize(Float.valueOf(16));
					}else{
						holder.textContent.setTextSize(Float.valueOf(tagentiy.textFSize != null ? tagentiy.textFSize : tagentiy.textFSBize)); 
					}
					
					// A custom color is applied only when both color fields are non-empty, and
					// Color.parseColor throws on an unparsable value.
					if(!TextUtils.isEmpty(tagentiy.textFSBClor) && !TextUtils.isEmpty(tagentiy.textFSClor))
						holder.textContent.setTextColor(Color.parseColor(tagentiy.textFSClor != null ? tagentiy.textFSClor : tagentiy.textFSBClor));
					else
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_title_cl));
					TextPaint tp = holder.textContent.getPaint();
					// Fake bold is set in both directions because a recycled row's paint keeps the
					// previous row's setting.
					if(tagentiy.textFSB)
						tp.setFakeBoldText(true);
					else
						tp.setFakeBoldText(false);
					
					if(tagentiy.textFU){
						holder.underLine.setVisibility(View.VISIBLE);
						holder.underLine.setBackgroundColor(tagentiy.textFUColor != null ? Color.parseColor(tagentiy.textFUColor) : mContext.getResources().getColor(R.color.common_top_theme_red_cl));
					}else{
						holder.underLine.setVisibility(View.GONE);
					}
					// Right alignment takes precedence over center, and left is the fallback.
					if(tagentiy.textFGR){
						holder.textContent.setGravity(Gravity.RIGHT); 
					}else{
						if(tagentiy.textFGC)
							holder.textContent.setGravity(Gravity.CENTER); 
						else
							holder.textContent.setGravity(Gravity.LEFT); 
					}
					// Shows the filtered text when present, else the whole fragment rendered as
					// HTML.
					String textStr = tagentiy.textContent;
					if(textStr != null && !TextUtils.isEmpty(textStr)){
						holder.textContent.setText(Html.fromHtml(textStr));
					}else{
						holder.textContent.setText(Html.fromHtml(imgurl));
					}
	    		}else{
	    			holder.textContent.setVisibility(View.GONE);
	    		}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
	
	private View.OnClickListener onClickView(final String url){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ShowUserPictureActivity.class);
				int picitem = 0;
				// Finds the first URL equal to the tapped one; with no match the viewer starts at
				// index 0.
				if(imgList.size() > 0){
					for(int i=0;i<imgList.size();i++){
						if(url.equals(imgList.get(i))){
							picitem = i;
							break;
						}
					}
				}else{
					// First tap: extracts URLs exactly as getView does; picitem ends at the last
					// matching index.
					for(int i=0;i<imageResIdList.size();i++){
						String imgurl = imageResIdList.get(i);
						if(imgurl.indexOf("http://") != -1 && imgurl.indexOf("src=") != -1){
							String imgPIcUrl = imgurl.substring(imgurl.indexOf("http://"),imgurl.indexOf("&"));
							imgList.add(imgPIcUrl);
							if(url.equals(imgPIcUrl)){
								picitem = imgList.size() - 1;
							}
						}
					}
				}
				// imgList is an ArrayList, so the cast to Serializable holds; the viewer gets it
				// with the start index.
				intent.putExtra("entity",(Serializable)imgList);
				intent.putExtra("picitem",picitem);
				mContext.startActivity(intent);
			}
		};
	}
	
	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}

	static class ViewHolder {
		SelectableRoundedImageView imageView;
		TextView textContent;
		View underLine;
	}
}
