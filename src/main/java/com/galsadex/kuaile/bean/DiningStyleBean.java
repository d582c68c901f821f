/*
 * Holds the name of one dining type; MenuBean extends it without adding anything.
 */
package com.galsadex.kuaile.bean;

/**
 * 用餐类型
 */
public class DiningStyleBean {

	// 名称
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
