/*
 * Receives each fling step's pixel offset, and then a completion signal.
 */
package com.android.gusture.image;

public interface FlingAnimationListener {

	void onMove(float offsetX, float offsetY);

	void onComplete();

}
