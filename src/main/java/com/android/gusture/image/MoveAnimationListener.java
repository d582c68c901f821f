/*
 * Declares one callback that receives a movement offset on each axis.
 */
package com.android.gusture.image;

public interface MoveAnimationListener {

	void onMove(float offsetX, float offsetY);

}
