package com.android.gusture.image;

/**
 * Declares callbacks for each zoom step, with a scale and two coordinates, and for completion.
 */
public interface ZoomAnimationListener {

	void onZoom(float scale, float releaseX, float releaseY);

	void onComplete();

}
