/*
 * Adds an optional cause on top of the package's VolleyError, so every instance is also a
 * com.android.volley.VolleyError.
 */
package com.android.volley.upload;

/**
 * The copy's NetworkError, on top of its VolleyError.
 */
public class NetworkError extends VolleyError {

	public NetworkError() {
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
