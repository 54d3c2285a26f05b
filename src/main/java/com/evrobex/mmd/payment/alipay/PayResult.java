/*
 * Parses the raw payment answer once, in the constructor, into three strings; each stays "" when
 * the input is empty or its key is missing. The split regex cuts only at a ";" followed by a known
 * key and "={". getValue then strips the key prefix and the last closing brace. toString rebuilds
 * the answer in a fixed key order.
 */
package com.evrobex.mmd.payment.alipay;

import android.text.TextUtils;

/**
 * The answer of PayTask.pay, in the form "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid and "8000" means waiting for confirmation; result holds the
 * signed order string ("partner=\"..\"&...&sign=\"..\"").
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Split only before a known key, so a ";" inside a value does not cut it.
		String[] parts = rawResult.split(";(?=(resultStatus|result|memo)=\\{)");
		for (String part : parts) {
			if (part.startsWith("resultStatus={")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result={")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo={")) {
				memo = getValue(part, "memo");
			}
		}
	}

	/** The text between "key={" and the last "}" of the part. */
	private String getValue(String part, String key) {
		// Skips the key and "={": for the part "memo={ok}" with key "memo", start is 6 and end is
		// 8, which gives "ok".
		int start = key.length() + 2;
		int end = part.lastIndexOf("}");
		// With no closing brace after the value, the rest of the part is taken.
		if (end < start) {
			return part.substring(start);
		}
		return part.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/** Never null; "" when the answer had no status. */
	public String getResultStatus() {
		return resultStatus;
	}

	/** Never null; "" when the answer had no result. */
	public String getResult() {
		return result;
	}
}
