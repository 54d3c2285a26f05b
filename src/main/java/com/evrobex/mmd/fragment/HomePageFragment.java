/*
 * Builds the home screen: a pull-to-refresh list whose rows are journal entries and whose header
 * holds a banner carousel, a featured discount project, a lead article with further article
 * titles, discussion circles, a daily sign-in strip and a notice panel. A pull refresh resets the
 * cursor to "0" and sends the home-page request. Its response fills the header, replaces the
 * journal rows and stores the next cursor, which each load-more request sends and each load-more
 * response advances. Every request goes through requestHttpPost with an integer id, and
 * requestSuccess and requestFailure branch on that id. Notices appear only while the sign-in strip
 * is not visible; the strip's state comes from a stored sign date and a server count. EventBus
 * string events drive refreshes, the new-message dot, the side menu and tab switches.
 */
package com.evrobex.mmd.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.BaikeZzsGroupActivity;
import com.evrobex.mmd.activity.SearchProjectActity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.activity.WebViewActivity;
import com.evrobex.mmd.adapter.DiscussioneditRecommendAdapter;
import com.evrobex.mmd.adapter.HomeHotColumnTitleAdapter;
import com.evrobex.mmd.adapter.HomeListAdapter;
import com.evrobex.mmd.adapter.ImageViewPageAdapter;
import com.evrobex.mmd.base.BaseFragment;
import com.evrobex.mmd.common.PublicNoticeView;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.autoviewaper.AutoScrollViewPager;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.view.CustomListView;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.library.viewpagerindicator.CirclePageIndicator;
import com.evrobex.mmd.library.viewpagerindicator.PageIndicator;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.library.xlistview.PullListView.IXListViewListener;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.evrobex.mmd.model.DiscussionAreaEntity;
import com.evrobex.mmd.model.HomeDataEntity;
import com.evrobex.mmd.model.HomePageDataEntity;
import com.evrobex.mmd.model.HomePersonalDiaryEntity;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.model.PublicNoticeEntity;
import com.evrobex.mmd.model.UserSignEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.util.PersistTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment {

	/**
	 * Reported to analytics as the page start in onResume and the page end in onPause.
	 */
	private String mPageName = "Home";
	private View viewInflater = null;
	/**
	 * Request ids handed to requestHttpPost and matched again in requestSuccess and
	 * requestFailure, so each must stay distinct.
	 */
	private static final int REQUEST_HOME_PAGE_DATA_LIST = 1;
	private static final int REQUEST_SIGN_ID = 2;
	private static final int USER_SIGNINTEGRAL = 3;
	private static final int REQUEST_CHATGROUP_INFO = 4;
	private static final int GET_HOME_PAGE_LOAD_MORE_ID = 5;
	/**
	 * Set by a pull refresh; the next home-page response that carries journals clears the old rows
	 * and resets it, so load-more pages append instead of replacing. It stays true until such a
	 * response arrives.
	 */
	boolean isRefresh = false;
	private Handler handler;
	private static final String TAG = "HomePageFragment";
	private PullListView listView;
	private HomeListAdapter homeAdapter;
	private AutoScrollViewPager autoViewPager = null;
	private View headerView = null;
	private PageIndicator indicator = null;
	RelativeLayout bannerView;
	/**
	 * Notices from the latest home-page response, shown later by setNotice once the sign-in strip
	 * is hidden.
	 */
	public List<PublicNoticeEntity> publicNotice = null;
	private RelativeLayout publicNoticeLy;
	private PublicNoticeView noticeView;
	/**
	 * "0" asks for the first page; it is replaced by payload2.cursor from each home-page or
	 * load-more response and sent with the next load-more.
	 */
	private String cursorID = "0";
	private LinearLayout signLy;
	private THProjectEntity tehuiProject;
	/**
	 * Both this and restTime are computed in setHeaderViewValue and passed to the consultation
	 * chat in startInformention; they stay null until a response with a featured project arrives.
	 */
	private String predeterminedNumber;
	private String restTime;
	public static HomePageFragment instance;

	/**
	 * One listener shared by the header views wired in setHeaderViewValue; it branches on the
	 * clicked view's id.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sign_btn:// 签到按钮
				if (LoginHelper.getInstance().isLoginOK()) {
					// The dialog is created before the request goes out, because both the success
					// and the failure paths for REQUEST_SIGN_ID dismiss pd without a null check.
					progressDialog();
					requestHttpSign();
				} else {
					LoginHelper.getInstance().userLogin(getActivity());
				}
				break;
			case R.id.home_top_information_item:// 顶部服务菜单item
				if (LoginHelper.getInstance().isLoginOK()) {
					MobclickAgent.onEvent(getActivity(), "index_ask");
					startInformention();
				} else {
					LoginHelper.getInstance().userLogin(getActivity());
				}
				break;
			case R.id.home_project_search_item:// 项目
				MobclickAgent.onEvent(getActivity(), "index_Category");
				startActivity(new Intent(getActivity(),
						SearchProjectActity.class));
				break;
			case R.id.home_goto_korea_process_item:// 预约流程
				MobclickAgent.onEvent(getActivity(), "index_hospital");
				Intent novice = new Intent(getActivity(), WebViewActivity.class);
				novice.putExtra("title_name",
						getString(R.string.home_goto_korea_process_tx));
				novice.putExtra("webview_url",
						"http://www.company.example/novice.html");
				startActivity(novice);
				break;
			case R.id.home_top_security_item:// 保障
				MobclickAgent.onEvent(getActivity(), "index_safe");
				String url = "http://www.company.example/standard.html";
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title_name", "美滴保障");
				intent.putExtra("webview_url", url);
				startActivity(intent);
				break;
			// The project panel and its join button open the same detail screen; both are wired
			// only when tehuiProject is non-null, which intentTehuiDetail relies on.
			case R.id.home_top_tehui_ly:
			case R.id.home_top_part_in_btn:
				intentTehuiDetail();
				break;
			case R.id.home_project_more:
				MobclickAgent.onEvent(getActivity(), "project_more");
				// This fragment is itself registered, so it also receives this string in onEvent,
				// but it only reacts to "rejxlist", "updateIsNewMsg" and "updateUnNewMsg".
				EventBus.getDefault().post("tehui");
				break;
			case R.id.home_jinghua_more:// 精华更多
				MobclickAgent.onEvent(getActivity(), "baike_more");
				startActivity(new Intent(getActivity(),
						BaikeZzsGroupActivity.class));
				break;
			case R.id.home_top_discussion_area_more:// 讨论区更多
				EventBus.getDefault().post("qzchat");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * EventBus subscriber found by the onEvent name. "rejxlist" triggers a list auto-refresh, and
	 * every event is then passed on to the new-message dot check.
	 */
	public void onEvent(String event) {

		if (event.equals("rejxlist")) {
			listView.autoRefresh();
		}
		updateIsNewMsg(event);

	}

	/**
	 * The dot is looked up on each call; any string other than the two matched here leaves it as
	 * it is.
	 */
	private void updateIsNewMsg(String event) {
		ImageView isNewMsg = (ImageView) viewInflater
				.findViewById(R.id.menu_is_new_msg_tag);
		if (isNewMsg != null && event.equals("updateIsNewMsg")) {
			isNewMsg.setVisibility(View.VISIBLE);
		} else if (isNewMsg != null && event.equals("updateUnNewMsg")) {
			isNewMsg.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached. The first call registers with EventBus, inflates, creates
		// the handler and builds the views. Later calls detach the cached view from its old
		// parent, because a view can have only one parent before the container adds it again.
		if (viewInflater == null) {
			EventBus.getDefault().register(this);
			viewInflater = inflater.inflate(R.layout.fragment_jx_view,
					container, false);
			handler = new Handler();
			instance=this;
			initView();
		} else {
			ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
			if (viewParent != null) {
				viewParent.removeView(viewInflater);
			}
		}
		return viewInflater;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single register in the first onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		// autoViewPager is only set once a response with banners arrives, so it is null before
		// that and when there are no banners.
		if (autoViewPager != null) {
			autoViewPager.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		if (autoViewPager != null) {
			autoViewPager.startAutoScroll();
		}
		updatSignState();
		if(LoginHelper.getInstance().isLoginOK()){
			// MainActivity.isUpdateNewMsg holds the last message event string, so it goes through
			// the same show/hide filter as a live event.
			updateIsNewMsg(MainActivity.isUpdateNewMsg);
		}
	}

	/**
	 * 更新签到状态
	 */
	private void updatSignState() {
		// Runs only after initView has built the header and while the notice panel is still
		// hidden; once notices are showing, the sign state is not checked again. If the stored
		// date fails to parse, the error is printed and the strip keeps its visibility.
		if (LoginHelper.getInstance().isLoginOK() && headerView != null
				&& publicNoticeLy.getVisibility() == View.GONE) {
			String signDate = PersistTool.getString(
					SettingsField.SIGN_DATE.name(), "");
			if (!TextUtils.isEmpty(signDate)) {
				try {
					// The pattern must match saveSignCurryTime, which writes the date this code
					// reads back.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(signDate);
					if (SystemUtils.isYeaterday(date) == -1) {// 已签到，隐藏签到按钮
						setNotice();
						signLy.setVisibility(View.GONE);
					} else {
						signLy.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else {
				signLy.setVisibility(View.VISIBLE);
			}
			// The server check runs whatever the local date said. Its USER_SIGNINTEGRAL response
			// can hide a strip the local check showed, or show one it hid.
			requestUserSignHttp();
		}
	}

	private void initView() {
		TextView titleName = (TextView) viewInflater
				.findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(
				R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.app_name));
		listView = (PullListView) viewInflater.findViewById(R.id.home_page_list);

		headerView = GlobalParams.getView(getActivity(),
				R.layout.header_home_top_view);
		publicNoticeLy = (RelativeLayout) headerView
				.findViewById(R.id.public_notice_ly);
		noticeView = (PublicNoticeView) headerView
				.findViewById(R.id.public_notice_view);
		signLy = (LinearLayout) headerView.findViewById(R.id.home_sign_ly);
		bannerView = (RelativeLayout) headerView
				.findViewById(R.id.home_top_banner_view);
		listView.addHeaderView(headerView);

		ImageView moreMenu = (ImageView) viewInflater
				.findViewById(R.id.top_left_btn);
		moreMenu.setVisibility(View.VISIBLE);
		moreMenu.setImageResource(R.drawable.menu_more_icon);
		moreMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The side menu is opened by whichever subscriber handles "openmenu".
				EventBus.getDefault().post("openmenu");
			}
		});

		initListView();
	}

	/**
	 * 请求首页数据列表
	 */
	private void requestHomePageDataHttp() {
		// The first page is requested with an empty body and no cursor; its response supplies the
		// cursor for the following load-more.
		requestHttpPost(RequestApiType.GET_HOME_PAGE, "",
				REQUEST_HOME_PAGE_DATA_LIST);
	}

	/**
	 * 加载更多
	 */
	private void loadMoreRequestUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			// For example, if the first response had payload2.cursor 20, cursorID is "20" and the
			// body sent is {"cursor":"20"}.
			requestJson.put("cursor", cursorID);
			requestHttpPost(RequestApiType.GET_HOME_PAGE_LOAD_MORE,
					requestJson.toString(), GET_HOME_PAGE_LOAD_MORE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				// Resetting to "0" makes later load-mores follow the fresh first page rather than
				// the old position.
				cursorID = "0";
				requestHomePageDataHttp();
			}

			@Override
			public void onLoadMore() {
				loadMoreRequestUrl();
			}
		});
		listView.setRefreshTime(SystemUtils.getTime());
		homeAdapter = new HomeListAdapter(getActivity());
		listView.setAdapter(homeAdapter);

		// The first load is started 300 ms later on the handler created in onCreateView, instead
		// of inline during setup.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.autoRefresh();
			}
		}, 300);

	}

	/**
	 * 请求用户签到状态
	 */
	private void requestUserSignHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			// The saved token, or an empty string if none is stored, is the only field sent.
			requestJson
					.put("token",
							PersistTool.getString(SettingsField.TOKEN.name(),
									""));
			requestHttpPost(RequestApiType.GET_USER_SIGNINTEGRAL,
					requestJson.toString(), USER_SIGNINTEGRAL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求成功
	 **/
	@Override
	public void requestSuccess(int requestID, String http_json) {
		super.requestSuccess(requestID, http_json);
		if (requestID == REQUEST_HOME_PAGE_DATA_LIST) {
			HomePageDataEntity object = parseObjFromJson(
					http_json, HomePageDataEntity.class);
			if (object != null) {
				// Only code 0 is acted on. onLoad stops the refresh header before the header and
				// rows are rebuilt.
				if (object.code == 0) {
					onLoad();
					if (object.payload2 != null) {
						cursorID = String.valueOf(object.payload2.cursor);
					}
					HomeDataEntity homeTopDate = object.payload;
					if (homeTopDate != null) {
						setHeaderViewValue(homeTopDate);
						List<PersonalDiaryListEntity> journals = homeTopDate.journals;
						// The journal block and the row update run only for a non-empty list, so
						// an empty list leaves the current rows in place.
						if (journals != null && journals.size() > 0) {
							headerView.findViewById(R.id.home_top_journal_ly)
									.setVisibility(View.VISIBLE);
							headerView.findViewById(R.id.home_top_journal_more)
									.setOnClickListener(onClick);
							// Old rows are cleared only after a pull refresh; otherwise the new
							// journals are appended.
							if (isRefresh) {
								isRefresh = false;
								homeAdapter.clearAllData();
							}
							// Hides the footer that the load-more branch shows when a page comes
							// back empty.
							listView.setPullFooterViewVisibile(false);
							homeAdapter.upDataListChanged(journals);
						}
						publicNotice = homeTopDate.notice;
						if (publicNoticeLy.getVisibility() == View.GONE) {
							setNotice();
						}
					} else {
						// A response with no payload still stops the load-more footer's spinner.
						listView.stopLoadMore();
					}
				}
			}
		} else if (requestID == REQUEST_SIGN_ID) {// 用户签到
			UserSignEntity object = parseObjFromJson(
					http_json, UserSignEntity.class);
			// Dismissed before the result is checked, so the dialog closes on both success and
			// failure.
			pd.dismiss();
			if (object != null && object.code == 0) {// 签到成功
				// Saving today's date lets updatSignState hide the strip on later resumes the same
				// day without waiting for the server.
				saveSignCurryTime();
				signLy.setVisibility(View.GONE);
				setNotice();
				updateUserSignMsg(object);
				CustomToastManager.showCustomToast(getActivity(),
						getString(R.string.add_integral_tx));
			} else {
				CustomToastManager.showCustomToast(getActivity(),
						getString(R.string.sign_erry_msg));
			}
		} else if (requestID == USER_SIGNINTEGRAL) {
			// code 0 with payload count 0 shows the strip. Any other combination is treated as
			// signed: it saves today's date, hides the strip and may show notices. For example,
			// code 0 with count 1 hides the strip. A missing payload makes getJSONObject throw,
			// and the strip is left unchanged.
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(http_json);
				int code = jsonObject.optInt("code");
				JSONObject userObject = jsonObject
						.getJSONObject("payload");
				int count = userObject.optInt("count");
				if (code == 0 && userObject != null && count == 0) {
					signLy.setVisibility(View.VISIBLE);
				} else {
					saveSignCurryTime();
					signLy.setVisibility(View.GONE);
					setNotice();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestID == GET_HOME_PAGE_LOAD_MORE_ID) {
			// Called before parsing, so the refresh state is reset even when the body cannot be
			// parsed.
			onLoad();
			HomePersonalDiaryEntity entity = parseObjFromJson(
					http_json, HomePersonalDiaryEntity.class);
			if (entity != null && entity.code == 0) {
				if (entity.payload2 != null) {
					// Advances the cursor so the next load-more continues after this page.
					cursorID = String.valueOf(entity.payload2.cursor);
				}
				List<PersonalDiaryListEntity> journals = entity.payload;
				if (journals != null && journals.size() > 0) {
					homeAdapter.upDataListChanged(journals);
				} else {
					// An empty page shows the footer that the home-page branch hides.
					listView.setPullFooterViewVisibile(true);
				}
			}
		}
	}

	/**
	 * 设置公告
	 */
	private void setNotice() {
		// Notices need a non-empty list and a strip that is not visible. Because of that, every
		// path that hides the strip calls this right after.
		if (signLy.getVisibility() != View.VISIBLE && publicNotice != null
				&& publicNotice.size() > 0) {
			publicNoticeLy.setVisibility(View.VISIBLE);
			noticeView.setListDate(publicNotice);
		}
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops the pull header and stamps the new refresh time.
		listView.stopRefresh();
		listView.setRefreshTime(SystemUtils.getTime());
	}

	private void getGroupChatInfo(String groupId) {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("group_id", groupId);
			requestHttpPost(RequestApiType.GET_CHATGROUP_INFO,
					requestJson.toString(), REQUEST_CHATGROUP_INFO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void saveSignCurryTime() {
		// Writes the same yyyy-MM-dd pattern that updatSignState parses, so the saved value reads
		// back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		PersistTool.saveString(SettingsField.SIGN_DATE.name(),
				formatter.format(curDate));
	}

	/**
	 * Copies the sign response into preferences; a null vip is stored as "".
	 */
	private void updateUserSignMsg(final UserSignEntity userSign) {
		PersistTool.saveInt(SettingsField.SCORE.name(), userSign.score);// 保存用户积分值
		PersistTool.saveInt(SettingsField.LEAVINGS.name(), userSign.leavings);// 保存用户美币值
		PersistTool.saveInt(SettingsField.LEVEL.name(), userSign.level);
		PersistTool.saveString(SettingsField.INVITATIONCODE.name(),
				userSign.invitationCode);
		PersistTool.saveString(SettingsField.UID.name(), userSign.id);
		PersistTool.saveString(SettingsField.VIP_RANK.name(),
				userSign.vip == null ? "" : userSign.vip);
		PersistTool.saveString(SettingsField.NAME.name(), userSign.name);
		PersistTool.saveString(SettingsField.AVATAR_URL.name(),
				userSign.avatarUrl);
		String userName = userSign.name;
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}

		// NAME is written a second time with a null or empty name turned into "", so the final
		// stored value is never null.
		PersistTool.saveString(SettingsField.NAME.name(), userName);
		// Goes through MainActivity's static instance, so that activity must have set it before
		// any sign-in succeeds.
		MainActivity.instentce.updatUserLevel(userSign.level);
	}

	/**
	 * 请求失败
	 */
	@Override
	public void requestFailure(int requestID, String error_msg) {
		super.requestFailure(requestID, error_msg);
		Log.d(TAG, "requestFailure=" + error_msg);
		// Any failed request stops the refresh header, once the list exists.
		if (listView != null) {
			onLoad();
		}
		// A sign failure also closes the dialog opened by the click and shows an alert.
		if (requestID == REQUEST_SIGN_ID) {
			pd.dismiss();
			UiUtils.showCrouton(getActivity(),
					getString(R.string.sign_erry_msg), Style.ALERT);
		}

		// Adds a separate alert when the device reports no usable network, whichever request
		// failed.
		if (!ToolFor9Ge.checkNetworkInfo(getActivity())) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.is_network_not_usable),
					Style.ALERT);
		}
		if (requestID == GET_HOME_PAGE_LOAD_MORE_ID) {
			onLoad();
		}
	}

	ProgressDialog pd = null;

	/**
	 * 提示框
	 * */
	private void progressDialog() {
		// The dialog is created once and reused; the message and the touch-outside setting are
		// applied only when it is created.
		String st1 = getResources().getString(R.string.Is_sending_a_request);
		if (pd == null) {
			pd = new ProgressDialog(getActivity());
			pd.setMessage(st1);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		} else {
			pd.show();
		}
	}

	/**
	 * 请求签到接口
	 */
	private void requestHttpSign() {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("token",
					PersistTool.getString(SettingsField.TOKEN.name(), ""));
			// The sign request sends the token with type 0 and empty content.
			requestJson.put("type", 0);
			requestJson.put("content", "");
			requestHttpPost(RequestApiType.GET_USERINTEGRAL,
					requestJson.toString(), REQUEST_SIGN_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置顶部界面
	 */
	private void setHeaderViewValue(HomeDataEntity homeTopDate) {
		// The banner area is full width and 7.5/16 of it high, and the width is divided by 16 in
		// integers first. For a width of 1080: 1080/16 = 67, times 7.5 = 502.5, cast to 502.
		if (homeTopDate.banners != null && homeTopDate.banners.size() > 0) {
			// The indicator is made visible only when there is exactly one banner; for other
			// counts it keeps its layout visibility.
			if (homeTopDate.banners.size() == 1) {
				headerView.findViewById(R.id.home_top_spanner_indicator)
						.setVisibility(View.VISIBLE);
			}
			LinearLayout viewPagerLy = (LinearLayout) headerView
					.findViewById(R.id.home_top_view_pager_ly);
			int screenWd = GlobalParams.screenWidth;
			SystemUtils.setCustomViewParams(viewPagerLy, screenWd,
					(int) (screenWd / 16 * 7.5));
			autoViewPager = (AutoScrollViewPager) headerView
					.findViewById(R.id.home_top_auto_view_pager);
			indicator = (CirclePageIndicator) headerView
					.findViewById(R.id.home_top_spanner_indicator);
			// A new adapter is built on every refresh. The page listener keeps the indicator in
			// step, and the pages auto-scroll every 2000 ms.
			autoViewPager.setAdapter(new ImageViewPageAdapter(this,
					homeTopDate.banners));
			autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			autoViewPager.setInterval(2000);
			autoViewPager.startAutoScroll();
			indicator.setViewPager(autoViewPager);
		} else {
			bannerView.setVisibility(View.GONE);
		}

		// These listeners are rebound on each home-page response, which only replaces the same
		// shared listener.
		headerView.findViewById(R.id.sign_btn).setOnClickListener(onClick);
		headerView.findViewById(R.id.home_top_information_item)
				.setOnClickListener(onClick);
		headerView.findViewById(R.id.home_project_search_item)
				.setOnClickListener(onClick);
		headerView.findViewById(R.id.home_goto_korea_process_item)
				.setOnClickListener(onClick);
		headerView.findViewById(R.id.home_top_security_item).setOnClickListener(
				onClick);
		headerView.findViewById(R.id.home_project_more).setOnClickListener(
				onClick);
		headerView.findViewById(R.id.home_jinghua_more)
				.setOnClickListener(onClick);
		tehuiProject = homeTopDate.project;
		LinearLayout tehuiLy = (LinearLayout) headerView
				.findViewById(R.id.home_top_tehui_ly);
		if (tehuiProject != null) {
			tehuiLy.setVisibility(View.VISIBLE);
			tehuiLy.setOnClickListener(onClick);
			// 特惠项目
			SelectableRoundedImageView tehuiImg = (SelectableRoundedImageView) headerView
					.findViewById(R.id.home_top_tehui_img);
			// The project image is a square a quarter of the screen width, for example 270 px on a
			// 1080 px screen.
			int ivSize = GlobalParams.screenWidth / 4;
			SystemUtils.setCustomViewParams(tehuiImg, ivSize, ivSize);
			GlobalParams
					.onLoadHttpImgUrl(tehuiImg, tehuiProject.imageUrl, 300);

			TextView title = (TextView) headerView
					.findViewById(R.id.home_top_title);
			TextView youhuiPrice = (TextView) headerView
					.findViewById(R.id.home_top_youhui_price);
			TextView actualPrice = (TextView) headerView
					.findViewById(R.id.home_top_actual_price);
			TextView partInBtn = (TextView) headerView
					.findViewById(R.id.home_top_part_in_btn);
			partInBtn.setOnClickListener(onClick);
			TextView restOfTime = (TextView) headerView
					.findViewById(R.id.home_restof_time);
			// Time left is measured from now to the end of the offTime day, with 23:59:59 appended
			// to the date. The same value is stored in restTime below for the chat.
			restOfTime.setText(SystemUtils.countDateTimeComparison(
					tehuiProject.offTime + " 23:59:59",
					SystemUtils.formatTime(new Date().getTime())));
			String titleName = tehuiProject.name;
			// Slashes are stripped from the project name before it is shown.
			if (titleName.indexOf("/") != -1) {
				titleName = titleName.replace("/", "");
			} 
			title.setText(titleName);// 标题
			
			// quota is a string parsed to int before contract is subtracted. For example, "10"
			// minus 3 gives "剩余名额7". A negative result gets the unlimited label and zero gets the
			// full label.
			int shengNum = Integer.valueOf(tehuiProject.quota)
					- tehuiProject.contract;// 剩余名额
			predeterminedNumber = "剩余名额" + shengNum;
			if (shengNum < 0) {
				predeterminedNumber = "不限名额";
			} else if (shengNum == 0) {
				predeterminedNumber = "预约已满";
			}

			restTime = SystemUtils.countDateTimeComparison(
					tehuiProject.offTime + " 23:59:59",
					SystemUtils.formatTime(new Date().getTime()));
			youhuiPrice.setText("¥" + tehuiProject.salePrice);
			actualPrice.setText("¥" + tehuiProject.originalPrice);
			// The original price is struck through to set it apart from the sale price.
			actualPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			tehuiLy.setVisibility(View.GONE);
		}

		List<BaikeZzsItemEntity> itemList = homeTopDate.baikes;
		// The first article becomes the lead image and title, loaded at 600x277. Both the image
		// and the title open that article.
		if (itemList != null && itemList.size() > 0) {
			headerView.findViewById(R.id.home_top_view_remen_ly).setVisibility(
					View.VISIBLE);
			SelectableRoundedImageView hotImg = (SelectableRoundedImageView) headerView
					.findViewById(R.id.home_top_hot_img);
			SystemUtils.setCustomViewParams(hotImg, GlobalParams.screenWidth,
					(int) (GlobalParams.screenWidth / 16 * 7.5));
			ImageLoader.getInstance().displayImage(
					HttpResponseConstance.getUrlImg(itemList.get(0).imageUrl,
							600, 277), hotImg,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

					});
			TextView homeHotTitle = (TextView) headerView
					.findViewById(R.id.home_top_hot_title);
			homeHotTitle.setText(itemList.get(0).title != null ? itemList
					.get(0).title : "");
			hotImg.setOnClickListener(intoBaikeDetailsOnClick(itemList.get(0)));
			homeHotTitle.setOnClickListener(intoBaikeDetailsOnClick(itemList
					.get(0)));
			// Removing the lead article changes the response's own list, so the title list below
			// shows only the remaining articles.
			itemList.remove(itemList.get(0));

			CustomListView hotList = (CustomListView) headerView
					.findViewById(R.id.home_top_hot_list);
			hotList.setAdapter(new HomeHotColumnTitleAdapter(getActivity(),
					itemList));
		}
		// 讨论区
		List<DiscussionAreaEntity> circles = homeTopDate.circles;
		// The circles section is shown only for a non-empty list; its "more" link posts "qzchat"
		// through the shared listener.
		if (circles != null && circles.size() > 0) {
			headerView.findViewById(R.id.home_top_discussion_area_ly)
					.setVisibility(View.VISIBLE);
			 
			TextView discussionatemMore = (TextView) headerView
					.findViewById(R.id.home_top_discussion_area_more);
			discussionatemMore.setOnClickListener(onClick);

			AdaptiveGridView editRecommendGrid = (AdaptiveGridView) headerView
					.findViewById(R.id.home_top_discussion_area_recommend_grid_view);
			DiscussioneditRecommendAdapter discussionEditRecommendAdapter = new DiscussioneditRecommendAdapter(
					getActivity());
			editRecommendGrid.setAdapter(discussionEditRecommendAdapter);
			discussionEditRecommendAdapter.updateDataChanged(circles);

		}
	}

	/**
	 * The listener captures the article and sends it as the "data" extra to the detail screen.
	 */
	private OnClickListener intoBaikeDetailsOnClick(
			final BaikeZzsItemEntity item) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "baike_id",
						String.valueOf(item.id));
				Intent intent = new Intent(getActivity(),
						BaikeZzsDetailsActivity.class);
				intent.putExtra("data", item);
				startActivity(intent);
			}
		};
	}

	/**
	 * Reads tehuiProject.id without a null check. It is reached only from views wired when a
	 * project was present.
	 */
	private void intentTehuiDetail() {
		MobclickAgent.onEvent(getActivity(), "project_index_id",
				String.valueOf(tehuiProject.id));
		Intent intent = new Intent(getActivity(), TehuiDetailsActivity.class);
		intent.putExtra("tehui_id", tehuiProject.id);
		getActivity().startActivity(intent);
	}

	/**
	 * 滚动事件
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps the circle indicator on the page the carousel moved to.
			indicator.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * 预约咨询
	 */
	private void startInformention() {
		// Builds the chat session's channel and user info from stored preferences. When a featured
		// project is loaded, its name, time left, slot text and prices go in as extra fields,
		// taken from the last setHeaderViewValue.
		MCOnlineConfig onlineConfig = new MCOnlineConfig();
		onlineConfig.setChannel(getString(R.string.channel_name));
		// 用户信息
		MCUserConfig mcUserConfig = new MCUserConfig();
		Map<String, String> userInfo = new HashMap<String, String>();

		// 用户昵称，其余字段按照官方提供方法配置
		userInfo.put("realName",
				PersistTool.getString(SettingsField.NAME.name(), ""));
		String userPhone = PersistTool.getString(SettingsField.USER_PHONE.name(),
				"");
		userInfo.put("tel", userPhone);
		MobclickAgent.onEvent(getActivity(), "index_ask",
				PersistTool.getString(SettingsField.NAME.name(), ""));
		// 用户扩展信息，名称以及值都是用户自定义，会在会话详情中获取到，格式是“名称:值”
		Map<String, String> userInfoExtra = new HashMap<String, String>();
		userInfoExtra.put("用户昵称",
				PersistTool.getString(SettingsField.NAME.name(), ""));
		// 传入其他信息
		if (tehuiProject != null) {
			userInfoExtra.put("资讯项目", tehuiProject.name);
			userInfoExtra.put("到期时间", restTime);
			userInfoExtra.put("预约名额", predeterminedNumber);
			userInfoExtra.put("项目现价", "¥" + tehuiProject.salePrice);
			userInfoExtra.put("项目原价", "¥" + tehuiProject.originalPrice);

		}
		mcUserConfig.setUserInfo(getActivity(), userInfo, userInfoExtra, null);

		// 启动美洽的会话页面
		MCClient.getInstance().startMCConversationActivity(onlineConfig);
	}
}
