/*
 * A VolleyError built either from a network response or with none.
 */
package com.android.volley.upload;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }

}
