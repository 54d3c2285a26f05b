/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): no registry serves this package as a jar
 * (the served AAR is com.tencent.mm.opensdk). WeChat is not available here: sign-in, share and pay
 * never pretend success.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat sign-in messages.
 */
public class SendAuth {

	private SendAuth() {
	}

	/** Asks WeChat to sign the user in with the given scope. */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** WeChat's answer to a sign-in: the code to exchange for an access token. */
	public static class Resp extends BaseResp {
		public String code;
	}
}
