package com.galsadex.kuaile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galsadex.kuaile.volley.app.MyApp;

/**
 * The near page's ScrollView. It keeps its scroll offset in MyApp.nearY, so the page can return
 * to it after its content is rebuilt.
 */
public class MyNearScrollView extends ScrollView {

	public MyNearScrollView(Context context) {
		super(context);
	}

	public MyNearScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNearScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		MyApp.nearY = t;
	}
}
