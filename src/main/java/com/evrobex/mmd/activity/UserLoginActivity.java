/*
 * Runs the login screen, which offers phone and password login against the app's backend plus
 * Weibo and WeChat login. For the password path, a button click calls userLoginPost, which checks
 * the input and posts the phone and an MD5 of the password under REQUEST_ID_LOGIN. The
 * requestSuccess and requestFailure overrides then report the outcome, and on success they persist
 * the phone, hand the JSON to LoginHelper, post "update_user_info" on EventBus and finish with
 * RESULT_OK. For Weibo, an SsoHandler authorizes, AuthListener fetches the profile through
 * UsersAPI, and mListener passes it to LoginHelper; onActivityResult must forward results to
 * mSsoHandler for this to complete. For WeChat, the screen sends an auth request, and a later
 * completion is picked up in onResume through the static isweixinLogin flag.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.common.OpenWeiboHelper;
import com.evrobex.mmd.common.OpenWeixinHelper;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.db.UserDao;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.Encrypt;
import com.evrobex.mmd.util.PersistTool;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends BaseActivity {
	private static final String TAG = "UserLoginActivity";

	private EditText loginUserName;
	private EditText loginPassword;
	/**
	 * Tags the backend login request, so requestSuccess acts only on responses carrying this ID
	 * and ignores all others.
	 */
	private int REQUEST_ID_LOGIN = 1;
	/**
	 * Request codes for startActivityForResult, told apart again in onActivityResult.
	 */
	private static final int USER_REGEDIT_ID = 10;
	private static final int FORGET_PASSWORD_ID = 20;

	/** 记录手机当前发微信登录之前的状态 */
	public static boolean isweixinLogin = false;

	/** 新浪微薄登录1 */
	private Oauth2AccessToken mAccessToken;

	/** 新浪微薄登录2 */
	SsoHandler mSsoHandler = null;
	/**
	 * Set once in registerWeiXinAndWeibo and passed to every new SsoHandler; mSsoHandler stays
	 * null until the first Weibo click, which is why onActivityResult checks it before forwarding.
	 */
	AuthInfo mWeiboAuth = null;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_view);
		/** 隐藏导航栏 */
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// Created before any request can finish, because requestSuccess uses it to delay closing
		// the screen.
		handler = new Handler();
		initView();
		// Must run before any Weibo click, since the click handler passes mWeiboAuth into the
		// SsoHandler.
		registerWeiXinAndWeibo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is public and static and is only cleared here; clearing it first means a later
		// resume does not post the update or finish a second time.
		if (isweixinLogin) {
			isweixinLogin = false;
			EventBus.getDefault().post("update_user_info");
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 注冊微信和微博key
	 */
	private void registerWeiXinAndWeibo() {
		OpenWeixinHelper.getInstance(); // 注冊微信API
		mWeiboAuth = OpenWeiboHelper.getInstance().getWeiboAuth(); // 注冊新浪微薄API
	}

	private void initView() {
		TextView registerUser = (TextView) findViewById(R.id.user_register_btn);
		registerUser.setOnClickListener(onClick);
		ImageView closeBtn = (ImageView) findViewById(R.id.clos_login_btn);
		closeBtn.setImageResource(R.drawable.user_login_clos_icon);
		closeBtn.setOnClickListener(onClick);
		loginUserName = (EditText) findViewById(R.id.login_user_name);
		loginPassword = (EditText) findViewById(R.id.login_password);

		TextView loginBtn = (TextView) findViewById(R.id.user_login_btn);
		loginBtn.setOnClickListener(onClick);
		TextView forgetPsw = (TextView) findViewById(R.id.forget_password);
		forgetPsw.setOnClickListener(onClick);
		ImageView sinaWeiboLogin = (ImageView) findViewById(R.id.sina_weibo_login);
		sinaWeiboLogin.setOnClickListener(onClick);
		ImageView weixinLogin = (ImageView) findViewById(R.id.weixin_login);
		weixinLogin.setOnClickListener(onClick);
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Only a failure text containing "HttpHostConnectException" gets the "server request
		// failed" message; any other text gets the generic "login failed, retry" message.
		if (failMsg.indexOf("HttpHostConnectException") != -1) {
			UiUtils.showCrouton(this, "请求服务器失败!", Style.ALERT);
		} else {
			UiUtils.showCrouton(this, "登录失败,请重试!", Style.ALERT);
		}
		Log.d(TAG, "requestFailure=" + failMsg);
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.d(TAG, "requestSuccess, requestID=" + requestID);
		if (requestID == REQUEST_ID_LOGIN) {
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);
			BaseEntity baseEntity = (BaseEntity) object;
			// The cast keeps the same reference, so this is in effect one null check; a response
			// that fails to parse gets the same "abnormal user status" message as an unknown code.
			if (object != null && baseEntity != null) {
				// Code 0 means success and code 16 shows "wrong username or password"; every other
				// code shows "abnormal user status".
				if (baseEntity.code == 0) {
					// Stores the phone as typed in the field, not a value from the response; on
					// the forgot-password path this is the value onActivityResult put into the
					// field.
					PersistTool.saveString(
							PreferenceSettings.SettingsField.USER_PHONE.name(),
							loginUserName.getText().toString());
					LoginHelper.getInstance().onEvroBexLoginSuccess(jsonStr);
					EventBus.getDefault().post("update_user_info");
					UiUtils.showCrouton(this, "登录成功！", Style.CONFIRM);// 登录成功
					// Waits 800 ms so the confirmation crouton can be seen before the screen
					// closes with RESULT_OK.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setResult(RESULT_OK);
							finish();
						}
					}, 800);
				} else if (baseEntity.code == 16) {
					UiUtils.showCrouton(this, "用户名或密码错误!", Style.ALERT);
				} else {
					UiUtils.showCrouton(this, "用户名状态异常!", Style.ALERT);
				}
			} else {
				UiUtils.showCrouton(this, "用户名状态异常!", Style.ALERT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branches are checked in order. A successful registration closes this screen at once
		// and passes RESULT_OK on. A forgot-password result returns the "uname" and "upsw" extras,
		// which fill the fields and start a login. Any other request code with RESULT_OK posts the
		// update and finishes.
		if (resultCode == RESULT_OK && requestCode == USER_REGEDIT_ID) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == RESULT_OK && requestCode == FORGET_PASSWORD_ID) {
			loginUserName.setText(data.getStringExtra("uname"));
			loginPassword.setText(data.getStringExtra("upsw"));
			userLoginPost(data.getStringExtra("uname"),
					data.getStringExtra("upsw"));
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			EventBus.getDefault().post("update_user_info");
			finish();
		}
		/* 新浪微薄 */
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 用户登陆后台请求
	 */
	private void userLoginPost(String userName, String password) {
		// Empty input stops here with a toast, and a name that fails the mobile-number check stops
		// further down; only after both checks does the progress indicator appear and a request go
		// out.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			PromptManager.showToast(this, getString(R.string.login_is_null));
		} else {
			if (SystemUtils.isMobileNO(userName)) {
				setProgressShown(true);
				JSONObject requestJson = new JSONObject();
				try {
					// The phone is sent as a JSON number rather than a string, so Long.valueOf
					// relies on isMobileNO having accepted the text.
					requestJson.put("phone", Long.valueOf(userName));
					// Only the MD5 of the password is sent, never the typed text.
					requestJson.put("password", Encrypt.MD5(password));
					requestHttpPost(RequestApi.RequestApiType.USER_LOGIN,
							requestJson.toString(), REQUEST_ID_LOGIN);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				PromptManager.showToast(this,
						getString(R.string.login_phone_erry));
			}
		}
	}

	/**
	 * 点击事件接口
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clos_login_btn:
				MobclickAgent.onEvent(UserLoginActivity.this, "login_x");
				finish();
				onBackPressed();
				break;
			case R.id.user_register_btn:
				MobclickAgent.onEvent(UserLoginActivity.this, "Registered_0");
				Intent intent = new Intent(UserLoginActivity.this,
						RegisterUserActivity.class);
				startActivityForResult(intent, USER_REGEDIT_ID);
				break;
			case R.id.user_login_btn:
				// The keyboard is hidden only when some view has focus, because the window token
				// comes from that view.
				InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
				View focusView = getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				String userName = loginUserName.getText().toString();
				String password = loginPassword.getText().toString();
				// The analytics event carries the typed user name as its label.
				MobclickAgent.onEvent(UserLoginActivity.this, "login_ok",
						userName);
				userLoginPost(userName, password);
				break;
			case R.id.forget_password:
				// Forgot-password reuses RegisterUserActivity, told apart by the "forget_title"
				// extra; its result is handled in the FORGET_PASSWORD_ID branch of
				// onActivityResult.
				Intent intentForgetPsw = new Intent(UserLoginActivity.this,
						RegisterUserActivity.class);
				intentForgetPsw.putExtra("forget_title", "忘记密码");
				startActivityForResult(intentForgetPsw, FORGET_PASSWORD_ID);
				break;
			case R.id.sina_weibo_login:
				MobclickAgent.onEvent(UserLoginActivity.this, "login_weibo");
				Log.d(TAG, "微薄登录");
				// Each click makes a new SsoHandler and keeps it in the field, so onActivityResult
				// forwards results to the handler of the latest attempt.
				mSsoHandler = new SsoHandler(UserLoginActivity.this, mWeiboAuth);
				mSsoHandler.authorize(new AuthListener());
				break;
			case R.id.weixin_login:
				MobclickAgent.onEvent(UserLoginActivity.this, "login_weixin");
				weixinRequestLogin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 微信登录操作
	 */
	private void weixinRequestLogin() {
		Log.d(TAG, "weixinRequestLogin()");
		SendAuth.Req req = new SendAuth.Req();
		// Asks for user-info scope; the result does not come back here, and only a failed send
		// (sendReq returning false) is reported, through a toast.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		if (!OpenWeixinHelper.getInstance().getWXAPI().sendReq(req)) {
			PromptManager.showToast(this, "微信登录失败，请重试");
		}

	}

	/** 处理联系人和群 */
	public void processContactsAndGroups() throws EaseMobException {
		// Builds a map of contacts from the chat contact names and adds two entries,
		// "item_new_friends" and "item_groups", with localized nicknames. It keeps the map in the
		// application and saves its values to UserDao, then fetches the blacklist and the groups
		// from the server. Any EaseMobException is left to the caller.
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, com.evrobex.mmd.huanxin.domain.User> userlist = new HashMap<String, com.evrobex.mmd.huanxin.domain.User>();
		for (String username : usernames) {
			com.evrobex.mmd.huanxin.domain.User user = new com.evrobex.mmd.huanxin.domain.User();
			user.setUsername(username);
			// No nickname is set yet, so the header comes from the username.
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		com.evrobex.mmd.huanxin.domain.User newFriends = new com.evrobex.mmd.huanxin.domain.User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		com.evrobex.mmd.huanxin.domain.User groupUser = new com.evrobex.mmd.huanxin.domain.User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		// The groups entry gets an empty header directly; the new-friends entry never goes through
		// setUserHearder, so its header is left as the User default.
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 保存到内存中
		EvrobexApplication.getInstance().setContactList(userlist);
		System.out.println("----------------"
				+ userlist.values().toString());
		// 保存到db
		UserDao dao = new UserDao(this);
		// The database receives every map value, including the two added entries.
		List<com.evrobex.mmd.huanxin.domain.User> users = new ArrayList<com.evrobex.mmd.huanxin.domain.User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, com.evrobex.mmd.huanxin.domain.User user) {
		// Prefers the nickname and falls back to the username; the chosen name must be non-empty
		// because its first char is read. "item_new_friends" always gets "", and a leading digit
		// gives "#": for example "9lives" gives "#". Otherwise the first char's pinyin target is
		// cut to one letter and upper-cased, and any result outside a to z becomes "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	private void onLoginSuccess() {
	}

	private Handler handler;
	/**
	 * An empty profile response is ignored. Otherwise it is parsed into a Weibo User and passed
	 * with mAccessToken to LoginHelper; when parsing gives null, the raw response is shown in a
	 * toast instead.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				User user = User.parse(response);
				if (user != null) {
					LoginHelper.getInstance().onWeiboLoginSuccess(
							UserLoginActivity.this, user, mAccessToken);
				} else {
					Toast.makeText(UserLoginActivity.this, response,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			// The exception message is parsed into ErrorInfo, and its text is what the user sees.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(UserLoginActivity.this, info.toString(),
					Toast.LENGTH_LONG).show();
		}
	};

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// Only a token with a valid session goes on to fetch the profile, using the uid held
			// in the token.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				UsersAPI mUsersAPI = new UsersAPI(UserLoginActivity.this,
						"YOUR_WEIBO_APP_KEY", mAccessToken);
				// 要查询的用户的ID
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);
			} else {

				// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
				String code = values.getString("code");
				String message = "请确保签名正确";

				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(UserLoginActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			// A cancelled authorization only shows a toast; the screen stays open.
			Toast.makeText(UserLoginActivity.this, "取消微博登录",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(UserLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}
}
