package com.galsadex.kuaile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galsadex.kuaile.volley.app.MyApp;

/**
 * The recommend (dissertation) page's ScrollView. It keeps its scroll offset in MyApp.dissertationY,
 * so the page can return to it when it is shown again.
 */
public class MyRecommendedScrollView extends ScrollView {

	public MyRecommendedScrollView(Context context) {
		super(context);
	}

	public MyRecommendedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecommendedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		MyApp.dissertationY = t;
	}
}
