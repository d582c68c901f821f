/*
 * Declares callbacks that receive a touch point, a scale factor and a position.
 */
package com.android.gusture.image;

public interface GestureImageViewListener {

	void onTouch(float x, float y);

	void onScale(float scale);

	void onPosition(float x, float y);

}
