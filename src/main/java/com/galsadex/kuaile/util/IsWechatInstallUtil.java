/*
 * Checks through the shared MyApp.api object that the WeChat client is installed and supports its
 * API; both must hold, and the second check is skipped when the first is false.
 */
package com.galsadex.kuaile.util;

import android.content.Context;

import com.galsadex.kuaile.volley.app.MyApp;

public class IsWechatInstallUtil {
	/**
	 * 判断微信客户端是否安装
	 * 
	 * @return true 为安装，false则相反
	 */
	public static boolean wechatHaveInstalled(Context context) {
		return MyApp.api.isWXAppInstalled() && MyApp.api.isWXAppSupportAPI();
	}
}
