/*
 * Holds the image name of one event shown on the Discover page.
 */
package com.galsadex.kuaile.bean;

/**
 * 发现页的活动
 */
public class EventBean {

	// 活动图片名
	String imgName;

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

}
