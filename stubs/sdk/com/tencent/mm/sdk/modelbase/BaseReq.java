/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): no registry serves this package as a jar
 * (the served AAR is com.tencent.mm.opensdk). WeChat is not available here: sign-in, share and pay
 * never pretend success.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request to the WeChat app, named by its transaction.
 */
public abstract class BaseReq {

	public String transaction;
}
