package com.evrobex.mmd.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.evrobex.mmd.network.AsyncHttp;
import com.evrobex.mmd.network.CallAsyncHttpInterface;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.util.JsonUtils;
import com.evrobex.mmd.util.PersistTool;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every activity: posts requests through AsyncHttp with itself as the callback, parses
 * replies, shows a progress indicator until a reply comes, and hands touches to the registered
 * MyOnTouchListeners.
 */
public class BaseActivity extends FragmentActivity implements CallAsyncHttpInterface {

	protected Context mContext;
	private ProgressDialog progressDialog;
	private static final List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void requestHttpPost(RequestApiType type, String json, int requestId) {
		AsyncHttp.requestHttpPost(this, type, json, requestId);
	}

	public void requestHttpPost(RequestApiType type, int requestId) {
		AsyncHttp.requestHttpPost(this, type, requestId);
	}

	/** Parses a reply; null when it does not parse. */
	@SuppressWarnings("unchecked")
	public <T> T parseObjFromJson(String json, Class<T> classT) {
		return (T) JsonUtils.parseObjFromJson(json, classT);
	}

	public void setProgressShown(boolean shown) {
		if (shown) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			if (!isFinishing()) {
				progressDialog.show();
			}
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Asks for points: type 0 is the daily sign-in, others reward an action (a share, ...). The
	 * reply comes back under requestId.
	 */
	public void requestHttpSign(int type, int requestId) {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			requestJson.put("type", type);
			requestJson.put("content", "");
			requestHttpPost(RequestApiType.GET_USERINTEGRAL, requestJson.toString(), requestId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(String jsonString) {
		setProgressShown(false);
	}

	@Override
	public void requestFailure(String fail) {
		setProgressShown(false);
	}

	@Override
	public void requestSuccess(int requestID, String jsonString) {
		setProgressShown(false);
	}

	@Override
	public void requestFailure(int requestID, String fail) {
		setProgressShown(false);
	}

	/** Gets every touch of the activity before its views do. */
	public interface MyOnTouchListener {
		boolean dispatchTouchEvent(MotionEvent ev);
	}

	public static void registerMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.add(listener);
	}

	/** A registering screen lets its listener go when it is destroyed, so the list keeps no dead screen. */
	public static void unregisterMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
