/*
 * Inflates tag_item_view into itself and lays tag views over it inside the shear_view layout, one
 * per TagInfo. setInfos replaces the whole set: it removes the views it added last time, then
 * creates a left- or right-pointing view for each info's direction. Each view is placed with that
 * info's margins. Clicks come back through TagViewListener and show the tag's bname as a short
 * toast.
 */
package com.evrobex.mmd.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrobex.mmd.R;

import java.util.ArrayList;
import java.util.List;

public class TagItemView extends RelativeLayout implements TagView.TagViewListener{
	
	private RelativeLayout rootView;
	
	private List<TagInfo> infos;
	
	private List<TagView> tagViews = new ArrayList<TagView>();
	
	public ImageView backImage;
	
	public TagItemView(Context context) {
		super(context);
		init(context);
	}
	
	public TagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TagItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * All three constructors end here; inflating with attachToRoot true makes the layout children
	 * of this view, so findViewById on this finds shear_view and shear_image.
	 */
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.tag_item_view, this, true);
		rootView = (RelativeLayout)findViewById(R.id.shear_view);
		backImage = (ImageView)findViewById(R.id.shear_image);
	}
	
	public void setInfos(List<TagInfo> infos){
		
		// Only views tracked in tagViews are removed, so other children of rootView stay in place
		// across calls.
		for(TagView view : tagViews){
			rootView.removeView(view);
		}
		tagViews.clear();
		this.infos = infos;
		// An empty list leaves no tags shown; a null list throws here after the old tags are
		// already gone.
		for(TagInfo info : infos){
			TagView tagView = null;
			switch (info.direct) {
			case Left:
				tagView = new TagViewLeft(getContext(),null);
				break;
			case Right:
				tagView = new TagViewRight(getContext(),null);
				break;
			// Any direction other than Left or Right falls back to a left-pointing view.
			default:
				tagView = new TagViewLeft(getContext(),null);
				break;
			}
			
			tagView.setData(info);
			tagView.setTagViewListener(this);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// No alignment rules are added, so each tag sits at the layout's top-left and the left
			// and top margins act as its position offsets.
			params.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
			rootView.addView(tagView, params);
			tagViews.add(tagView);
		}
	}

	@Override
	public void onTagViewClicked(View v, TagInfo info) {
		Toast.makeText(getContext(), info.bname, Toast.LENGTH_SHORT).show();
	}

}
