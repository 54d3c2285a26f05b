/*
 * Binds a list of vote entries to rows that each hold three sections (text choice, picture choice
 * and sign-up) and shows only the one picked by the entry's type: 0, 1 or 2. For a choice row it
 * builds a fresh option adapter on every bind. When the vote button is pressed, it reads the
 * selected option ids and their joined titles from that adapter and passes them, with the row
 * position, to BaikeZzsDetailsActivity. A sign-up row hands its entry to the same activity's apply
 * dialog. Each action first checks login and otherwise starts the login flow, and a request
 * reaches the activity only when the adapter's context is that activity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.view.CustomListView;
import com.evrobex.mmd.model.VoteEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/***
 * 
 * 百科投票列表
 * <p>
 * 
 */
public class BaikeVoteListAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and, when it is a BaikeZzsDetailsActivity, as the receiver of vote
	 * and sign-up requests.
	 */
	private Context mContext;

	/**
	 * Backing list, created empty in the constructor; updateAdapterRefresh replaces its whole
	 * content.
	 */
	private List<VoteEntity> pointItems;

	int screenWd = 0;

	public BaikeVoteListAdapter(Context pContext) {
		this.mContext = pContext;
		pointItems = new ArrayList<VoteEntity>();
		screenWd = GlobalParams.screenWidth;
	}

	/**
	 * A null or empty list is ignored and leaves the current rows on screen, so this cannot empty
	 * the list. Otherwise the old entries are dropped and the new ones copied in before a single
	 * redraw.
	 */
	public void updateAdapterRefresh(List<VoteEntity> pis) {
		if (pis == null || pis.size() <= 0)
			return;
		clearAllData();
		pointItems.addAll(pis);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without calling notifyDataSetChanged, so a caller using it alone must
	 * refresh the view itself.
	 */
	public void clearAllData() {
		if (pointItems != null && pointItems.size() > 0) {
			pointItems.clear();
		}
	}

	@Override
	public int getCount() {
		return pointItems != null ? pointItems.size() : 0;
	}

	@Override
	public VoteEntity getItem(int position) {
		return pointItems.get(position);
	}

	/**
	 * Every row reports id 0, so a row has no identity beyond its position.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled through GViewHolder. A reused view may last have shown a different
		// type or state, which is why each branch below sets the visibility of all three sections
		// and replaces or clears the button listener.
		GViewHolder gholder = null;
		try {
			if (convertView == null) {
				// Inflating with a null parent means the root's layout_ attributes in the XML are
				// not applied against the list.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_baike_vote_item_view, null);
				gholder = new GViewHolder();
				// 投票报名实体
				gholder.signupLy = (LinearLayout) convertView
						.findViewById(R.id.baike_vote_signup_ly);
				gholder.signupTitle = (TextView) convertView
						.findViewById(R.id.baike_vote_signup_title);
				gholder.signupTime = (TextView) convertView
						.findViewById(R.id.baike_vote_signup_time);
				gholder.signupLevelTerm = (TextView) convertView
						.findViewById(R.id.baike_vote_signup_level_term);
				gholder.hasBeenInvolvedNum = (TextView) convertView
						.findViewById(R.id.signup_has_been_involved_num);
				gholder.signupSurplusNum = (TextView) convertView
						.findViewById(R.id.vote_signup_surplus_num);
				gholder.signUpBtn = (TextView) convertView
						.findViewById(R.id.baike_vote_sign_up_btn);
				// 内容选择类型实体
				gholder.contentChoiceLy = (LinearLayout) convertView
						.findViewById(R.id.baike_vote_content_choice_ly);
				gholder.contentChoiceTitle = (TextView) convertView
						.findViewById(R.id.baike_vote_content_choice_title);
				gholder.contentChoiceList = (CustomListView) convertView
						.findViewById(R.id.baike_vote_content_choice_list);

				gholder.contentChoiceBtn = (TextView) convertView
						.findViewById(R.id.baike_vote_content_choice_btn);
				gholder.contentAnonymousCheck = (CheckBox) convertView
						.findViewById(R.id.baike_vote_content_anonymous_check);
				// 图片选择类型实体
				gholder.picChoiceLy = (LinearLayout) convertView
						.findViewById(R.id.baike_vote_pic_choice_ly);
				gholder.picChoiceTitle = (TextView) convertView
						.findViewById(R.id.baike_vote_pic_choice_title);
				gholder.picChoiceGridview = (AdaptiveGridView) convertView
						.findViewById(R.id.baike_vote_pic_choice_gridview);
				gholder.picChoiceBtn = (TextView) convertView
						.findViewById(R.id.baike_vote_pic_choice_btn);
				gholder.picAnonymousCheck = (CheckBox) convertView
						.findViewById(R.id.baike_vote_pic_anonymous_check);

				convertView.setTag(gholder);
			} else {
				gholder = (GViewHolder) convertView.getTag();
			}
			// Type 0 is text choice, 1 is picture choice and 2 is sign-up. Any other value sets no
			// section visibility and leaves whatever the recycled view last showed.
			final VoteEntity itemData = pointItems.get(position);
			switch (itemData.type) {
			case 0:
				// 内容选择类型
				final GViewHolder contentHolder = gholder;
				gholder.signupLy.setVisibility(View.GONE);
				gholder.picChoiceLy.setVisibility(View.GONE);
				gholder.contentChoiceLy.setVisibility(View.VISIBLE);
				// For choice votes, option is the maximum number of picks: 1 appends a
				// single-choice note, and any other value N appends "at most N items".
				if (itemData.option == 1)
					gholder.contentChoiceTitle.setText(itemData.title
							+ "（单选）");
				else
					gholder.contentChoiceTitle.setText(itemData.title + "（最多选"
							+ itemData.option + "项）");
				// A new adapter is made on each bind, so checks made in this row are lost once the
				// row is rebound, for example after notifyDataSetChanged.
				final BaikeVoteContentChoiceAdapter contentChoiceAdapter = new BaikeVoteContentChoiceAdapter(
						mContext, itemData.options, itemData.option);
				gholder.contentChoiceList.setAdapter(contentChoiceAdapter);
				// States are tested in order: already voted (isApply 1), then status 1 (not
				// started), then status 2 (expired), and only when none match is the button live.
				// In the voted and expired states the child adapter is put in its update mode; in
				// the not-started state it stays in its choosing mode.
				if (itemData.isApply == 1) {
					// 已投票
					contentChoiceAdapter.update(true);
					gholder.contentAnonymousCheck.setVisibility(View.GONE);
					gholder.contentChoiceBtn.setText("已投票");
					// Clearing the listener matters because a recycled button may still carry the
					// click handler of an earlier open row.
					gholder.contentChoiceBtn.setOnClickListener(null);
					gholder.contentChoiceBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (itemData.status == 1) {
					// 未开始
					gholder.contentAnonymousCheck.setVisibility(View.GONE);
					gholder.contentChoiceBtn.setText("未开始");
					gholder.contentChoiceBtn.setOnClickListener(null);
					gholder.contentChoiceBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (itemData.status == 2) {
					// 已过期
					contentChoiceAdapter.update(true);
					gholder.contentAnonymousCheck.setVisibility(View.GONE);
					gholder.contentChoiceBtn.setText("已过期");
					gholder.contentChoiceBtn.setOnClickListener(null);
					gholder.contentChoiceBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else {
					// The anonymous box is shown only for open votes, and its checked state is
					// read when the button is clicked, not at bind time.
					gholder.contentAnonymousCheck.setVisibility(View.VISIBLE);
					gholder.contentChoiceBtn.setText("投票");
					gholder.contentChoiceBtn
							.setBackgroundResource(R.drawable.public_default_red_btn_selector);
					// 点击投票按钮
					gholder.contentChoiceBtn
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// 请求添加用户投票
									if (LoginHelper.getInstance().isLoginOK()) {
										// getOptionIds must run before getSelectTex, because it is
										// the call that rebuilds the selected-titles text.
										// Reversing them would send the text left from an earlier
										// call.
										JSONArray optionIds = contentChoiceAdapter
												.getOptionIds();
										String selectTex = contentChoiceAdapter
												.getSelectTex();
										// With any other context a logged-in click does nothing.
										if (mContext instanceof BaikeZzsDetailsActivity) {
											((BaikeZzsDetailsActivity) mContext).requestUserVote(
													itemData.id,
													optionIds,
													position,
													selectTex,
													contentHolder.contentAnonymousCheck
															.isChecked());
										}

									} else {
										LoginHelper.getInstance()
												.userLogin(mContext);
									}
								}
							});
				}
				break;
			// Same state handling as the text-choice branch, applied to the picture section and
			// its grid adapter.
			case 1:
				// 图片选择类型
				gholder.signupLy.setVisibility(View.GONE);
				gholder.picChoiceLy.setVisibility(View.VISIBLE);
				gholder.contentChoiceLy.setVisibility(View.GONE);
				if (itemData.option == 1)
					gholder.picChoiceTitle.setText(itemData.title + "（单选）");
				else
					gholder.picChoiceTitle.setText(itemData.title + "（最多选"
							+ itemData.option + "项）");
				final BaikeVotePicChoiceAdapter baikeVotePicChoiceAdapter = new BaikeVotePicChoiceAdapter(
						mContext, itemData.options, itemData.option);
				gholder.picChoiceGridview.setAdapter(baikeVotePicChoiceAdapter);
				if (itemData.isApply == 1) {
					// 已投票
					baikeVotePicChoiceAdapter.update(true);
					gholder.picAnonymousCheck.setVisibility(View.GONE);
					gholder.picChoiceBtn.setText("已投票");
					gholder.picChoiceBtn.setOnClickListener(null);
					gholder.picChoiceBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (itemData.status == 1) {
					// 未开始
					gholder.picAnonymousCheck.setVisibility(View.GONE);
					gholder.picChoiceBtn.setText("未开始");
					gholder.picChoiceBtn.setOnClickListener(null);
					gholder.picChoiceBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (itemData.status == 2) {
					// 已过期
					baikeVotePicChoiceAdapter.update(true);
					gholder.picAnonymousCheck.setVisibility(View.GONE);
					gholder.picChoiceBtn.setText("已过期");
					gholder.picChoiceBtn.setOnClickListener(null);
					gholder.picChoiceBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else {
					gholder.picAnonymousCheck.setVisibility(View.VISIBLE);
					gholder.picChoiceBtn.setText("投票");
					gholder.picChoiceBtn
							.setBackgroundResource(R.drawable.public_default_red_btn_selector);
					// Captured so the click reads the anonymous box of the holder used by this
					// bind.
					final GViewHolder picHolder = gholder;
					gholder.picChoiceBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 请求添加用户投票
							if (LoginHelper.getInstance().isLoginOK()) {
								JSONArray optionIds = baikeVotePicChoiceAdapter
										.getOptionIds();
								String selectTex = baikeVotePicChoiceAdapter
										.getSelectTex();
								if (mContext instanceof BaikeZzsDetailsActivity) {

									((BaikeZzsDetailsActivity) mContext).requestUserVote(
											itemData.id, optionIds, position,
											selectTex,
											picHolder.picAnonymousCheck
													.isChecked());
								}
							} else {
								LoginHelper.getInstance().userLogin(mContext);
							}
						}
					});
				}

				break;
			case 2:
				// 投票报名
				gholder.signupLy.setVisibility(View.VISIBLE);
				gholder.picChoiceLy.setVisibility(View.GONE);
				gholder.contentChoiceLy.setVisibility(View.GONE);
				gholder.signupTitle.setText(itemData.title);
				// Drops the first five characters of each time, then turns '-' into 月 and ' ' into
				// 日. A value shaped yyyy-MM-dd HH:mm becomes MM月dd日HH:mm, followed by 点. A value
				// shorter than five characters makes substring throw, which the catch at the end
				// absorbs.
				gholder.signupTime.setText("报名时间："
						+ itemData.start.substring(5).replace("-", "月")
								.replace(" ", "日") + "点—"
						+ itemData.end.substring(5).replace("-", "月")
								.replace(" ", "日") + "点");
				// content is rendered as HTML markup rather than shown as raw text.
				gholder.signupLevelTerm.setText(Html.fromHtml(itemData.content));
				gholder.hasBeenInvolvedNum.setText("已经报名：" + itemData.voteCount);
				// For sign-up entries, option is the number of places, so remaining = option −
				// voteCount; for example, 50 places and 12 sign-ups show 38.
				int involvedNum = itemData.option - itemData.voteCount;
				gholder.signupSurplusNum.setText("剩余名额：" + involvedNum);

				// Order: already registered, not started, expired, then no places left (remaining
				// exactly 0). Only when none of these match is the button active and wired to
				// onViewClick.
				if (itemData.isApply == 1) {
					// 已报名
					gholder.signUpBtn.setText("已报名");
					gholder.signUpBtn.setOnClickListener(null);
					gholder.signUpBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (itemData.status == 1) {
					// 未开始
					gholder.signUpBtn.setText("未开始");
					gholder.signUpBtn.setOnClickListener(null);
					gholder.signUpBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (itemData.status == 2) {
					// 已过期
					gholder.signUpBtn.setText("已过期");
					gholder.signUpBtn.setOnClickListener(null);
					gholder.signUpBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);
				} else if (involvedNum == 0) {
					// 名额满
					gholder.signUpBtn.setText("名额已满");
					gholder.signUpBtn.setOnClickListener(null);
					gholder.signUpBtn
							.setBackgroundResource(R.drawable.baike_vote_btn_un_state_bg);

				} else {
					gholder.signUpBtn.setText("报名");
					// 点击报名按钮
					gholder.signUpBtn.setOnClickListener(onViewClick(
							itemData, position));
					gholder.signUpBtn
							.setBackgroundResource(R.drawable.public_default_red_btn_selector);
				}
				break;
			}

		} catch (Exception e) {
			// A failure while binding is only printed. The view is still returned, possibly with
			// some fields not updated, or null if inflation itself failed.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 报名按钮点击事件
	 */
	public OnClickListener onViewClick(final VoteEntity item, final int position) {
		// Captures the entry and its position so the activity's apply dialog knows which row to
		// act on. Without login it starts the login flow instead.
		OnClickListener onclic = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginHelper.getInstance().isLoginOK()) {

					if (mContext instanceof BaikeZzsDetailsActivity) {
						((BaikeZzsDetailsActivity) mContext).userApplyDialog(
								item, position);
					}
				} else {
					LoginHelper.getInstance().userLogin(mContext);
				}
			}
		};
		return onclic;
	}

	/**
	 * One holder per row view with the widgets of all three sections, kept as the view's tag so
	 * recycled rows skip findViewById.
	 */
	public static class GViewHolder {
		// 报名
		LinearLayout signupLy;
		TextView signupTitle, signupTime, signupLevelTerm,
				hasBeenInvolvedNum, signupSurplusNum, signUpBtn;

		// 内容选择
		LinearLayout contentChoiceLy;
		TextView contentChoiceTitle, contentChoiceBtn;
		CustomListView contentChoiceList;
		CheckBox contentAnonymousCheck;
		// 图片选择
		LinearLayout picChoiceLy;
		TextView picChoiceTitle, picChoiceBtn;
		AdaptiveGridView picChoiceGridview;
		CheckBox picAnonymousCheck;
	}

}
