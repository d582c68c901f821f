/*
 * Holder for one cuisine: an int id and the name that is shown.
 */
package com.galsadex.kuaile.bean;

/**
 * 菜系
 */
public class CookingStyleBean {

	// 菜系id
	int id;
	// 菜系名
	String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
