package com.galsadex.kuaile.util.swipelistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row view, with the row's menu laid out just past
 * its right edge. Swiping moves both to the left, so the menu slides in from the right.
 */
class SwipeMenuLayout extends ViewGroup {

	private static final int ANIMATION_DURATION = 200;

	private final SwipeMenuListView listView;
	private View contentView;
	private LinearLayout menuView;
	private SwipeMenu menu;
	private int position;

	SwipeMenuLayout(Context context, SwipeMenuListView listView) {
		super(context);
		this.listView = listView;
	}

	View getContentView() {
		return contentView;
	}

	void setContentView(View view) {
		if (view == contentView) {
			return;
		}
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		addView(view, 0);
	}

	SwipeMenu getMenu() {
		return menu;
	}

	/**
	 * Builds one button per menu item; a click reports the item's index to the list.
	 */
	void setMenu(SwipeMenu menu) {
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextColor(item.getTitleColor());
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setBackgroundDrawable(item.getBackground());
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		addView(menuView);
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getMenuWidth() {
		return menuView == null ? 0 : menuView.getMeasuredWidth();
	}

	/** 0 when closed, -getMenuWidth() when open. */
	int getOffset() {
		return contentView == null ? 0 : (int) contentView.getTranslationX();
	}

	void setOffset(int offset) {
		offset = Math.max(-getMenuWidth(), Math.min(0, offset));
		contentView.animate().cancel();
		contentView.setTranslationX(offset);
		if (menuView != null) {
			menuView.animate().cancel();
			menuView.setTranslationX(offset);
		}
	}

	void open() {
		slideTo(-getMenuWidth());
	}

	void close() {
		slideTo(0);
	}

	/** Closes at once, for a row bound to another position. */
	void closeNow() {
		setOffset(0);
	}

	private void slideTo(int offset) {
		contentView.animate().translationX(offset).setDuration(ANIMATION_DURATION);
		if (menuView != null) {
			menuView.animate().translationX(offset).setDuration(ANIMATION_DURATION);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		int contentHeightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				contentHeightSpec);
		int height = contentView.getMeasuredHeight();
		if (menuView != null) {
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		contentView.layout(0, 0, width, height);
		if (menuView != null) {
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
		}
	}
}
