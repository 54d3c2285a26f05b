/*
 * Gives fragments the same request and parsing helpers as BaseActivity, but with no progress
 * dialog. The four callbacks are empty, so a fragment reads replies only by overriding them.
 */
package com.evrobex.mmd.base;

import android.support.v4.app.Fragment;

import com.evrobex.mmd.network.AsyncHttp;
import com.evrobex.mmd.network.CallAsyncHttpInterface;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.util.JsonUtils;

/**
 * Base of every fragment: posts requests through AsyncHttp with itself as the callback and
 * parses replies.
 */
public class BaseFragment extends Fragment implements CallAsyncHttpInterface {

	public void requestHttpPost(RequestApiType type, String json, int requestId) {
		// The fragment itself is the callback, so the reply arrives in this fragment's overrides,
		// matched by requestId.
		AsyncHttp.requestHttpPost(this, type, json, requestId);
	}

	/** Parses a reply; null when it does not parse. */
	@SuppressWarnings("unchecked")
	public <T> T parseObjFromJson(String json, Class<T> classT) {
		return (T) JsonUtils.parseObjFromJson(json, classT);
	}

	@Override
	public void requestSuccess(String jsonString) {
	}

	@Override
	public void requestFailure(String fail) {
	}

	@Override
	public void requestSuccess(int requestID, String jsonString) {
	}

	@Override
	public void requestFailure(int requestID, String fail) {
	}
}
