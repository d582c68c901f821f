/*
 * Callbacks a custom displayer implements to tell the user whether a newer version exists.
 */
package com.galsadex.kuaile.autoupdate;

/**
 * 如果要自定义更新，应友情提示没有更新的版本和发现了更新版本。此接口即留作此用。
 * 
 *
 */
public interface DisplayerInterface {
	public void showIsLatestVersion();
	public void showFoundLatestVersion(Version latestVersion);

}
