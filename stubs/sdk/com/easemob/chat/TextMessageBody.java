/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a text message body in the in-memory
 * chat replacement.
 */
package com.easemob.chat;

/**
 * The text of a TXT message.
 */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
