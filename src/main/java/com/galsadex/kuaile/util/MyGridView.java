package com.galsadex.kuaile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView placed inside a ScrollView or a list row. It is measured as tall as all its cells,
 * and it reports a tap that lands on no cell (a gap, or the empty space after the last cell).
 */
public class MyGridView extends GridView {

	/**
	 * Called once for a tap that starts and ends on no cell, with the action of the last event
	 * (MotionEvent.ACTION_UP). Returning true marks the touch as handled.
	 */
	public interface OnTouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private OnTouchInvalidPositionListener onTouchInvalidPositionListener;
	// Whether the current touch went down on no cell
	private boolean downOnInvalidPosition;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener listener) {
		this.onTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With AT_MOST and a huge size the grid measures every row and takes their total height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downOnInvalidPosition = position == INVALID_POSITION;
			break;
		case MotionEvent.ACTION_UP:
			if (onTouchInvalidPositionListener != null && downOnInvalidPosition
					&& position == INVALID_POSITION) {
				downOnInvalidPosition = false;
				boolean handled = onTouchInvalidPositionListener
						.onTouchInvalidPosition(ev.getActionMasked());
				return super.onTouchEvent(ev) || handled;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			downOnInvalidPosition = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
