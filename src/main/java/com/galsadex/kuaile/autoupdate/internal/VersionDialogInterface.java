/*
 * Callbacks for a version prompt: doUpdate carries a boolean choice, and doIgnore reports that the
 * user dismissed it.
 */
package com.galsadex.kuaile.autoupdate.internal;

public interface VersionDialogInterface {
	public void doUpdate(boolean isUpdate);
	public void doIgnore();
}
