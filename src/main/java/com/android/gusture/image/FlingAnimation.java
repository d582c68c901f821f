/*
 * Moves content by a decaying fling: each update turns the elapsed milliseconds and the current
 * px/s velocities into an offset for the listener, then multiplies both velocities by the factor.
 */
package com.android.gusture.image;

public class FlingAnimation implements Animation {

	private float factor = 0.95f;

	// Velocity on X,Y in unit px/s
	private float velocityX, velocityY;
	// Threshold that stop fling animation.
	private float threshold = 10f;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView imageView, long timeOffset) {
		// Example: 1000 px/s over 16 ms gives a 16 px offset, and the velocity then drops to 950.
		float offsetX = timeOffset / 1000f * velocityX;
		float offsetY = timeOffset / 1000f * velocityY;

		velocityX *= factor;
		velocityY *= factor;

		// The fling stops as soon as either axis is at or below 10 px/s, even if the other axis is
		// still fast.
		boolean shouldContinue = Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold;
		if (listener != null) {
			listener.onMove(offsetX, offsetY);
			if (!shouldContinue) {
				listener.onComplete();
			}
		}

		return shouldContinue;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
