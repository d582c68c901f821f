/*
 * Declares how a request's response or error is posted, optionally together with a Runnable.
 */
package com.android.volley.upload;

public interface ResponseDelivery {

    public void postResponse(Request<?> request, Response<?> response);

    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    public void postError(Request<?> request, VolleyError error);
}
