package com.evrobex.mmd.server;

/**
 * Thrown by a handler to answer with an HTTP error status instead of a JSON body. The app's HTTP
 * layer reports the status reason phrase ("Unauthorized" for 401) to the screen.
 */
public class HttpError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public final int status;

	public HttpError(int status, String reason) {
		super(reason);
		this.status = status;
	}

	/** Bad, unknown or missing token on a call that needs a logged-in user. */
	public static HttpError unauthorized() {
		return new HttpError(401, "Unauthorized");
	}
}
