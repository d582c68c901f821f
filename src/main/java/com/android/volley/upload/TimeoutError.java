/*
 * A VolleyError subtype that has only the default constructor.
 */
package com.android.volley.upload;

public class TimeoutError extends VolleyError {}
