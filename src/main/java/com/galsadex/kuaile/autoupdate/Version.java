/*
 * Immutable record of one release offered by the server: its number, name, change notes and
 * download address, all fixed by the constructor.
 */
package com.galsadex.kuaile.autoupdate;

/**
 * 服务器上的版本信息：版本号、版本名、更新说明、下载地址。
 */
public class Version {
	public final int code;
	public final String name;
	public final String feature;
	public final String targetUrl;

	public Version(int code, String name, String feature, String targetUrl) {
		this.code = code;
		this.name = name;
		this.feature = feature;
		this.targetUrl = targetUrl;
	}
}
