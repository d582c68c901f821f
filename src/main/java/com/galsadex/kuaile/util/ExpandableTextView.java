/*
 * Measuring makes every decision. setText and onClick only flip state and set relayout. The next
 * onMeasure then measures the full text and counts its lines. When there are more than four lines,
 * it applies the line limit and the toggle label and measures again. Between changes onMeasure
 * measures normally, so the decision holds until the text or state changes.
 */
package com.galsadex.kuaile.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines only, with a "展开" toggle below when the text is longer.
 * A tap on the view switches between the collapsed and the full text. Its two child views (the
 * text and the toggle) are built here, so the layout declares it without children.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	// Lines shown while collapsed
	private static final int MAX_COLLAPSED_LINES = 4;

	private TextView textView;
	private TextView toggleView;
	/**
	 * Starts collapsed, and setText resets it to collapsed for each new text.
	 */
	private boolean collapsed = true;
	// Set when the text or the state changed, so the next measure decides on the toggle again
	private boolean relayout;

	public ExpandableTextView(Context context) {
		super(context);
		init(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		textView = new TextView(context);
		textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		textView.setTextSize(14);
		textView.setLineSpacing(0, 1.2f);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		toggleView = new TextView(context);
		toggleView.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
		toggleView.setTextSize(13);
		toggleView.setGravity(Gravity.RIGHT);
		toggleView.setVisibility(GONE);
		addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public void setText(CharSequence text) {
		collapsed = true;
		relayout = true;
		textView.setText(text);
		requestLayout();
	}

	public CharSequence getText() {
		return textView.getText();
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing when the text fits, since the toggle then stays hidden.
		if (toggleView.getVisibility() != VISIBLE) {
			return;
		}
		collapsed = !collapsed;
		relayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A GONE view keeps relayout set, so the check still runs once the view is shown.
		if (!relayout || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		relayout = false;
		// Measure the whole text first to learn its line count
		toggleView.setVisibility(GONE);
		// The limit must be lifted first, because a collapsed TextView would report at most four
		// lines.
		textView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Four lines or fewer means the toggle stays hidden and this single measure stands.
		// Example: six lines collapsed show four plus the expand label; expanded they show six
		// plus the collapse label.
		if (textView.getLineCount() <= MAX_COLLAPSED_LINES) {
			return;
		}
		if (collapsed) {
			textView.setMaxLines(MAX_COLLAPSED_LINES);
			toggleView.setText("展开");
		} else {
			toggleView.setText("收起");
		}
		toggleView.setVisibility(VISIBLE);
		// Measures again because the line limit and the visible toggle changed the height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
