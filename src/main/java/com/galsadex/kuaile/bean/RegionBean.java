/*
 * Mutable holder for one city or region: a long id, its name, a photo name and a description.
 * Every field starts at its Java default until a setter fills it.
 */
package com.galsadex.kuaile.bean;

/**
 * 城市 / 地区
 */
public class RegionBean {

	// 地区id
	long id;
	// 名称
	String name;
	// 图片名
	String photoName;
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

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
