/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata): analytics is an outside
 * service and no registry serves it, so events are only logged locally.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Event tracking; writes a debug log line and sends nothing.
 */
public class TCAgent {

	private TCAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d("TCAgent", "event " + eventId);
	}
}
