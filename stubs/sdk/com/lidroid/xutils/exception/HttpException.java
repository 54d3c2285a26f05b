/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils): the error handed to
 * RequestCallBack.onFailure. No registry serves xUtils 2 as a jar.
 */
package com.lidroid.xutils.exception;

/**
 * A failed request: the HTTP status code (0 when no answer came) and the reason, or the I/O error.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
		this.exceptionCode = 0;
	}

	/** The HTTP status code of the answer, or 0 when the request never got one. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
