/*
 * Mutable holder for one recommended topic: id, title, description and image name. It is
 * Serializable so the whole object can be put in a Bundle or Intent extra.
 */
package com.galsadex.kuaile.bean;

import java.io.Serializable;

/**
 * 推荐专题
 */
public class RecommendSubjectBean implements Serializable {

	/**
	 * Fixed at 1, so serialized topics keep reading back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 专题id
	long id;
	// 标题
	String title;
	// 简介
	String description;
	// 图片名
	String imgName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

}
