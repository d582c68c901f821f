/*
 * Turns a raw server response string into a Version for update checks.
 */
package com.galsadex.kuaile.autoupdate;

/**
 * 服务器发回的更新是什么版本号。
 * 
 *
 */
public interface ResponseParserInterface {
	public Version parser(String reponse);
}
