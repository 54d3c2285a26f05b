/*
 * Renders a list of rich-text fragments, each string holding optional HTML text and optionally an
 * image tag, as rows of styled text and a near full-width image. Callers append with
 * updateDataChanged, replace the backing list with updateList, or empty it with clearAllData.
 * getView splits each string at "<img", shows the text part through Html.fromHtml with the
 * "#title#" and "#line#" markers turned into styling, and sizes the image from dimensions that
 * HttpResponseConstance reads from its URL. Any exception while binding is caught, so one
 * malformed fragment does not stop the list from drawing.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.shapeimageview.RoundedImageView;
import com.evrobex.mmd.library.util.ListUtils;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.ArrayList;
import java.util.List;

public class SearchProjectKeywordDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	int screenW;
	public List<String> imageResIdList;

	public SearchProjectKeywordDetailsAdapter(Context mContext) {
		this.mContext = mContext;
		imageResIdList = new ArrayList<String>();
		this.inflater = LayoutInflater.from(mContext);
		screenW = GlobalParams.screenWidth;
	}

	/*****************************************************************************************************************************
	 * 数据操作
	 *****************************************************************************************************************************/
	public void updateDataChanged(List<String> entitys) {
		if (entitys != null && entitys.size() > 0) {
			imageResIdList.addAll(entitys);
			notifyDataSetChanged();
		}
	}

	public void updateList(List<String> entitys) {
		if (entitys != null && entitys.size() > 0) {
			// Stores the caller's list itself, so later appends or clearAllData act on that same
			// list. A null or empty argument is ignored.
			imageResIdList = entitys;
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		if (imageResIdList != null && imageResIdList.size() > 0) {
			imageResIdList.clear();
			notifyDataSetChanged();
		}
	}

	/*****************************************************************************************************************************
	 * list 初始化设置
	 *****************************************************************************************************************************/
	@Override
	public int getCount() {
		return ListUtils.getSize(imageResIdList);
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 instead of a string when the list is null or empty.
		return isEmpty(imageResIdList) ? 0 : imageResIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*****************************************************************************************************************************
	 * list 子项查看和维护
	 *****************************************************************************************************************************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_search_project_keyword_details_item, null);
				holder = new ViewHolder();
				holder.imageView = (RoundedImageView) convertView.findViewById(R.id.search_project_keyword_details_img_item);
				holder.textContent = (TextView) convertView.findViewById(R.id.search_project_keyword_details_text_content);
				holder.redLine = (TextView) convertView.findViewById(R.id.search_project_keyword_details_lien);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String imgurl = imageResIdList.get(position);
			// text[0] is everything before the first "<img"; text[1], when present, begins with
			// the first image tag.
			String[] text = imgurl.split("<img");
			if (imgurl.indexOf("http://") != -1 && imgurl.indexOf("src=") != -1) {
				String imgPIcUrl = text[1].substring(text[1].indexOf("http://"), text[1].indexOf("&"));

				// Text made only of <br/> tags and whitespace counts as empty, so the text view is
				// hidden.
				if (TextUtils.isEmpty(text[0]) || "".equals(text[0].replace("<br/>", "").trim())) {
					holder.textContent.setVisibility(View.GONE);
				} else {
					String htmlTex = "";
					// Strips one leading and/or one trailing "<br/>", each 5 characters long. For
					// example, "<br/>Intro<br/>" becomes "Intro".
					if (text[0].startsWith("<br/>") && text[0].endsWith("<br/>")) {
						htmlTex = text[0].substring(5, text[0].length() - 5);
					} else if (text[0].endsWith("<br/>")) {
						htmlTex = text[0].substring(0, text[0].length() - 5);
					} else if (text[0].startsWith("<br/>")) {
						htmlTex = text[0].substring(5, text[0].length());
					} else {
						htmlTex = text[0];
					}
					holder.textContent.setVisibility(View.VISIBLE);
					// "#title#" marks a heading, shown in red text with the red line view; other
					// text is black with the line hidden.
					if (htmlTex.indexOf("#title#") != -1) {

						holder.redLine.setVisibility(View.VISIBLE);// 红线
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));// title is red

					} else {

						holder.redLine.setVisibility(View.GONE);// 红线
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_black));
					}

					// The markers are removed only after they have chosen the styling, so they
					// never reach the screen.
					htmlTex = htmlTex.replace("#line#", "").replace("#title#", "");
					holder.textContent.setText(android.text.Html.fromHtml(htmlTex));
				}

				// The size formula below treats index 0 as width and index 1 as height. A null or
				// empty result hides the image.
				List<Integer> imgWH = HttpResponseConstance.getImgWH(imgPIcUrl);
				if (imgWH != null && imgWH.size() > 0) {
					// A shown image hides the red line even when the text above it was a title.
					holder.redLine.setVisibility(View.GONE);// 红线
					holder.imageView.setVisibility(View.VISIBLE);
					// Width is the screen minus 60, and height keeps the aspect ratio at full
					// screen width minus 40. For example, screenW 1080 with a 600x400 image gives
					// 1020 wide and 400*1080/600-40 = 680 high.
					SystemUtils.setCustomViewParams(holder.imageView, screenW - 60, imgWH.get(1) * screenW / imgWH.get(0) - 40);
					// Loads a scaled variant of the URL, passing 600 to getUrlScaleImg.
					GlobalParams.loadingImg(holder.imageView, HttpResponseConstance.getUrlScaleImg(imgPIcUrl, 600));
				} else {
					holder.imageView.setVisibility(View.GONE);
				}

			} else {
				holder.imageView.setVisibility(View.GONE);
				// Without an image, the split yields the whole string as text[0].
				if (text != null && text.length > 0 && !TextUtils.isEmpty(text[0])) {
					holder.textContent.setVisibility(View.VISIBLE);
					String htmlTex = text[0];
					if (htmlTex.indexOf("#title#") != -1) {

						holder.redLine.setVisibility(View.VISIBLE);// 红线
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_top_theme_red_cl));// title is red

					} else {

						holder.redLine.setVisibility(View.GONE);// 红线
						holder.textContent.setTextColor(mContext.getResources().getColor(R.color.common_black));
					}
					holder.textContent.setVisibility(View.VISIBLE);
					htmlTex = htmlTex.replace("#line#", "").replace("#title#", "");
					holder.textContent.setText(android.text.Html.fromHtml(htmlTex));
				} else {
					holder.redLine.setVisibility(View.GONE);// 红线
					holder.textContent.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// The exception is only printed and the row is still returned, so views set before the
			// failure keep their values.
			e.printStackTrace();
		}
		return convertView;
	}

	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}

	static class ViewHolder {
		/*** 显示的图片 ***/
		RoundedImageView imageView;
		/*** 显示的文本 */
		TextView textContent;
		TextView redLine;
	}
}
