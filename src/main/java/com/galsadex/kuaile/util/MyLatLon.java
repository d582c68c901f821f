package com.galsadex.kuaile.util;

import android.content.Context;

/**
 * @description 获取当前位置经纬度
 */
public class MyLatLon{
	
	/**
	 * Reads the private "location" preferences. Returns the string "0" when no value has
	 * been saved.
	 */
	public static String latitude(Context context){
		return context.getSharedPreferences("location", Context.MODE_PRIVATE).getString("latitude", "0");
	}
	public static String longitude(Context context){
		return context.getSharedPreferences("location", Context.MODE_PRIVATE).getString("longitude", "0");
	}

}
