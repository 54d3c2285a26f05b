package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphicsTextMixedAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the list passed to the constructor, so appends and clears here also change the
	 * caller's list.
	 */
	public  List<String> imageResIdList;
	/**
	 * Image URLs collected from all fragments by the first image tap; stays empty until then.
	 */
	public  List<String> imgList;
	int screenW;
	public GraphicsTextMixedAdapter(Context context, List<String> graphicsTextMixedList) {
		this.mContext = context;
		this.imgList = new ArrayList<String>();
		this.imageResIdList = graphicsTextMixedList;
		this.inflater = LayoutInflater.from(context);
		this.screenW= GlobalParams.screenWidth;
	}
	public void updateDataChanged(List<String> entitys) {
		if (entitys==null||entitys.size()<=0) {
			return;
		}
		imageResIdList.addAll(entitys);
		notifyDataSetChanged();
	}
		/**
		 * Swaps in the given list instead of appending; null or empty input is ignored, so this
		 * method cannot empty the adapter.
		 */
		public void updateList(List<String> entitys) {
			if (entitys==null||entitys.size()<=0) {
				return;
			}
			imageResIdList=entitys;
			notifyDataSetChanged();
		}
		public void clearAllData() {
		if (imageResIdList==null||imageResIdList.size()<=0) {
			return;
		}
		imageResIdList.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return ListUtils.getSize(imageResIdList);
	}

	@Override
	public Object getItem(int position) {
		
		// An empty list returns the Integer 0 instead of a fragment string.
		return isEmpty(imageResIdList)?0:imageResIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_graphics_text_mixed_view, null);
				holder = new ViewHolder();
				holder.imageView = (SelectableRoundedImageView) convertView.findViewById(R.id.graphics_text_mixed_img);
				holder.textContent = (TextView) convertView.findViewById(R.id.graphics_text_mixed_content);
				holder.redLine= (TextView) convertView.findViewById(R.id.graphics_text_mixed_details_lien);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			String imgurl=imageResIdList.get(position);
			String[] text=imgurl.split("<img");
			if(imgurl.indexOf("http://")!=-1&&imgurl.indexOf("src=")!=-1){
				String	imgPIcUrl=text[1].substring(text[1].indexOf("http://"), text[1].indexOf("&"));
			
				// Text made only of "<br/>" tags and whitespace counts as empty, and it hides the
				// text view.
				if ((TextUtils.isEmpty(text[0])||"".equals(text[0].replace("<br/>","").trim()))) {
					holder.textContent.setVisibility(View.GONE);
				} else {
					String htmlTex;
					// strip a leading and/or trailing "<br/>" from the text before the image
					if(text[0].startsWith("<br/>")&&text[0].endsWith("<br/>")){
						// 5 is the length of "<br/>", so "<br/>x<br/>" becomes "x"; one tag is
						// trimmed at each end at most.
						htmlTex=text[0].substring(5, text[0].length()-5);
					}else  if(text[0].endsWith("<br/>")){
						htmlTex=text[0].substring(0, text[0].length()-5);
					}else  if(text[0].startsWith("<br/>")){
						htmlTex=text[0].substring(5,text[0].length());
					}else {
						htmlTex=text[0];
					}
					
					holder.textContent.setVisibility(View.VISIBLE);
					// "#title#" marks a heading, which is shown in red with the red line visible.
					if (htmlTex.indexOf("#title#")!=-1) {
						holder.redLine.setVisibility(View.VISIBLE);
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
					}else {
						holder. redLine.setVisibility(View.GONE);
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_black));
					}
					// Markers are removed only after the colour is chosen and before HTML parsing,
					// so they never appear on screen.
					htmlTex=htmlTex.replace("#line#","").replace("#title#","");
					holder.textContent.setText(Html.fromHtml(htmlTex));
				}
				// getImgWH gives the image size, width first and height second.
				List<Integer> imgWH = HttpResponseConstance.getImgWH(imgPIcUrl);
                
				if (imgWH != null && imgWH.size() > 0) { 
					// Showing an image always hides the red line, even when the text above set it
					// visible for a title.
					holder.redLine.setVisibility(View.GONE);  
						holder.imageView.setVisibility(View.VISIBLE);
	            holder.imageView.setOnClickListener(onClickView(imgPIcUrl));
	            // Width is screenW - 60, and height is screenW * h / w - 40. For a 1080 screen and
	            // an 800 x 600 image, that gives 1020 by 1080 * 600 / 800 - 40 = 770. Multiplying
	            // before dividing keeps integer precision.
	            SystemUtils.setCustomViewParams(holder.imageView, screenW-60, screenW*imgWH.get(1)/imgWH.get(0)-40);
	            GlobalParams.onLoadHttpImgUrl(holder.imageView, imgPIcUrl,350);
				}else {
					holder.imageView.setVisibility(View.GONE);
				}
			}else {
				// Without an image URL the whole fragment is shown as text, and leading or
				// trailing "<br/>" is not trimmed.
				holder.imageView.setVisibility(View.GONE);
				if (text!=null&&text.length>0&&!TextUtils.isEmpty(text[0])) {
					holder.textContent.setVisibility(View.VISIBLE);
					String 	htmlTex=text[0];
					if (htmlTex.indexOf("#title#")!=-1) {
						holder.redLine.setVisibility(View.VISIBLE);
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));
					}else {
						holder. redLine.setVisibility(View.GONE);
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_black));
					}
					holder.textContent.setVisibility(View.VISIBLE);
					htmlTex=htmlTex.replace("#line#","").replace("#title#","");
					holder.textContent.setText(Html.fromHtml(htmlTex));	
				}else {
					holder.redLine.setVisibility(View.GONE);
					holder.textContent.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Errors are only printed, and the view is returned as far as it was bound.
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		TextView textContent;
		TextView redLine;
		com.evrobex.mmd.library.view.SelectableRoundedImageView imageView;
	}
	/**
	 * Finds the index of the tapped URL in imgList, using 0 when it is not found, and passes both
	 * to the viewer.
	 */
	private View.OnClickListener onClickView(final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShowUserPictureActivity.class);
				int picitem=0;
				// Once imgList is filled, later taps only look up the index and do not rescan the
				// fragments.
				if(imgList.size()>0){
					for (int i = 0; i < imgList.size(); i++) {
						if(	url.equals(imgList.get(i))){
							picitem=i;
							break;
						}
					}
				}else{
				for (int i = 0; i <imageResIdList.size(); i++) {
					
					String imgurl=imageResIdList.get(i);
					
					if(imgurl.indexOf("http://")!=-1&&imgurl.indexOf("src=")!=-1&&imgurl.indexOf("&", imgurl.indexOf("http://"))!=-1){
						String imgPIcUrl=imgurl.substring(imgurl.indexOf("http://"), imgurl.indexOf("&", imgurl.indexOf("http://")));
					    imgList.add(imgPIcUrl);
					    if(	url.equals(imgPIcUrl)){
							// There is no break, so the scan still collects every later URL; if
							// the same URL appears twice, the last index wins.
							picitem=(imgList.size()-1);
						}
					}
				}
				}
				// imgList was created as an ArrayList, which is Serializable, so the cast holds
				// for it.
				intent.putExtra("entity", (Serializable) imgList);
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		};
	}
	private boolean isEmpty(List<String> imageList) {
	    return ListUtils.isEmpty(imageList);
	}

	
	
	
	
}
