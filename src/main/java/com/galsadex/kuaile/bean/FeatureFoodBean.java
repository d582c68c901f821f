/*
 * Mutable holder for one featured dish: a long id, its name, two image names (a small icon and a
 * full picture) and a description. Every field starts at its Java default until a setter fills it.
 */
package com.galsadex.kuaile.bean;

/**
 * 特色美食
 */
public class FeatureFoodBean {

	// 特色美食id
	long id;
	// 名称
	String name;
	// 小图标图片名
	String iconName;
	// 图片名
	String imgName;
	// 简介
	String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
