/*
 * Carries either a successful result with its optional cache entry, or a VolleyError. The private
 * constructors make success and error the only builders: success leaves error null, and error
 * leaves result and cacheEntry null. isSuccess checks only error, so a success with a null result
 * still counts as success.
 */
package com.android.volley.upload;

public class Response<T> {

    public static interface Listener<T> {
        public void onResponse(T response);
    }

    public static interface ErrorListener {
        public void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    public boolean intermediate = false;

    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

}
