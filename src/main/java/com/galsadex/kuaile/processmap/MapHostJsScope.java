package com.galsadex.kuaile.processmap;

import android.webkit.WebView;

/**
 * 地图网页可调用的方法（通过InjectedChromeClient注入，JS中的对象名为 "AndroidFunction" 或 "AndroidshowMap"）。
 * 每个方法的第一个参数是发起调用的WebView。
 */
public class MapHostJsScope {

	/**
	 * 网页选定地址后调用。地址和经纬度已由各页面的onJsPrompt从同一条prompt消息中读出，
	 * 这里只需应答，网页的调用即算成功。
	 */
	public static void AddRes(WebView webView, String address, String lat, String lng) {
	}
}
