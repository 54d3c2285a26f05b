/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob): the event handed to an EMEventListener by
 * the in-memory chat replacement.
 */
package com.easemob;

/**
 * A chat event: only new incoming messages are reported; getData() is the EMMessage.
 */
public class EMNotifierEvent {

	/** Kinds of chat event. */
	public enum Event {
		/**
		 * Real SDK has more kinds, e.g. EventReadAck and EventOfflineMessage.
		 */
		EventNewMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	/** For EventNewMessage, the EMMessage that arrived. */
	public Object getData() {
		return data;
	}
}
