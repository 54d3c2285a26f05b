/*
 * Stand-in for the MeChat support-chat SDK (com.mechat.mechatlibrary): no registry serves it.
 * Online consultation is not available here: no chat screen is opened.
 */
package com.mechat.mechatlibrary;

/**
 * Options of a support conversation (the channel name).
 */
public class MCOnlineConfig {

	private String channel;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	String getChannel() {
		return channel;
	}
}
