/*
 * Carries a total count and a list of photoBean images; the list starts empty, so getImgList does
 * not return null unless setImgList is given null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class MyPhotoBean {
	int totalCount;
	ArrayList<photoBean> imgList=new ArrayList<photoBean>();
	

	public ArrayList<photoBean> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<photoBean> imgList) {
		this.imgList = imgList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
