/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob): listener registered with
 * EMChatManager.registerEventListener in the in-memory chat replacement.
 */
package com.easemob;

/**
 * Told about chat events, on the thread that delivered the message (use runOnUiThread for views).
 */
public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
