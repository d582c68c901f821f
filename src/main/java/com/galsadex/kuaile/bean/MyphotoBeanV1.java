/*
 * Holds the image names of the user's photo wall as a list that starts empty.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 我的照片墙
 */
public class MyphotoBeanV1 {

	// 图片名
	ArrayList<String> dataList = new ArrayList<String>();

	public ArrayList<String> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}

}
