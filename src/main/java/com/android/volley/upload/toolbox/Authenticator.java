/*
 * Supplies an auth token, which may throw AuthFailureError, and invalidates a given token.
 */
package com.android.volley.upload.toolbox;

import com.android.volley.upload.AuthFailureError;

public interface Authenticator {
	
	public String getAuthToken() throws AuthFailureError;

	public void invalidateAuthToken(final String token);
	
}
