/*
 * Shows a post's image URLs as a list of images, each as wide as the screen less a margin, with a
 * height taken from the image's own width-to-height ratio. Tapping an image opens
 * ShowUserPictureActivity with the original-size URLs of all images and the tapped index. The list
 * passed to the constructor is kept by reference and read on every bind and click.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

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

/**
 * 帖子图片列表，点击查看大图
 *
 */
public class PostImgsAdapter extends BaseAdapter {
	public List<String> imageResIdList;
	Context context;
	private LayoutInflater inflater;
	int screenW;	
	
	public PostImgsAdapter(Context context, List<String> images) {
		this.context = context;
		this.imageResIdList = images;
		inflater = LayoutInflater.from(context);
		// Display width is the screen width minus 60 px.
		screenW = GlobalParams.screenWidth - 60;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(imageResIdList);
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list yields the Integer 0 instead of a URL string.
		return isEmpty(imageResIdList) ? 0 : imageResIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_post_imgs_item,null);
				holder = new ViewHolder();
				holder.imageView = (SelectableRoundedImageView) convertView.findViewById(R.id.head_post_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl = imageResIdList.get(position);
			// 按图片宽高比例设置显示高度
			List<Integer> imgWH = HttpResponseConstance.getImgWH(imgurl);
			// Height is screenW * height / width in integer math, with the multiply done first.
			// For example, screenW 1020 and an 800x600 image give 1020*600/800 = 765. A zero width
			// throws, and the catch below absorbs it.
			SystemUtils.setCustomViewParams(holder.imageView, screenW, screenW*imgWH.get(1)/imgWH.get(0));
			GlobalParams.onLoadHttpImgUrl(holder.imageView, imgurl, 600);
			holder.imageView.setOnClickListener(onClickView(position));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private View.OnClickListener onClickView(final int picitem) {
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(context,ShowUserPictureActivity.class);
				intent.putExtra("entity", (Serializable)intentListChange());
				intent.putExtra("picitem", picitem);
				context.startActivity(intent);
			}
		};
		return onclick;
	}
	
	/**
	 * Builds the URL list fresh on each tap, so it follows the current contents of imageResIdList.
	 */
	private List<String> intentListChange() {
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < imageResIdList.size(); i++) {
			urlList.add(HttpResponseConstance.getUrlOriginalImg(imageResIdList.get(i)));
		}
		return urlList;
	}
	
	private boolean isEmpty(List<String> imageList) {
		return ListUtils.isEmpty(imageList);
	}
	
	static class ViewHolder {
		SelectableRoundedImageView imageView;
	}
}
