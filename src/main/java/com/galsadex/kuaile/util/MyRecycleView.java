package com.galsadex.kuaile.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A horizontal gallery (RecyclerView) inside a vertical ScrollView and the main pager. A drag
 * that turns out horizontal stays with the gallery; a vertical one is handed back to the
 * enclosing views.
 */
public class MyRecycleView extends RecyclerView {

	private float downX, downY;
	private int touchSlop;

	public MyRecycleView(Context context) {
		super(context);
		init(context);
	}

	public MyRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Until the direction is known the enclosing views must not take the touch
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dy > touchSlop && dy > dx) {
				// A vertical drag: let the ScrollView scroll
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
