/*
 * Lazily creates one helper that builds the WeChat SDK API object from the application context and
 * app id, then registers the app with it. Callers reach the API through getWXAPI or open the app
 * directly.
 */
package com.evrobex.mmd.common;

import com.evrobex.mmd.EvrobexApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class OpenWeixinHelper implements IWXAPIEventHandler {
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * Both endpoint prefixes end in '?', so callers append query parameters directly.
	 */
	public static String WEIXIN_OPEN_HOST_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	public static String WEIXIN_OPEN_HOST_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?";

	private IWXAPI mIwxapi;
	private static OpenWeixinHelper helper;

	public static OpenWeixinHelper getInstance() {
		if (helper == null) {
			helper = new OpenWeixinHelper();
		}
		return helper;
	}

	private OpenWeixinHelper() {
		// The third argument asks the SDK to check signatures. Registration follows at once, so
		// the API is usable as soon as getInstance returns.
		mIwxapi = WXAPIFactory.createWXAPI(EvrobexApplication.getContext(), WEIXIN_APP_ID, true);
		mIwxapi.registerApp(WEIXIN_APP_ID);
	}

	public IWXAPI getWXAPI() {
		return mIwxapi;
	}

	public void openWeixinAttention() {
		mIwxapi.openWXApp();
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}
}
