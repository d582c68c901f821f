/*
 * Callbacks that report an update check's outcome: either a newer Version was found or the current
 * one is already the latest.
 */
package com.galsadex.kuaile.autoupdate.internal;

import com.galsadex.kuaile.autoupdate.Version;

public interface ResponseCallbackInterface {
	
	public void onFoundLatestVersion(Version v);

	// version is the same.
	public void onCurrentIsLatest();
}
