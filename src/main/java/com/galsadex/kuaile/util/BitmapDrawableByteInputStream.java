/*
 * Compresses a bitmap to JPEG bytes at quality 90 and can wrap those bytes in an in-memory stream;
 * one lazily built shared instance serves all callers.
 */
package com.galsadex.kuaile.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片与字节、输入流之间的转换（上传图片、微信缩略图）。
 */
public class BitmapDrawableByteInputStream {

	private static BitmapDrawableByteInputStream instance;

	private BitmapDrawableByteInputStream() {
	}

	/**
	 * synchronized so two threads cannot each build their own instance.
	 */
	public static synchronized BitmapDrawableByteInputStream getInstance() {
		if (instance == null) {
			instance = new BitmapDrawableByteInputStream();
		}
		return instance;
	}

	/**
	 * 以JPEG压缩后的输入流，供上传
	 */
	public InputStream Bitmap2InputStream(Bitmap bitmap) {
		return new ByteArrayInputStream(bitmap2Bytes(bitmap));
	}

	/**
	 * 以JPEG压缩后的字节
	 */
	public byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
