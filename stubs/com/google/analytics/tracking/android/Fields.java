// Stand-in for Google Analytics Android SDK v3 (libGoogleAnalyticsServices.jar), which no registry serves.
package com.google.analytics.tracking.android;

/**
 * Parameter names of a hit.
 */
public class Fields {

	public static final String SCREEN_NAME = "&cd";

	private Fields() {
	}
}
