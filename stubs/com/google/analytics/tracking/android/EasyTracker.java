// Stand-in for Google Analytics Android SDK v3 (libGoogleAnalyticsServices.jar), which no registry serves.
// Nothing leaves the device: every hit is kept in EasyTracker.hits, where a test can read it.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's single tracker. Values given to set() are added to every later hit.
 */
public class EasyTracker {

	/** Every hit sent, oldest first: the hit's map merged with the values set before it. */
	public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	private static EasyTracker instance;
	private static String resourcePackageName;

	private final Map<String, String> values = new HashMap<String, String>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/**
	 * Stored but never read, since this stub loads no analytics.xml, unlike the SDK, which looks
	 * up those configuration resources in this package.
	 */
	public static void setResourcePackageName(String name) {
		resourcePackageName = name;
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(values);
		hit.putAll(params);
		synchronized (hits) {
			hits.add(hit);
		}
	}

	/** Sends an app view named after the activity's class. */
	public void activityStart(Activity activity) {
		Map<String, String> params = MapBuilder.createAppView().build();
		params.put(Fields.SCREEN_NAME, activity.getClass().getName());
		send(params);
	}

	public void activityStop(Activity activity) {
	}
}
