/*
 * Collects form fields for UploadRequestManager's multipart body; the linked maps keep insertion
 * order, and putting a key again replaces its value but keeps its first position.
 */
package com.android.http.upload;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields of a multipart/form-data upload: text parts and file parts, sent in the order they were put.
 */
public class RequestMap {

	final Map<String, String> textParts = new LinkedHashMap<String, String>();
	final Map<String, InputStream> fileParts = new LinkedHashMap<String, InputStream>();
	final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		textParts.put(key, value);
	}

	/**
	 * MultipartRequest reads this stream to its end and closes it when it builds the body; the
	 * file name is kept under the same key.
	 */
	public void put(String key, InputStream in, String fileName) {
		fileParts.put(key, in);
		fileNames.put(key, fileName);
	}
}
