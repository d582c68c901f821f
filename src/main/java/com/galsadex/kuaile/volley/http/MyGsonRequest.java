package com.galsadex.kuaile.volley.http;

import com.android.volley.Response;

/**
 * 与GsonRequest相同，但不使用缓存：附近列表随位置变化，每次都向服务器取。
 */
public class MyGsonRequest<T> extends GsonRequest<T> {

	public MyGsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(url, clazz, listener, errorListener);
		setShouldCache(false);
	}
}
