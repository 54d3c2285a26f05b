package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.util.ListUtils;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalImgsListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	Context mContext;
	/**
	 * Source strings, one per row; it is public, and updateList swaps in the caller's list object.
	 */
	public  List<String> imageResIdList =new ArrayList<String>();
	/**
	 * URLs handed to the picture viewer; every update path clears it.
	 */
	public  List<String> imgList =new ArrayList<String>();
	int screenW;
	
	public HospitalImgsListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		screenW =GlobalParams.screenWidth;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
	}
	/**
	 * Appends rows and clears the cached URL list so viewer indices are rebuilt; null or empty
	 * input changes nothing.
	 */
	public void updateDataChanged(List<String> items ){
			if(items!=null && items.size()>0){
				imageResIdList.addAll(items);
				imgList.clear();
			    notifyDataSetChanged();
			}
		}
	/**
	 * Adopts the caller's list object instead of a copy; null or empty input keeps the old rows,
	 * so clearAllData is the way to empty the list.
	 */
	public void updateList(List<String> items ){
		if(items!=null && items.size()>0){
			imageResIdList =items;
			imgList.clear();
		    notifyDataSetChanged();
		}
	}
	public void clearAllData(){
		if(imageResIdList!=null && imageResIdList.size()>0){
			imageResIdList.clear();
			imgList.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return ListUtils.getSize(imageResIdList);
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields Integer 0 rather than null.
		return isEmpty(imageResIdList)? 0 : imageResIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if ( convertView == null) {
			    convertView = inflater.inflate(
			    		R.layout.adapter_hospital_imgs_list_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.hospital_img_item);
				holder.textContent = (TextView) convertView.findViewById(R.id.hospital_text_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		    String imgurl =imageResIdList.get(position);
		    
		    // Splits at every "<img": text[0] is the text before the first image, and text[1] runs
		    // from that image tag up to the next "<img", if any.
		    String[] text =imgurl.split("<img");
		    if(imgurl.indexOf("http://")!=-1&&imgurl.indexOf("src=")!=-1){
		        String imgPIcUrl=  text[1].substring(text[1].indexOf("http://"),text[1].indexOf("&"));
			    // The text view is hidden when the leading part is empty or holds only <br/> tags
			    // and whitespace.
			    if(TextUtils.isEmpty(text[0]) || "".equals(text[0].replace("<br/>","").trim())){
			    	holder.textContent.setVisibility(TextView.GONE);
			    }else{
			    	 String htmlTex="";
			    	// 去掉首尾的<br/>
			    	if(text[0].startsWith("<br/>") && text[0].endsWith("<br/>")){
			    		htmlTex=text[0].substring(5,text[0].length()-5);
			    	}else if(text[0].endsWith("<br/>")){
			    		htmlTex=text[0].substring(0,text[0].length()-5);
			    	}else if(text[0].startsWith("<br/>")){
			    		htmlTex=text[0].substring(5,text[0].length());
			    	}
			    	else {
						htmlTex=text[0];
					}
			        holder.textContent.setVisibility(TextView.VISIBLE);
			        holder.textContent.setText(Html.fromHtml(htmlTex));
			    }
		        // Without size info for the URL the image is hidden rather than shown at a guessed
		        // height.
		        List<Integer> imgWH =HttpResponseConstance.getImgWH(imgPIcUrl);
			    if(imgWH!=null && imgWH.size()>0 ){
			        holder.imageView.setVisibility(ImageView.VISIBLE);
			        // A new listener on each bind ties the tap to this row's URL, not the URL a
			        // recycled view showed before.
			        holder.imageView.setOnClickListener(onClickView(imgPIcUrl));
					// The height keeps the aspect ratio at full screen width using integer
					// division; e.g. a 1080 px screen with imgWH [600, 400] gives 1080*400/600 =
					// 720.
					SystemUtils.setCustomViewParams(holder.imageView, screenW,(screenW*imgWH.get(1)/imgWH.get(0)));
				    GlobalParams.loadingImg(holder.imageView,HttpResponseConstance.getUrlScaleImg(imgPIcUrl, 600));
			    }else{
			    	holder.imageView.setVisibility(ImageView.GONE);
			    } 
		    }else{
		    	holder.imageView.setVisibility(ImageView.GONE);
		    	if(text!=null && text.length >0 && !TextUtils.isEmpty(text[0])){
		    		holder.textContent.setText(Html.fromHtml(text[0]));
		    		holder.textContent.setVisibility(TextView.VISIBLE);
		    	}else{
		    		holder.textContent.setVisibility(TextView.GONE);
		    	}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Builds the tap handler for one image URL; the viewer gets the full URL list so it can page
	 * through every image in the list.
	 */
	private View.OnClickListener onClickView(final String url){
		View.OnClickListener onclick =new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ShowUserPictureActivity.class);
				int picitem =0;
				// imgList is built on the first tap after the items change, and reused until they
				// change again. A URL not found opens the viewer at 0.
				if(imgList.size()>0){
					for (int i = 0; i < imgList.size(); i++) {
						if(url.equals(imgList.get(i))){
							picitem =i;
							break;
						}
					}
				}else{
					for (int i = 0; i < imageResIdList.size(); i++) {
						String imgurl =imageResIdList.get(i);
					    String[] text =imgurl.split("<img");
					    if(imgurl.indexOf("http://")!=-1&&imgurl.indexOf("src=")!=-1 && text.length>1){
					    	int start =text[1].indexOf("http://");
					    	int end =text[1].indexOf("&");
					    	if(start==-1 || end<start) continue;
					    	String imgPIcUrl=  text[1].substring(start,end);
					    	imgList.add(imgPIcUrl);	
					    	// If the same URL appears more than once, this loop keeps the last
					    	// match, while the lookup loop above stops at the first.
					    	if(url.equals(imgPIcUrl)) picitem =imgList.size()-1;
					    }
				    }
				}
				// imgList starts as an ArrayList and this class never reassigns it, so the cast to
				// Serializable holds.
				intent.putExtra("entity", (Serializable)imgList);
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);
			}
		} ;	
		return onclick;
	}

	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}
	 
	/**
	 * The image and text views of one row, cached in the row's tag.
	 */
	static  class ViewHolder {
		ImageView imageView;
		TextView  textContent;
	}
	

}
