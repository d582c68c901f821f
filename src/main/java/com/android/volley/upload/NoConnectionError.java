/*
 * A network error type that can be built with or without a cause.
 */
package com.android.volley.upload;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
