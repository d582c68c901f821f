/*
 * Concatenates MyApp.imageUrlPath, the photo name and the width and height parameters, with no
 * encoding of the name.
 */
package com.galsadex.kuaile.util;

import com.galsadex.kuaile.volley.app.MyApp;

/**
 * 拼出服务器上图片的地址。宽高为0时取原图。
 */
public class GetImagePath {

	public static String getImagePath(String photoName, int width, int height) {
		return MyApp.imageUrlPath + photoName + "&width=" + width + "&height=" + height;
	}
}
