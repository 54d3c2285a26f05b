/*
 * Receives WeChat SDK callbacks through handleIntent, which dispatches to onReq or onResp.
 * Requests and share results close the screen at once. A successful login response instead starts
 * exchangeLoginCode, which makes two HTTP GETs on a worker thread and posts the outcome back to
 * onLoginExchanged on the UI thread, with the progress indicator shown in between. Any failure
 * along that path ends as a null userInfo, a failure toast and finish().
 */
package com.evrobex.mmd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.common.OpenWeixinHelper;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.util.EvrobexObservable;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;

import org.json.JSONObject;

/**
 * The screen WeChat calls back after a share or a login. A share result is reported to the
 * observers of onObservableShareResult (CMShareTool). A login answer's code is exchanged for an
 * access token and the user's info, which LoginHelper saves before the profile is completed.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Milliseconds, applied separately to connecting and to reading in httpGet.
	 */
	private static final int TIMEOUT = 15000;
	/** WeChat's code for a successful response (BaseResp.ErrCode.ERR_OK). */
	private static final int ERR_OK = 0;

	/** Notified with the error code (Integer) of every share result. */
	public static Observable onObservableShareResult = new EvrobexObservable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleWeixinIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the latest WeChat callback when the existing screen is
		// reused.
		setIntent(intent);
		handleWeixinIntent(intent);
	}

	private void handleWeixinIntent(Intent intent) {
		boolean handled = false;
		try {
			handled = OpenWeixinHelper.getInstance().getWXAPI().handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An intent the SDK did not handle, or one that threw, closes the screen right away.
		if (!handled) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp errCode=" + resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			String code = ((SendAuth.Resp) resp).code;
			// A login counts only with ERR_OK and a non-empty code; a cancel, a denial or a
			// missing code all end in the cancelled toast.
			if (resp.errCode == ERR_OK && !TextUtils.isEmpty(code)) {
				exchangeLoginCode(code);
				return;
			}
			Toast.makeText(this, "微信登录已取消", Toast.LENGTH_SHORT).show();
		} else {
			// Share results carry only the error code, boxed so observers receive it as the update
			// argument.
			onObservableShareResult.notifyObservers(Integer.valueOf(resp.errCode));
		}
		finish();
	}

	/**
	 * code to access token and openid, then the user's info; both requests run on a worker
	 * thread.
	 */
	private void exchangeLoginCode(final String code) {
		setProgressShown(true);
		// Network calls cannot run on Android's main thread, hence the worker; the result comes
		// back through runOnUiThread because the toast, the progress indicator and the next screen
		// need the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userInfo = null;
				try {
					String tokenUrl = OpenWeixinHelper.WEIXIN_OPEN_HOST_TOKEN
							+ "appid=" + OpenWeixinHelper.WEIXIN_APP_ID
							+ "&secret=" + OpenWeixinHelper.WEIXIN_APP_SECRET
							+ "&code=" + URLEncoder.encode(code, "UTF-8")
							+ "&grant_type=authorization_code";
					JSONObject token = new JSONObject(httpGet(tokenUrl));
					String accessToken = token.optString("access_token");
					String openid = token.optString("openid");
					// userInfo stays null when the token reply lacks access_token or openid, when
					// the info reply has no openid, or when any request or JSON parse throws.
					if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openid)) {
						String infoUrl = OpenWeixinHelper.WEIXIN_OPEN_HOST_USER_INFO
								+ "access_token=" + URLEncoder.encode(accessToken, "UTF-8")
								+ "&openid=" + URLEncoder.encode(openid, "UTF-8");
						String info = httpGet(infoUrl);
						if (!TextUtils.isEmpty(new JSONObject(info).optString("openid"))) {
							userInfo = info;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = userInfo;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoginExchanged(result);
					}
				});
			}
		}).start();
	}

	private void onLoginExchanged(String userInfo) {
		setProgressShown(false);
		if (userInfo == null) {
			Toast.makeText(this, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The login screen closes itself on its next resume.
		UserLoginActivity.isweixinLogin = true;
		// Saves the user, opens the profile screen and finishes this one.
		LoginHelper.getInstance().onWeixinLoginSuccess(this, userInfo);
	}

	private static String httpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				// The whole body is gathered in 4 KB chunks before decoding, so multi-byte UTF-8
				// characters split across chunks still decode; an error status makes
				// getInputStream throw, which the caller treats as a failed login.
				return new String(buffer.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
