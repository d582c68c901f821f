package com.android.volley.upload;

/**
 * The copy's AuthFailureError: the served com.android.volley.AuthFailureError.
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {
}
