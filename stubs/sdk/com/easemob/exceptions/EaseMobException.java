/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob): the checked exception of chat calls. Part
 * of a small in-memory chat replacement; the real SDK is served only as an AAR of another package.
 */
package com.easemob.exceptions;

/**
 * A chat call that could not be done (no logged-in chat user, unknown group, not a member).
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
