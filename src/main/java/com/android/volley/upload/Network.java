/*
 * Turns a request into a network response, or throws VolleyError.
 */
package com.android.volley.upload;

public interface Network {

    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
