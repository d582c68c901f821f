package com.galsadex.kuaile.util.pulldownscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container. Its content (a ScrollView, declared as its child in the layout) is
 * put below a header given by setPullDownElastic; the header stays hidden above the top. When
 * the content is scrolled to its top, pulling down shows the header; releasing once the whole
 * header is visible starts a refresh (RefreshListener.onRefresh), which lasts until
 * finishRefresh is called.
 */
public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	// The finger moves twice as far as the header
	private static final float RESISTANCE = 2f;

	private RefreshListener refreshListener;
	private IPullDownElastic elastic;
	private View header;
	private int headerHeight;
	private int state = IPullDownElastic.DONE;
	private int touchSlop;
	private float downY;
	// y where the current pull started
	private float startY;
	private Animation arrowUp;
	private Animation arrowDown;

	public PullDownScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullDownScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		arrowUp = rotation(0, -180);
		arrowDown = rotation(-180, 0);
	}

	private static Animation rotation(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		return animation;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Puts the header on top of the content, hidden above the top edge.
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		if (header != null) {
			removeView(header);
		}
		this.elastic = elastic;
		header = elastic.getElasticLayout();
		headerHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
		state = IPullDownElastic.DONE;
		elastic.changeElasticState(state, false);
	}

	/**
	 * Ends a refresh: hides the header and shows lastUpdateText on it (nothing when empty).
	 */
	public void finishRefresh(String lastUpdateText) {
		if (elastic == null) {
			return;
		}
		elastic.setLastUpdateText(lastUpdateText);
		elastic.showLastUpdate(lastUpdateText == null || lastUpdateText.length() == 0
				? View.GONE : View.VISIBLE);
		setState(IPullDownElastic.DONE);
		setHeaderTop(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop && contentAtTop()) {
				startY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the touch
			downY = startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int pull = (int) Math.max(0, (ev.getY() - startY) / RESISTANCE);
			setHeaderTop(pull - headerHeight);
			if (pull >= headerHeight) {
				setState(IPullDownElastic.RELEASE_To_REFRESH);
			} else if (pull > 0) {
				setState(IPullDownElastic.PULL_To_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == IPullDownElastic.RELEASE_To_REFRESH) {
				setState(IPullDownElastic.REFRESHING);
				setHeaderTop(0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				setState(IPullDownElastic.DONE);
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean contentAtTop() {
		View content = getChildAt(getChildCount() - 1);
		return content == null || content == header || !content.canScrollVertically(-1);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		if (lp.topMargin != top) {
			lp.topMargin = top;
			header.setLayoutParams(lp);
		}
	}

	private void setState(int newState) {
		if (newState == state) {
			return;
		}
		// Back from "release" to "pull": the arrow turns down again
		boolean isBack = state == IPullDownElastic.RELEASE_To_REFRESH
				&& newState == IPullDownElastic.PULL_To_REFRESH;
		if (newState == IPullDownElastic.RELEASE_To_REFRESH) {
			elastic.clearAnimation();
			elastic.startAnimation(arrowUp);
		} else if (isBack) {
			elastic.clearAnimation();
			elastic.startAnimation(arrowDown);
		} else {
			elastic.clearAnimation();
		}
		state = newState;
		elastic.changeElasticState(newState, isBack);
	}
}
