/*
 * Extends com.android.volley.VolleyError, and each constructor passes a response or a cause
 * straight to its matching parent constructor.
 */
package com.android.volley.upload;

/**
 * The copy's VolleyError: the served com.android.volley.VolleyError.
 */
public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError() {
	}

	public VolleyError(NetworkResponse response) {
		super(response);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
