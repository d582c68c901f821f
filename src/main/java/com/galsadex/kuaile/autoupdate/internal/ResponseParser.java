/*
 * Parses a JSON update response into a Version. A statusCode of 1 yields a Version built from
 * versionNum and downloadUrl; any other code, or a JSONException such as a missing key, yields
 * null.
 */
package com.galsadex.kuaile.autoupdate.internal;

import com.galsadex.kuaile.autoupdate.ResponseParserInterface;
import com.galsadex.kuaile.autoupdate.Version;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser implements ResponseParserInterface {

	@Override
	public Version parser(String resp) {
		Version v = null;
		try {
			JSONTokener jsonParser = new JSONTokener(resp);

			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject json = (JSONObject) jsonParser.nextValue();
			int statusCode = json.getInt("statusCode");

			// 状态码 1 表示成功
			if(1 == statusCode){
			    String versionNum = json.getString("versionNum");
			    // The description is never read from the response, so it is always empty.
			    String versionDes = "";
			    String downloadUrl = json.getString("downloadUrl");
			    v = new Version(0, versionNum, versionDes, downloadUrl);
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
			v = null;
		}
		return v;
	}

}
