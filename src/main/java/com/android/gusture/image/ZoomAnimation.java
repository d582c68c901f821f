/*
 * Moves linearly from the scale the view has at the first update to targetScale over DURATION
 * milliseconds, calling onZoom each frame about the fixed point and onComplete on the last frame.
 */
package com.android.gusture.image;

/**
 * Zooms from the view's current scale to a target scale about a fixed point, in a fixed time.
 */
public class ZoomAnimation implements Animation {

	private static final long DURATION = 200;
	private float targetScale;
	private float zoomX, zoomY;
	private boolean started;
	private float startScale;
	private long elapsed;

	private ZoomAnimationListener listener;

	@Override
	public boolean update(GestureImageView imageView, long timeOffset) {
		if (!started) {
			started = true;
			// The start is read on the first frame rather than at construction, so it reflects the
			// scale when the animation actually begins.
			startScale = imageView.getScale();
		}
		elapsed += timeOffset;
		// The ratio is capped at 1 so that a late frame lands exactly on the target: 250 ms
		// elapsed gives ratio 1, and this becomes the last frame.
		float ratio = Math.min(1f, (float) elapsed / DURATION);
		float scale = startScale + (targetScale - startScale) * ratio;
		if (listener != null) {
			listener.onZoom(scale, zoomX, zoomY);
			if (ratio >= 1f) {
				listener.onComplete();
			}
		}
		return ratio < 1f;
	}

	public void setTargetScale(float targetScale) {
		this.targetScale = targetScale;
	}

	public void setZoomX(float zoomX) {
		this.zoomX = zoomX;
	}

	public void setZoomY(float zoomY) {
		this.zoomY = zoomY;
	}

	public void setListener(ZoomAnimationListener listener) {
		this.listener = listener;
	}
}
