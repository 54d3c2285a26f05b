/*
 * Lists the options of a vote, first as checkboxes to pick from and, after update(true), as result
 * rows with a bar whose width scales with each option's count. A list of booleans, one per option
 * in the same order, records which options are picked, and getOptionIds reads it to build the JSON
 * array of chosen ids plus a comma-joined text of their titles. selectNum sets the mode: 1 is
 * single choice, where checking one option clears the rest, and a larger value allows up to that
 * many checks, counted in setItemAddNum.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.model.OptionEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 投票选项列表：选择选项或显示投票结果
 */
public class BaikeVoteContentChoiceAdapter extends BaseAdapter {

	private List<OptionEntity> listEntity;
	/**
	 * Filled with one false per option in the constructor; index i matches listEntity index i.
	 */
	private List<Boolean> mImage_bs = new ArrayList<Boolean>();
	/**
	 * Highest number of options that may be checked; 1 switches to single choice.
	 */
	private Integer selectNum;

	/**
	 * Number of options currently checked in multiple-choice mode, raised and lowered by the
	 * checkbox listener.
	 */
	int setItemAddNum = 0;
	private String selectTex = "";
	private boolean isUpdate = false;
	/**
	 * Largest optionCount found by update, used as the full-width reference for result bars.
	 */
	int maxValue = 0;

	private int viewSize;

	Context context;

	public BaikeVoteContentChoiceAdapter(Context context,
			List<OptionEntity> listbean, Integer option) {

		this.context = context;
		selectNum = option;
		listEntity = listbean;
		// For example, a screen 800 wide gives 800/4 - 800/8/2 = 200 - 50 = 150.
		viewSize = GlobalParams.screenWidth / 4 - GlobalParams.screenWidth / 8
				/ 2;
		for (int i = 0; i < listbean.size(); i++) {
			mImage_bs.add(false);
		}
	}

	/**
	 * Switches rows to result mode and raises maxValue to the largest count; maxValue is never
	 * lowered, and nothing is redrawn here, so the rows change only on the next refresh of the
	 * list.
	 */
	public void update(boolean updata) {
		isUpdate = updata;
		for (int i = 0; i < listEntity.size(); i++) {
			if (maxValue < listEntity.get(i).optionCount) {
				maxValue = listEntity.get(i).optionCount;
			}
		}

	}

	@Override
	public int getCount() {
		return listEntity.size();
	}

	public String getSelectTex() {
		return selectTex;
	}

	public void setSelectTex(String content) {
		selectTex = content;
	}

	/**
	 * Each picked option adds its id and its title plus a comma, so picking A and C gives "A,C,"
	 * with a trailing comma; the text is also stored in selectTex.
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
	public Object getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Handler handle;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_baike_vote_content_choice_view, null);
			handle = new Handler();
			handle.checkItem = (CheckBox) convertView
					.findViewById(R.id.baike_vote_content_check_item);
			handle.title = (TextView) convertView
					.findViewById(R.id.baike_vote_content_check_title);
			handle.resultLy = (LinearLayout) convertView
					.findViewById(R.id.baike_vote_content_result_ly);
			handle.showResult = (TextView) convertView
					.findViewById(R.id.baike_vote_content_show_result);
			handle.resultNum = (TextView) convertView
					.findViewById(R.id.baike_vote_content_result_num);

			convertView.setTag(handle);
		} else {
			handle = (Handler) convertView.getTag();
		}
		final OptionEntity entityItem = listEntity.get(position);
		if (isUpdate) {
			handle.checkItem.setVisibility(View.GONE);
			handle.title.setVisibility(View.VISIBLE);
			handle.resultLy.setVisibility(View.VISIBLE);
			handle.title.setText(entityItem.title);

			// Bars are sized within the screen width minus 300 px, and the option holding the top
			// count gets that full width.
			int vlweith = GlobalParams.screenWidth - 300;
			if (maxValue == entityItem.optionCount) {

				handle.showResult.setWidth(vlweith);
			} else {
				// With 1080 px, so 780 to share, a maximum of 40 and a count of 10, the width is
				// 10/40*780 + 5 = 200; a count of zero gets a fixed 4 px.
				handle.showResult
						.setWidth(entityItem.optionCount == 0 ? 4
								: ((int) (entityItem.optionCount / (float) maxValue * vlweith) + 5));
			}

			handle.resultNum.setText(String.valueOf(entityItem.optionCount));
		} else {
			handle.checkItem.setVisibility(View.VISIBLE);
			handle.title.setVisibility(View.GONE);
			handle.resultLy.setVisibility(View.GONE);
			handle.checkItem.setText(entityItem.title);
			final Handler mHandler = handle;
			handle.checkItem
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// In single choice, checking marks only this position and clears every
							// other flag, then redraws so the other rows uncheck.
							if (selectNum == 1) {
								if (isChecked) {
									for (int i = 0; i < mImage_bs.size(); i++) {
										if (position == i) {
											mImage_bs.set(position, true);
										} else {
											mImage_bs.set(i, false);
										}

									}
									notifyDataSetChanged();
								} else {
									mImage_bs.set(position, false);
									mHandler.checkItem.setChecked(false);
								}
							} else {
								// With a limit of 2 and two options already checked, a third check
								// fails this test and falls to the else branch, which forces the
								// box back to unchecked; unchecking a picked option lowers the
								// count.
								if (setItemAddNum < selectNum && isChecked) {
									setItemAddNum++;
									mImage_bs.set(position, true);
									mHandler.checkItem.setChecked(true);
								} else {
									if (mImage_bs.get(position)) {
										mImage_bs.set(position, false);
										setItemAddNum--;
										mHandler.checkItem.setChecked(false);
									} else {
										mHandler.checkItem.setChecked(false);
									}

								}
							}
						}
					});

			// The listener is already attached here, so these setChecked calls also run it; in
			// single choice the box is restored from its flag, while in multiple choice every bind
			// leaves it unchecked.
			if (selectNum == 1 && mImage_bs.get(position)) {
				handle.checkItem.setChecked(true);
			} else {
				handle.checkItem.setChecked(false);
			}

		}

		return convertView;
	}

	/**
	 * Flips the flag for one position and redraws the list.
	 */
	private void isSelectCircle(int position) {

		boolean iscircl = mImage_bs.get(position);
		mImage_bs.set(position, !(iscircl));
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's views and is kept as the row view's tag so reused rows skip the lookups.
	 */
	public static class Handler {
		CheckBox checkItem;
		TextView title;
		LinearLayout resultLy;
		TextView showResult;
		ProgressBar resultProgressbar;
		TextView resultNum;
	}

}
