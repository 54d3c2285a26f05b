/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): no registry serves this package as a jar
 * (the served AAR is com.tencent.mm.opensdk). WeChat is not available here: sign-in, share and pay
 * never pretend success.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A WeChat pay request (the fields of a prepaid order and its signature).
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
