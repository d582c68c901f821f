/*
 * Keeps the picture's layout as three numbers: the scale and the picture's centre (imageX, imageY)
 * in view coordinates. redraw rebuilds the image matrix from them after every change. onTouchEvent
 * feeds each touch to a ScaleGestureDetector, whose pinch calls zoomTo, and to a GestureDetector,
 * whose drag calls moveBy and whose fling and double tap start animations on the one shared
 * Animator. reset restores the fitted layout whenever the drawable or the view size changes.
 * redraw clamps the centre on every call, and canScrollHorizontally reads the clamped centre to
 * tell an enclosing pager when an edge has been reached.
 */
package com.android.gusture.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for browsing a picture: it starts fitted to the view and centred; pinch zooms
 * (up to four times the fitted size), drag moves, fling glides on, double tap zooms in to twice
 * the fitted size or back out. The picture never leaves empty space at an edge it covers, and
 * inside a ViewPager a drag pages on only once the picture's edge is reached.
 */
public class GestureImageView extends ImageView {

	/**
	 * Largest zoom as a multiple of fitScale; reset derives maxScale from it.
	 */
	private static final float MAX_ZOOM = 4f;
	/**
	 * Double-tap zoom target as a multiple of fitScale.
	 */
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix matrix = new Matrix();
	private Animator animator;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	// Scale of the picture, the scale that fits it in the view, and the largest scale
	private float scale = 1f;
	private float fitScale = 1f;
	private float maxScale = 1f;
	// Centre of the picture in view coordinates
	private float imageX, imageY;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		animator = new Animator(this);
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The detector's factor is relative to the previous onScale event, so
						// multiplying makes the pinch cumulative: scale 1.5 and factor 1.2 ask for
						// 1.8, and zoomTo then clamps that to [fitScale, maxScale].
						zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Drags are ignored during a pinch so that the two gestures don't both
						// move the picture; distanceX is the old position minus the new one, so it
						// is negated to follow the finger.
						if (!scaleGestureDetector.isInProgress()) {
							moveBy(-distanceX, -distanceY);
						}
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (scaleGestureDetector.isInProgress()) {
							return false;
						}
						// Each offset the fling reports goes through moveBy, so redraw's clamp
						// stops the glide at the picture's edges.
						FlingAnimation fling = new FlingAnimation();
						fling.setVelocityX(velocityX);
						fling.setVelocityY(velocityY);
						fling.setListener(new FlingAnimationListener() {
							@Override
							public void onMove(float offsetX, float offsetY) {
								moveBy(offsetX, offsetY);
							}

							@Override
							public void onComplete() {
							}
						});
						animationStart(fling);
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						ZoomAnimation zoom = new ZoomAnimation();
						// The 5% margin treats a scale just above fit as fit: with fitScale 0.5, a
						// scale of 0.52 is under 0.525, so the target is 1.0, while a scale of 0.6
						// goes back to 0.5.
						zoom.setTargetScale(scale > fitScale * 1.05f ? fitScale
								: fitScale * DOUBLE_TAP_ZOOM);
						zoom.setZoomX(e.getX());
						zoom.setZoomY(e.getY());
						zoom.setListener(new ZoomAnimationListener() {
							@Override
							public void onZoom(float newScale, float releaseX, float releaseY) {
								zoomTo(newScale, releaseX, releaseY);
							}

							@Override
							public void onComplete() {
							}
						});
						animationStart(zoom);
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// The detector sends a confirmed single tap only when no double tap
						// follows, so click listeners never fire on the first tap of a double tap.
						return performClick();
					}
				});
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Any running fling or zoom is cancelled before this one starts.
	 */
	public void animationStart(Animation animation) {
		animator.play(animation);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by ImageView's constructor before this class's fields are set
		if (animator != null) {
			animator.cancel();
			reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so a resize drops any zoom and recentres the picture.
		reset();
	}

	/**
	 * Fits the picture in the view and centres it.
	 */
	public void reset() {
		Drawable drawable = getDrawable();
		// Before layout, or for a picture of unknown size, nothing can be fitted, and the old
		// scale and centre stay until a later call succeeds.
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio makes the whole picture fit: a 1000×500 picture in a 500×500 view
		// gives min(0.5, 1.0) = 0.5, so it shows as 500×250, centred.
		fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		maxScale = fitScale * MAX_ZOOM;
		scale = fitScale;
		imageX = getWidth() / 2f;
		imageY = getHeight() / 2f;
		redraw();
	}

	public void moveBy(float dx, float dy) {
		imageX += dx;
		imageY += dy;
		redraw();
	}

	/**
	 * Scales the picture about (focusX, focusY), which stays where it is on screen.
	 */
	private void zoomTo(float newScale, float focusX, float focusY) {
		// The scale is clamped to [fitScale, maxScale] before the centre is moved, so the centre
		// moves by the ratio that is actually applied.
		newScale = Math.max(fitScale, Math.min(maxScale, newScale));
		// The centre's distance from the focus grows by the ratio of the scales, which keeps the
		// picture point under the focus fixed: centre 300, focus 100 and scale 1 → 2 move the
		// centre to 100 + 200×2 = 500.
		imageX = focusX + (imageX - focusX) * newScale / scale;
		imageY = focusY + (imageY - focusY) * newScale / scale;
		scale = newScale;
		redraw();
	}

	/**
	 * Keeps the picture over the view (centred on an axis it does not fill) and applies scale and
	 * position.
	 */
	public void redraw() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth() * scale;
		float imageHeight = drawable.getIntrinsicHeight() * scale;
		// Clamping on every redraw bounds drags, flings and zooms alike, and the clamped centre is
		// written back so later moves start from it.
		imageX = clamp(imageX, imageWidth, getWidth());
		imageY = clamp(imageY, imageHeight, getHeight());
		// The matrix scales about the origin first and then moves the top-left corner to the
		// centre minus half the size; because the translate is applied after the scale, it is not
		// itself scaled.
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate(imageX - imageWidth / 2f, imageY - imageHeight / 2f);
		setImageMatrix(matrix);
	}

	private static float clamp(float center, float imageSize, int viewSize) {
		// On an axis the picture doesn't fill, it is centred; otherwise its centre stays within
		// [viewSize − half, half], so no edge comes inside the view: a 1000-pixel picture in a
		// 500-pixel view keeps its centre within [0, 500].
		if (imageSize <= viewSize) {
			return viewSize / 2f;
		}
		return Math.max(viewSize - imageSize / 2f, Math.min(imageSize / 2f, center));
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return false;
		}
		// A negative direction asks whether picture lies past the left edge, a positive one past
		// the right; the 0.5-pixel slack keeps float rounding after clamping from reporting scroll
		// that isn't there, which would stop a ViewPager from paging.
		float halfWidth = drawable.getIntrinsicWidth() * scale / 2f;
		if (direction < 0) {
			return imageX - halfWidth < -0.5f;
		}
		return imageX + halfWidth > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch stops a running fling or zoom
			animator.cancel();
		}
		if (ev.getPointerCount() > 1) {
			// A pinch belongs to the picture, not to an enclosing pager
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector sees each event first, so isInProgress is already current when the
		// gesture listener checks it.
		scaleGestureDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		// Returning true claims ACTION_DOWN, so the view receives the rest of the gesture.
		return true;
	}
}
