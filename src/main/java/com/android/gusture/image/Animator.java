/*
 * Drives one Animation against a GestureImageView by reposting itself with postOnAnimation once
 * per frame and timing each frame with uptimeMillis, so that Animation.update receives the
 * milliseconds since the last frame and keeps the chain going by returning true.
 */
package com.android.gusture.image;

import android.os.SystemClock;

/**
 * Runs one Animation on a GestureImageView, frame by frame on the UI thread, passing the time
 * since the previous frame, until the animation reports it is done or another one replaces it.
 */
public class Animator implements Runnable {

	private final GestureImageView view;
	private Animation animation;
	private long lastTime;

	public Animator(GestureImageView view) {
		this.view = view;
	}

	public void play(Animation animation) {
		// This removes any pending post of this runnable first, so the old and new animations
		// never share frames.
		cancel();
		this.animation = animation;
		lastTime = SystemClock.uptimeMillis();
		view.postOnAnimation(this);
	}

	public void cancel() {
		animation = null;
		view.removeCallbacks(this);
	}

	@Override
	public void run() {
		// This guards a frame that still runs after cancel has cleared the animation.
		if (animation == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		long timeOffset = now - lastTime;
		lastTime = now;
		if (animation.update(view, timeOffset)) {
			view.postOnAnimation(this);
		} else {
			animation = null;
		}
	}
}
