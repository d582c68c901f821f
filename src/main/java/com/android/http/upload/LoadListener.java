/*
 * Receives a load's start, and then either its success data or its error, each with a URL and a
 * status.
 */
package com.android.http.upload;

public interface LoadListener {

	public void onStart();
	public void onSuccess(byte[] responseData, String url, int statusCode);
	public void onError(String error, String url, int statusCode);
	
}
