/*
 * Exposes the current timeout and retry count; retry takes a failure and may throw VolleyError.
 */
package com.android.volley.upload;

public interface RetryPolicy {

    public int getCurrentTimeout();
    public int getCurrentRetryCount();

    public void retry(VolleyError error) throws VolleyError;
}
