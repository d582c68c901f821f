package com.galsadex.kuaile.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager. A swipe never brings in the page on the right: MainActivity moves
 * forward only through the bottom menu (setCurrentItem), where it asks for a login before the
 * message and mine pages. A leftward finger drag therefore stays with the page's own views
 * (swipe menus of the message rows, horizontal galleries); a drag back to the page on the left
 * works as in a plain ViewPager.
 */
public class ViewPageForbiddenScrollToRight extends ViewPager {

	// x of the finger when the current touch went down
	private float downX;

	public ViewPageForbiddenScrollToRight(Context context) {
		super(context);
	}

	public ViewPageForbiddenScrollToRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getX() < downX) {
			// Heading for the page on the right: leave the touch to the children
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		if (ev.getX() < downX) {
			// Hold the drag at its start, so the pager never moves past the current page
			// toward the right one
			MotionEvent held = MotionEvent.obtain(ev);
			held.setLocation(downX, ev.getY());
			boolean result = super.onTouchEvent(held);
			held.recycle();
			return result;
		}
		return super.onTouchEvent(ev);
	}
}
