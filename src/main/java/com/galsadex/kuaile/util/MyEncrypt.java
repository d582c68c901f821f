/*
 * Holds a key and a plaintext and encrypts them on demand with encrypt, which the login screen
 * calls on a background thread.
 */
package com.galsadex.kuaile.util;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;

/**
 * 用登录密钥加密密码：JNCryptor（AES-256，以密钥为口令），结果为Base64文本。
 */
public class MyEncrypt {

	private String key;
	private String plaintext;

	public MyEncrypt(String key, String plaintext) {
		this.key = key;
		this.plaintext = plaintext;
	}

	/**
	 * @return Base64（NO_WRAP）的密文；失败时为null
	 */
	public String encrypt() {
		try {
			// Password-based encryption: JNCryptor derives the AES key from the key's characters,
			// and the plaintext is UTF-8 encoded first.
			byte[] cipher = new AES256JNCryptor().encryptData(plaintext.getBytes("UTF-8"), key.toCharArray());
			return Base64.encodeToString(cipher, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
