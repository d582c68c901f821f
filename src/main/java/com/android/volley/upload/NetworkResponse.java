/*
 * Passes the status code, body bytes, headers and not-modified flag straight to
 * com.android.volley.NetworkResponse and adds nothing of its own.
 */
package com.android.volley.upload;

import java.util.Map;

/**
 * The copy's NetworkResponse: the served com.android.volley.NetworkResponse.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
		super(statusCode, data, headers, notModified);
	}
}
