/*
 * Holds one image name in a public field, also reachable through accessors.
 */
package com.galsadex.kuaile.bean;

public class photoBean {
	//图片名称
	public String imgName;

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	
}
