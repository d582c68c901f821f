package com.galsadex.kuaile.autoupdate;

/**
 * 负责更新调度的类。
 * 
 *
 */
public interface AppUpdateInterface {
	/**
	 * 检查版本信息
	 * @param url
	 * @param parser
	 */
	public void checkLatestVersion(String url, ResponseParserInterface parser);
	/**
	 * 检查版本更新信息
	 * @param url
	 * @param parser
	 */
	public void checkAndUpdateDirectly(String url, ResponseParserInterface parser);
	/**
	 * 下载并升级
	 * @param version
	 */
	public void downloadAndInstall(Version version);
	/**
	 * 下载最新版本
	 */
	public void downloadAndInstallCurrent();
	/**
	 * 获取版本信息
	 * @return
	 */
	public Version getLatestVersion();
	public void callOnPause();
	public void callOnResume();
	/**
	 * Only the display is swapped; the checking and downloading calls above stay the same.
	 */
	public void setCustomDisplayer(DisplayerInterface d);
}
