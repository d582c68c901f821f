/*
 * Contract for the header view of a pull-to-refresh scroll view. It exposes its layout and height,
 * animation, tip and last-update text, and the visibility of the arrow, progress bar and update
 * line.
 */
package com.galsadex.kuaile.util.pulldownscrollview;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	public View getElasticLayout();
	
	public void startAnimation(Animation animation);
	
	public void clearAnimation();
	
	public void setTips(String tips);
	public void setLastUpdateText(String updateTime);
	public void showArrow(int visibility);
	public void showProgressBar(int visibility);
	public void showLastUpdate(int visibility);
	
	public int getElasticHeight();
	
	public void changeElasticState(int state, boolean isBack);
	
	/**
	 * These values are the states passed to changeElasticState.
	 */
	public static final int RELEASE_To_REFRESH = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
}
