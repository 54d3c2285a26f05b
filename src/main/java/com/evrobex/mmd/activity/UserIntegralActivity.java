/*
 * Shows the user's points balance and a paged list of point records in a pull-to-refresh list, and
 * lets the user sign in for points. Pull-to-refresh and load-more both post the token and the
 * cursor field as the points-list request. requestSuccess advances the cursor from the reply,
 * clears old rows only after a refresh, and caches the returned profile. The sign button sends a
 * separate request; on success it saves today's date, disables the button and reloads the list,
 * and that saved date decides on start whether the button begins disabled. Both replies arrive
 * through the base class callbacks and are told apart by request ID.
 */
package com.evrobex.mmd.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.UserIntegralListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView.OnStartListener;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.IntegralEntity;
import com.evrobex.mmd.model.UserIntegralEntity;
import com.evrobex.mmd.model.UserSignEntity;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.util.PersistTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIntegralActivity extends BaseActivity {
	private ZrcListView userIntegralListView;
	private UserIntegralListAdapter userIntegralAdapter;
	private TextView userIntegral;
	private TextView signBtn; 
	/**
	 * Request IDs passed to the base class and matched in requestSuccess and requestFailure to
	 * route each reply, so the two values must stay distinct.
	 */
	private static final int USER_INTEGRALLIST_ID = 1; 
	private static final int REQUEST_SIGN_ID = 2; 
	private View headerView;
	/**
	 * Set by pull-to-refresh so the next non-empty list reply replaces the adapter's rows instead
	 * of appending to them; it is cleared once used.
	 */
	private boolean projectRefresh = false;
	/**
	 * Paging cursor sent with each list request: "0" asks for the first page, and each successful
	 * reply that carries payload2 replaces it with the next cursor.
	 */
	private String userIntegralID = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_integral_view);
		initView();
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText("积分");
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		TextView finishBtn = (TextView) findViewById(R.id.top_right_btn2);
		finishBtn.setVisibility(View.VISIBLE);
		finishBtn.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		finishBtn.setText(R.string.help_integral_tx);
		finishBtn.setTextSize(14);
		finishBtn.setOnClickListener(onClick);
		finishBtn.setTextColor(getResources().getColor(R.color.common_uname_green_cl));
		initProjectListView();
	}
	
	private void initProjectListView() {
		userIntegralListView = (ZrcListView) findViewById(R.id.user_integral_listView);
		userIntegralAdapter = new UserIntegralListAdapter(this);
		userIntegralListView.setAdapter(userIntegralAdapter);
		//设置ListView Header & Footer
		setListHeaderFooter(userIntegralListView);
		headerView = GlobalParams.getView(this, R.layout.header_user_integral_view);
		userIntegralListView.addHeaderView(headerView);
		userIntegral = (TextView) headerView.findViewById(R.id.head_user_integral_num);
		// Shows the cached score at once; it is overwritten when a list reply brings the user's
		// current score.
		userIntegral.setText(String.valueOf(PersistTool.getInt(SettingsField.SCORE.name(), 0)));
		signBtn = (TextView) headerView.findViewById(R.id.head_user_integral_sign_btn);
		signBtn.setOnClickListener(onClick);
		// Date of the last successful sign, stored by saveSignCurryTime in the same yyyy-MM-dd
		// pattern that is parsed below.
		String signDate = PersistTool.getString(SettingsField.SIGN_DATE.name(), "");
		if (!TextUtils.isEmpty(signDate)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(signDate);
				// If isYeaterday returns -1 for the stored date, the button starts as already
				// signed and unclickable. Any other result, or an empty stored date, leaves it
				// clickable. A parse failure is only printed and leaves the button as the layout
				// defines it.
				int isSignDate = SystemUtils.isYeaterday(date);
				if (isSignDate == -1) {
					signBtn.setText(getString(R.string.already_sign_tx));
					signBtn.setClickable(false);
				} else {
					signBtn.setClickable(true);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		} else {
			signBtn.setClickable(true);
		}
		//设置下拉刷新回调
		userIntegralListView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// Resetting the cursor and flagging the refresh makes the reply start again from
				// the first page and replace the existing rows.
				userIntegralID = "0";
				projectRefresh = true;
				requestPostIntegralHttp();
			}
		});
		//设置上拉刷新回调
		userIntegralListView.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// Load-more reuses the current cursor, so it asks for the page after the last one
				// received.
				requestPostIntegralHttp();
			}
		});
		// 自动刷新
		userIntegralListView.refresh();
	}
	
	private void requestPostIntegralHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", userIntegralID);
			requestHttpPost(RequestApiType.GET_USER_INTEGRALLIST, requestJson.toString(), USER_INTEGRALLIST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Attaches the pull header and load-more footer that show refresh and paging progress, plus
	 * the entry animations for list items.
	 */
	private void setListHeaderFooter(ZrcListView listView) {
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.head_user_integral_sign_btn:
				// Signing needs a login; otherwise the login flow starts and no request is sent.
				// The dialog is shown first because both reply paths for the sign request dismiss
				// it.
				if (LoginHelper.getInstance().isLoginOK()) {
					progressDialog();
					requestHttpSign(0, REQUEST_SIGN_ID);
				} else {
					LoginHelper.getInstance().userLogin(UserIntegralActivity.this);
				}
				break;
			case R.id.top_right_btn2:
				Intent intent = new Intent(UserIntegralActivity.this, WebViewActivity.class);
				intent.putExtra("title_name", getString(R.string.help_integral_tx));
				intent.putExtra("webview_url", "http://www.app-site.example/integral.html");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == USER_INTEGRALLIST_ID) {
			// Refresh and load-more share one request ID, so every list reply completes both
			// indicators.
			userIntegralListView.setRefreshSuccess(getString(R.string.request_load_success));
			userIntegralListView.setLoadMoreSuccess();
			UserIntegralEntity entity = 
					parseObjFromJson(jsonStr, UserIntegralEntity.class);
			if (entity != null && entity.code == 0) {
				if (entity.payload2 != null) {
					// The cursor only moves when payload2 is present; without it, the next
					// load-more sends the same cursor again.
					userIntegralID = String.valueOf(entity.payload2.cursor);
				}
				List<IntegralEntity> entitys = entity.payload.userIntegrals;
				AuthorEntity user = entity.payload.user;
				updateUserSignMsg(user);
				if (user != null) {
					userIntegral.setText(String.valueOf(user.score));
				}
				// A non-empty page keeps load-more going and appends its rows, after clearing them
				// if this was a refresh. An empty or missing page stops load-more and leaves both
				// the rows and projectRefresh unchanged.
				if (entitys != null && entitys.size() > 0) {
					if (projectRefresh) {
						projectRefresh = false;
						userIntegralAdapter.clearAllData();
					}
					userIntegralListView.startLoadMore();
					userIntegralAdapter.updateDataChanged(entitys);
				} else {
					userIntegralListView.stopLoadMore();
				}
			}
		} else if (requestID == REQUEST_SIGN_ID) {
			UserSignEntity signEntity = 
					parseObjFromJson(jsonStr, UserSignEntity.class);
			pd.dismiss();
			if(signEntity != null && signEntity.code == 0){
				signBtn.setText(getString(R.string.already_sign_tx));
				signBtn.setClickable(false);
				// Saving today's date makes the start-up check show the button as signed on later
				// opens. The list refresh that follows reloads the records and score from the
				// first page.
				saveSignCurryTime();
				userIntegralListView.refresh();
				CustomToastManager.showCustomToast(UserIntegralActivity.this, getString(R.string.add_integral_tx));
			} else {
				CustomToastManager.showCustomToast(UserIntegralActivity.this, getString(R.string.sign_erry_msg));
			}
		}
	}
	
	/**
	 * Caches the profile fields from a list reply in preferences and pushes the level to
	 * MainActivity; a null user leaves the cache untouched. NAME is written twice, and the second
	 * write stores an empty string when the name is null or empty.
	 */
	private void updateUserSignMsg(AuthorEntity userSign) {
		if (userSign == null) {
			return;
		}
		PersistTool.saveInt(SettingsField.SCORE.name(), userSign.score);
		PersistTool.saveInt(SettingsField.LEAVINGS.name(), userSign.leavings);
		PersistTool.saveInt(SettingsField.LEVEL.name(), userSign.level);
		PersistTool.saveString(SettingsField.INVITATIONCODE.name(), userSign.invitationCode);
		PersistTool.saveString(SettingsField.UID.name(), userSign.id);
		PersistTool.saveString(SettingsField.VIP_RANK.name(), userSign.vip == null ? "" : userSign.vip);
		PersistTool.saveString(SettingsField.NAME.name(), userSign.name);
		PersistTool.saveString(SettingsField.AVATAR_URL.name(), userSign.avatarUrl);
		String userName = userSign.name;
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		PersistTool.saveString(SettingsField.NAME.name(), userName);
		// Requires MainActivity.instentce to be set when a list reply arrives.
		MainActivity.instentce.updatUserLevel(userSign.level);
	}	
	
	/**
	 * 保存签到当天的时间
	 */
	private void saveSignCurryTime() {
		// Uses the same pattern the start-up check parses, formatted in the device's default time
		// zone, so the stored day follows local time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new java.util.Date(System.currentTimeMillis()); // 获取当前时间
		PersistTool.saveString(SettingsField.SIGN_DATE.name(), formatter.format(curDate));
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if (requestID == USER_INTEGRALLIST_ID) {
			userIntegralListView.setRefreshFail(getString(R.string.request_load_failure));
			userIntegralListView.stopLoadMore();
		} else if (requestID == REQUEST_SIGN_ID) {
			pd.dismiss();
		}
		// These checks run for either request ID: a missing network shows an alert, and the
		// failure message "Unauthorized" posts a "logout" event on the EventBus.
		if (!ToolFor9Ge.checkNetworkInfo(UserIntegralActivity.this)) {
			UiUtils.showCrouton(UserIntegralActivity.this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
		if (failMsg.equals("Unauthorized")) {
			EventBus.getDefault().post("logout");
		}
	}
	
	/**
	 * Created on the first sign tap and reused on later taps, and dismissed by both reply
	 * callbacks for the sign request.
	 */
	ProgressDialog pd = null;
	private void progressDialog() {
		String sendingMsg = getResources().getString(R.string.Is_sending_a_request);
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage(sendingMsg);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		} else {
			pd.show();
		}
	}
}
