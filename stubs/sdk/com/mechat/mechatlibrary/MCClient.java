/*
 * Stand-in for the MeChat support-chat SDK (com.mechat.mechatlibrary): no registry serves it.
 * Online consultation is not available here: no chat screen is opened.
 */
package com.mechat.mechatlibrary;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Entry of the support chat. startMCConversationActivity opens no chat: it shows a short
 * "online consultation unavailable" Toast (in the Context last given to MCUserConfig.setUserInfo),
 * or only logs when there is none.
 */
public class MCClient {

	/** Text of the Toast: "online consultation is not available for now". */
	public static final String UNAVAILABLE = "在线咨询暂不可用";

	private static final MCClient instance = new MCClient();

	private Context context;

	private MCClient() {
	}

	public static MCClient getInstance() {
		return instance;
	}

	synchronized void setContext(Context context) {
		// The application context, so no activity is kept alive.
		Context app = context != null ? context.getApplicationContext() : null;
		this.context = app != null ? app : context;
	}

	/**
	 * The MeChat SDK starts its conversation activity here.
	 */
	public void startMCConversationActivity(MCOnlineConfig config) {
		Context ctx;
		synchronized (this) {
			ctx = context;
		}
		Log.i("MCClient", "support chat unavailable (channel " + (config != null ? config.getChannel() : null) + ")");
		if (ctx != null) {
			Toast.makeText(ctx, UNAVAILABLE, Toast.LENGTH_SHORT).show();
		}
	}
}
