/*
 * Holds the name of one tag attached to an article.
 */
package com.galsadex.kuaile.bean;

/**
 * 标签
 */
public class MarkBean {

	// 标签名
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
