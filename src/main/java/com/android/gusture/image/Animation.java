package com.android.gusture.image;

/**
 * One step of a running animation; returning false ends it.
 */
public interface Animation {

	/**
	 * Update next frame or animation.
	 * @param imageView The imageView context
	 * @param timeOffset The time offset from last state
	 * @return <b>true</b> if need to update later
	 * 						<b>false</b> if animation update completed.
	 */
	boolean update(GestureImageView imageView, long timeOffset);
	
}
