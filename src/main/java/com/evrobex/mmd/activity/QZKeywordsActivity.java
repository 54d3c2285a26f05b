/*
 * Shows the posts of one circle, filtered by a horizontal row of keyword tabs above a
 * pull-to-refresh list. The tab list comes from cached JSON or from a GET_CIRCLELIST request.
 * Pull-down, load-more and tab clicks all send the same GET_CIRCLEPOSTLIST body built from
 * cursorID and the static QZLIST_ALL_STATE. requestSuccess stores the returned cursor, and
 * isRefresh decides whether the list is cleared before the new page is appended. Vertical swipes
 * seen through a registered touch listener slide the header up or down, and setMarginTop moves the
 * list's top edge to follow it.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.QZKeywordTitleAdapter;
import com.evrobex.mmd.adapter.QZKeywordsListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.QZKeywordEntity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.model.qz.QZEntity;
import com.evrobex.mmd.model.qz.QZItemEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 圈子列表
 */
public class QZKeywordsActivity extends BaseActivity implements
		Animator.AnimatorListener {

	private ZrcListView listView;

	/**
	 * Request id for the keyword-tab list; requestSuccess uses it to pick the QZEntity branch.
	 */
	private static final int QEQUEST_CIRCLE_LIST = 1;

	/***
	 * 请求下拉列表参数
	 */
	private static final int QEQUEST_REFRESH_LIST = 10;

	/***
	 * 发表圈子消息返回ID值
	 */
	private static final int RELEASECIRCLE_CONTENT_ID = 20;

	/**
	 * Intent extra key; its value is read as a CustomQZEntity whose id preselects a tab.
	 */
	public static final String DATA_VALUE = "data";

	/**
	 * mLayout is the header moved by translationY; mSearchlayout's height is how far it slides.
	 */
	private View mLayout;
	private View mSearchlayout;

	QZKeywordsListAdapter qZKeywordsAdapter;
	CustomQZEntity qzentity;
	/**
	 * Set by a plain pull-down refresh so that the next non-empty page replaces the list instead
	 * of being appended.
	 */
	boolean isRefresh = false;

	private GridView gridView;
	private QZKeywordTitleAdapter adapter;

	/**
	 * Paging cursor sent as "cursor": "0" requests the first page, and each success replaces it
	 * with payload2.cursor.
	 */
	private String cursorID = "0";

	/**
	 * Id of the selected circle or tab, sent as "circle_id". It is static, so it outlives this
	 * instance until onDestroy resets it; "all" matches the tab added in initStickersView.
	 */
	private static String QZLIST_ALL_STATE = "all";

	/**
	 * mIsTitleHide is true while the header is slid up; mIsAnim makes touch handling ignore events
	 * until the animation ends.
	 */
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;
	private float lastX = 0, lastY = 0;

	private MyOnTouchListener myOnTouchListener;

	/**
	 * Set by a tab click so that the refresh it starts skips isRefresh, because the click has
	 * already cleared the adapter.
	 */
	private boolean isChangeKeyword = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qz_keywords_view);
		// Without this extra, QZLIST_ALL_STATE keeps whatever value it already has.
		qzentity = (CustomQZEntity) getIntent().getSerializableExtra(DATA_VALUE);
		if (qzentity!=null) {
			QZLIST_ALL_STATE = qzentity.id;
		}
		initView();
	}

	private void initView() {
		ImageView rightImg = (ImageView) findViewById(R.id.title_img);
		rightImg.setImageResource(R.drawable.tallk_title_img);

		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

		ImageView rightImg1Shear = (ImageView) findViewById(R.id.top_right_img2);
		rightImg1Shear.setVisibility(View.VISIBLE);
		rightImg1Shear.setImageResource(R.drawable.send_talk_post_icon);
		rightImg1Shear.setOnClickListener(onClick);

		ImageView sendImg = (ImageView) findViewById(R.id.qz_keyworkds_send_talk_btn);
		sendImg.setOnClickListener(onClick);

		listView = (ZrcListView) findViewById(R.id.qz_eywords_zrcListView);
		initListView();

		mLayout = findViewById(R.id.layout);
		mSearchlayout = findViewById(R.id.keyword_sliding_layout);

		initListener();

		gridView = (GridView) findViewById(R.id.keywodr_titlename_gridview);
		adapter = new QZKeywordTitleAdapter(this);
		gridView.setAdapter(adapter);

		// A non-empty cached tab list avoids the network; it is written when a GET_CIRCLELIST
		// response has code 0.
		String jsonStr = PersistTool.getString(
				PreferenceSettings.SettingsField.QZJSONSTR.name(), "");
		if (!TextUtils.isEmpty(jsonStr)) {
			QZEntity qzentity = parseObjFromJson(jsonStr,
					QZEntity.class);
			initStickersView(qzentity.payload);
		} else {
			requestHttpPost(RequestApi.RequestApiType.GET_CIRCLELIST,
					QEQUEST_CIRCLE_LIST);
		}
	}

	/**
	 * Mutates the given list: it prepends the "all" tab and selects the first item whose id equals
	 * QZLIST_ALL_STATE. For example, with screenWidth 720, itemWidth is 130, and 5 tabs plus "all"
	 * give 6*130 + 6*5 = 810 px, laid out as one row of 6 columns.
	 */
	private void initStickersView(final List<QZItemEntity> qzKewywordItem) {
		QZItemEntity item = new QZItemEntity();
		item.id = "all";
		item.title = "全部";
		item.isSelect = false;
		qzKewywordItem.add(0, item);

		for (int i = 0; i < qzKewywordItem.size(); i++) {
			if (qzKewywordItem.get(i).id.equals(QZLIST_ALL_STATE)) {
				qzKewywordItem.get(i).isSelect = true;
				break;
			}
		}

		adapter.upDataChanged(qzKewywordItem);
		int imgHorizontal = 5;
		int size = qzKewywordItem.size();
		int itemWidth = GlobalParams.screenWidth / 6 + 10;
		int gridViewWidth = itemWidth * size + (size * imgHorizontal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(imgHorizontal);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		gridView.setOnItemClickListener(keyWordItemListener(qzKewywordItem));
		// Keeps the list's top edge just below the full header height.
		setMarginTop(mLayout.getHeight());
	}

	private AdapterView.OnItemClickListener keyWordItemListener(
			final List<QZItemEntity> qzKewywordItem) {
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new tab restarts paging from "0". The flag makes the onStart handler skip
				// setting isRefresh.
				cursorID = "0";
				isChangeKeyword = true;

				// Only one tab is selected at a time, so the loop stops after clearing the first
				// selected one.
				for (int i = 0; i < qzKewywordItem.size(); i++) {
					if (qzKewywordItem.get(i).isSelect) {
						qzKewywordItem.get(i).isSelect = false;
						break;
					}
				}
				qZKeywordsAdapter.clearAllData();
				qzKewywordItem.get(position).isSelect = true;
				adapter.upDataChanged(qzKewywordItem);
				// Every later request, including load-more, uses the new tab's id.
				QZLIST_ALL_STATE = qzKewywordItem.get(position).id;
				listView.setSelection(0);
				setMarginTop(mLayout.getHeight());
				listView.setSelection(0);
				listView.refresh();
			}
		};
		return itemListener;
	}

	private void initListView() {

		qZKeywordsAdapter = new QZKeywordsListAdapter(this);
		listView.setAdapter(qZKeywordsAdapter);

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// After a tab click the adapter is already empty, so the request simply appends.
				// Otherwise it resets to the first page and flags isRefresh so the result replaces
				// the old rows.
				if (isChangeKeyword && cursorID.equals("0")) {
					isChangeKeyword = false;
					refresh();
				} else {
					isRefresh = true;
					cursorID = "0";
					refresh();
				}
			}
		});

		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Continues from the cursor stored by the last successful response.
				loadMore();
			}
		});

		// Here isChangeKeyword is false, so onStart takes the reset branch and sets isRefresh.
		listView.refresh(); // 主动进行刷新
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Passes the circle id to the post screen; a RESULT_OK reply triggers a refresh in
			// onActivityResult.
			case R.id.qz_keyworkds_send_talk_btn: {
				Intent intent = new Intent(QZKeywordsActivity.this,
						ShareFunnythingsActivity.class);
				if (qzentity != null) {
					intent.putExtra("circle_id", qzentity.id);
				}
				startActivityForResult(intent, RELEASECIRCLE_CONTENT_ID);
				break;
			}
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			// Opens the same post screen, but with no circle id and no result handling.
			case R.id.top_right_img2:
				startActivity(new Intent(QZKeywordsActivity.this,
						ShareFunnythingsActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful post, the refresh goes through onStart, which resets the cursor.
		if (resultCode == RESULT_OK
				&& requestCode == RELEASECIRCLE_CONTENT_ID) {
			listView.refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed once: it is set back to false before refreshing, so later resumes
		// don't reload.
		if (PersistTool.getBoolean(
				PreferenceSettings.SettingsField.DELETE_MY_POST.name(), false)) {
			PersistTool.saveBoolean(
					PreferenceSettings.SettingsField.DELETE_MY_POST.name(),
					false);
			if (listView != null) {
				listView.refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMyOnTouchListener(myOnTouchListener);
		// Resets the shared static so the next launch without an extra starts on "all".
		QZLIST_ALL_STATE = "all";
		qzentity = null;
	}

	/**
	 * Builds {"cursor": cursorID, "circle_id": QZLIST_ALL_STATE}; if a JSONException occurs it is
	 * only logged and no request is sent.
	 */
	private void requestUrlHttp() {
		JSONObject requestJson;
		try {
			requestJson = new JSONObject();
			requestJson.put("cursor", cursorID);
			requestJson.put("circle_id", QZLIST_ALL_STATE);
			requestHttpPost(RequestApi.RequestApiType.GET_CIRCLEPOSTLIST,
					requestJson.toString(), QEQUEST_REFRESH_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表
	 */
	private void refresh() {
		requestUrlHttp();
	}

	/**
	 * 加载下一页
	 */
	private void loadMore() {
		requestUrlHttp();
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		// The response ends the refresh indicator and re-enables load-more. A non-empty page is
		// appended, after a clear if isRefresh is set; an empty page stops load-more.
		if (requestID == QEQUEST_REFRESH_LIST) {
			Object object = parseObjFromJson(jsonStr, QZKeywordEntity.class);
			if (object instanceof QZKeywordEntity) {
				QZKeywordEntity enity = (QZKeywordEntity) object;
				if (null != enity) {
					// The next loadMore continues from this cursor.
					cursorID = String.valueOf(enity.payload2.cursor);// 分页
					listView.setRefreshSuccess(getString(R.string.request_load_success));
					listView.startLoadMore();
					List<KeywordEntity> entityLst = enity.payload;

					if (null != entityLst && entityLst.size() > 0) {
						listView.setLoadMoreSuccess();

						if (isRefresh) {
							isRefresh = false;
							qZKeywordsAdapter.clearAllData();
						}
						qZKeywordsAdapter.upDataChanged(entityLst);

						setMarginTop(mLayout.getHeight());
					} else {
						listView.stopLoadMore();
					}
				}
			}
		} else if (requestID == QEQUEST_CIRCLE_LIST) {
			Object object = parseObjFromJson(jsonStr, QZEntity.class);
			if (object instanceof QZEntity) {
				QZEntity qzentity = (QZEntity) object;
				// Only a response with code 0 is cached and shown as tabs.
				if (qzentity.code == 0) {
					PersistTool.saveString(
							PreferenceSettings.SettingsField.QZJSONSTR.name(),
							jsonStr);
					initStickersView(qzentity.payload);
				}
			}
		}
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// The same handling applies to both request ids. A network-unavailable alert is shown only
		// when the connection check fails.
		listView.setRefreshSuccess(getString(R.string.request_load_failure));
		listView.stopLoadMore();
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this,
					getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}

	/**
	 * The listener is removed again in onDestroy.
	 */
	private void initListener() {
		myOnTouchListener = new MyOnTouchListener() {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};
		registerMyOnTouchListener(myOnTouchListener);
	}

	private boolean isUp = false;
	private boolean isDown = false;

	/**
	 * A MOVE event counts as a vertical swipe when dX < 8 and dY > 8. For example, moving from
	 * lastY 300 to y 288 gives dY 12 and down false, which hides a shown header. The method always
	 * returns false, so events keep their normal dispatch.
	 */
	private boolean dispathTouchEvent(MotionEvent event) {
		if (!mIsAnim) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			float dY;
			float dX;
			boolean down;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				dY = Math.abs(y - lastY);
				dX = Math.abs(x - lastX);
				down = y > lastY;
				// Updated on every MOVE, so the deltas are measured per event rather than from the
				// touch-down point.
				lastY = y;
				lastX = x;
				isUp = dX < 8 && dY > 8 && mIsTitleHide == false && down == false;
				isDown = dX < 8 && dY > 8 && mIsTitleHide && down;

				if (isUp) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(mLayout,
							"translationY", 0, -mSearchlayout.getHeight());
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(200);
					animator.start();
					animator.addListener(this);
					// When hiding, the margin shrinks at once; when showing, it is restored in
					// onAnimationEnd.
					setMarginTop(mLayout.getHeight() - mSearchlayout.getHeight());

				} else if (isDown) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(mLayout,
							"translationY", -mSearchlayout.getHeight(), 0);
					animator.setDuration(200);
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.start();
					animator.addListener(this);

				} else {
					// No swipe was detected, so the state is left unchanged.
					break;
				}
				// mIsAnim blocks further touch handling until onAnimationEnd clears it.
				mIsTitleHide = !mIsTitleHide;
				mIsAnim = true;
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// isDown still holds the value from the MOVE that started this animation, because no
		// touches are processed while the animation runs.
		if (isDown) {
			setMarginTop(mLayout.getHeight());
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	/**
	 * Replaces the list's layout params with MATCH_PARENT and a top margin of page pixels, so the
	 * list begins below the visible part of the header.
	 */
	public void setMarginTop(int page) {
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, page, 0, 0);
		listView.setLayoutParams(layoutParam);
		listView.invalidate();
	}
}
