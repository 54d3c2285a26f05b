/*
 * Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask): no registry serves it as a jar
 * (the served AAR lacks pay(String)). Alipay is not available here, so a payment never succeeds:
 * pay() answers an unpaid result at once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Runs an Alipay payment (callers use a worker thread). Always answers
 * resultStatus={6001};memo={Alipay is not available};result={} (6001: not paid), unless a test
 * set another answer with setAnswerForTest.
 */
public class PayTask {

	/** The answer of pay(): the payment did not happen. */
	public static final String UNPAID_ANSWER = "resultStatus={6001};memo={Alipay is not available};result={}";

	private static volatile String answer = UNPAID_ANSWER;

	/**
	 * The activity is ignored; the real PayTask uses it to show Alipay's payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** The result string of the payment of orderInfo (see the class comment). */
	public String pay(String orderInfo) {
		return answer;
	}

	/**
	 * Test only: makes pay() answer the given result string (e.g. with resultStatus={9000});
	 * null restores UNPAID_ANSWER. Never call it from app code.
	 */
	public static void setAnswerForTest(String testAnswer) {
		answer = testAnswer != null ? testAnswer : UNPAID_ANSWER;
	}
}
