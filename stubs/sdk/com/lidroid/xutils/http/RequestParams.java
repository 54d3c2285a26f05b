/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils): the parameters, headers and body of
 * one request sent by HttpUtils_2.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Query parameters (URL-encoded onto the url), form body parameters, headers and an optional body
 * entity that replaces the form body.
 * <p>
 * It implements NameValuePair only because AsyncHttp casts a RequestParams to NameValuePair and
 * passes it to addBodyParameter(NameValuePair); that call merges the other params into this one.
 * As a pair it has no name and no value.
 */
public class RequestParams implements NameValuePair {

	private String charset = "UTF-8";
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;

	public RequestParams() {
	}

	/** charset encodes the query and form parameters. */
	public RequestParams(String charset) {
		if (charset != null) {
			this.charset = charset;
		}
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** Adds one form pair; a RequestParams passed here has its parameters, headers and entity merged in. */
	public void addBodyParameter(NameValuePair nameValuePair) {
		// Merging a RequestParams here is particular to this stub: the xUtils RequestParams is not
		// a NameValuePair, and its addBodyParameter(NameValuePair) only adds the pair.
		if (nameValuePair instanceof RequestParams) {
			RequestParams other = (RequestParams) nameValuePair;
			queryStringParams.addAll(other.queryStringParams);
			bodyParams.addAll(other.bodyParams);
			headers.addAll(other.headers);
			if (other.bodyEntity != null) {
				bodyEntity = other.bodyEntity;
			}
		} else if (nameValuePair != null) {
			bodyParams.add(nameValuePair);
		}
	}

	/** Replaces every header of that name (case-insensitive). */
	public void setHeader(String name, String value) {
		Iterator<NameValuePair> it = headers.iterator();
		while (it.hasNext()) {
			if (it.next().getName().equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		headers.add(new BasicNameValuePair(name, value));
	}

	/** Appends a header, keeping earlier ones of the same name. */
	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/** The body to send instead of the form parameters (null keeps the form body). */
	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public String getCharset() {
		return charset;
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	public List<NameValuePair> getHeaders() {
		return headers;
	}

	/**
	 * Gives only the entity that was set, so form parameters alone give null; xUtils builds a form
	 * entity from the body parameters when none is set.
	 */
	public HttpEntity getEntity() {
		return bodyEntity;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getValue() {
		return null;
	}
}
