/*
 * Abstract base for requests such as MultipartRequest, which forwards method, url and error
 * listener to com.android.volley.Request unchanged.
 */
package com.android.volley.upload;

/**
 * The copy's Request: the served com.android.volley.Request, so it runs on a served RequestQueue.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

	public Request(int method, String url, com.android.volley.Response.ErrorListener listener) {
		super(method, url, listener);
	}
}
