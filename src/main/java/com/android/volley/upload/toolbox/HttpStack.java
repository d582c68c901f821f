/*
 * Declares the call that sends a request with extra headers and returns an Apache HttpResponse,
 * throwing IOException or AuthFailureError.
 */
package com.android.volley.upload.toolbox;

import com.android.volley.upload.AuthFailureError;
import com.android.volley.upload.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

    public HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError;
}
