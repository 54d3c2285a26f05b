/*
 * Grid adapter for the picture options of one vote. Each cell shows a square image and either a
 * check box with the option title or, in update mode, the option's vote count. Selections live in
 * mImage_bs, one flag per option at the same index, so they outlast cell recycling. getOptionIds
 * reads those flags to produce the chosen ids and, as a side effect, the titles text that
 * getSelectTex returns. selectNum makes checking exclusive when 1, or capped at that many boxes
 * otherwise.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.OptionEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BaikeVotePicChoiceAdapter extends BaseAdapter {

	Context context;
	private List<OptionEntity> listEntity;

	/**
	 * Parallel to listEntity: the constructor adds one false per option, so the option list must
	 * be non-null and keep its size.
	 */
	private List<Boolean> mImage_bs = new ArrayList<Boolean>();
	int itemId = -1;
	/**
	 * Number of options currently checked in multi-select mode, compared against selectNum.
	 */
	int setItemAddNum = 0;
	private Integer selectNum;
	private int viewSize;
	private String selectTex = "";
	private boolean isUpdate = false;

	public BaikeVotePicChoiceAdapter(Context pContext,
			List<OptionEntity> pListbean, Integer option) {
		this.context = pContext;
		this.listEntity = pListbean;
		this.selectNum = option;
		// Cell edge in pixels: half the screen width minus 80, so a width of 1080 gives 460.
		viewSize = GlobalParams.screenWidth / 2 - 80;
		for (int i = 0; i < pListbean.size(); i++)
			mImage_bs.add(false);
	}

	public void update(boolean pIsUpdate) {
		this.isUpdate = pIsUpdate;
	}

	public String getSelectTex() {
		return selectTex;
	}

	public void setSelectTex(String pContent) {
		this.selectTex = pContent;
	}

	/**
	 * Walks the flags in option order. With options A, B, C and A and C checked, it returns [idA,
	 * idC] and stores "A,C," (trailing comma kept) as the select text.
	 */
	public JSONArray getOptionIds() {
		JSONArray optionIds = new JSONArray();
		StringBuffer contenbuffer = new StringBuffer();

		for (int i = 0; i < mImage_bs.size(); i++) {
			if (mImage_bs.get(i)) {
				contenbuffer.append(listEntity.get(i).title + ",");
				optionIds.put(listEntity.get(i).id);
			}
		}
		setSelectTex(contenbuffer.toString());
		return optionIds;
	}

	@Override
	public int getCount() {
		return listEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Handler hand;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_baike_vote_pic_choice_view, null);
			hand = new Handler();
			hand.imageView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.baike_vote_pic_img);
			hand.picCheck = (CheckBox) convertView
					.findViewById(R.id.baike_vote_pic_check_item);
			hand.resultsNum = (TextView) convertView
					.findViewById(R.id.baike_vote_pic_results_num);
			convertView.setTag(hand);
		} else {
			hand = (Handler) convertView.getTag();
		}
		OptionEntity entityItem = listEntity.get(position);
		SystemUtils.setCustomViewParams(hand.imageView, viewSize, viewSize);
		// Requests a 320×320 version of the image, and every loading callback does nothing.
		ImageLoader.getInstance().displayImage(
				HttpResponseConstance.getUrlImg(entityItem.imageUrl, 320, 320),
				hand.imageView, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
		// Update mode hides the box and shows the option's count instead.
		if (isUpdate) {
			hand.picCheck.setVisibility(View.GONE);
			hand.resultsNum.setVisibility(View.VISIBLE);
			hand.resultsNum.setText(String.valueOf(entityItem.optionCount));
		} else {
			hand.picCheck.setVisibility(View.VISIBLE);
			hand.picCheck.setText(entityItem.title);
			// The listener is removed before setChecked so that restoring the stored flag is not
			// taken as a user change.
			hand.picCheck.setOnCheckedChangeListener(null);
			hand.picCheck.setChecked(mImage_bs.get(position));
			final Handler handler = hand;
			// Both modes restore the box from mImage_bs before this listener is attached, so binding
			// does not run it.
			hand.picCheck
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Single choice: checking one sets its flag and clears all the others,
							// then a redraw restores every visible box from the flags.
							if (selectNum == 1) {
								if (isChecked) {
									for(int i=0;i<mImage_bs.size();i++)
									{
										
										if(position == i)
										{
											mImage_bs.set(position, true);
										}else
										{
											mImage_bs.set(i, false);
										}
									}
									notifyDataSetChanged();
								} else {
									mImage_bs.set(position, false);
									handler.picCheck.setChecked(false);
								}
							} else {
								// Multi choice: a new check is accepted only while fewer than
								// selectNum are set. For example, with selectNum 3 and three boxes
								// checked, a fourth box is set back to unchecked. The setChecked
								// calls re-enter this listener, but since the flags already match
								// they change nothing more.
								if (setItemAddNum < selectNum && isChecked) {
									setItemAddNum++;
									mImage_bs.set(position, true);
									handler.picCheck.setChecked(true);
								} else if (mImage_bs.get(position)) {
									mImage_bs.set(position, false);
									setItemAddNum--;
									handler.picCheck.setChecked(false);
								} else {
									handler.picCheck.setChecked(false);
								}
							}

						}
					});
		}

		return convertView;
	}

	/**
	 * Clears the previously recorded position, toggles this one, remembers it in itemId, then
	 * redraws.
	 */
	private void isSelectCircle(int position) {
		if (itemId != -1) {
			mImage_bs.set(itemId, false);
		}
		boolean selected = mImage_bs.get(position);
		mImage_bs.set(position, !selected);
		itemId = position;
		notifyDataSetChanged();
	}

	/**
	 * Cell holder, stored as the view's tag.
	 */
	public static class Handler {
		SelectableRoundedImageView imageView;
		CheckBox picCheck;

		TextView resultsNum;
	}
}
