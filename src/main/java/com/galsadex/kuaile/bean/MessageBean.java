/*
 * Holds an operation's status code; a code that is never set stays 0, which does not count as
 * success.
 */
package com.galsadex.kuaile.bean;

/**
 * 操作结果
 */
public class MessageBean {

	// 大于0为成功
	int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
