/*
 * Holds the current address text that the server returns in message.
 */
package com.galsadex.kuaile.bean;

/**
 * 服务器给出的当前地址
 */
public class AddressFromServesBean {

	// 地址
	String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
