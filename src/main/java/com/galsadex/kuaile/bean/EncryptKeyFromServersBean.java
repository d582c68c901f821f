/*
 * Holds a single key string as the server returns it; it is null until set.
 */
package com.galsadex.kuaile.bean;

public class EncryptKeyFromServersBean {

	String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	
}
