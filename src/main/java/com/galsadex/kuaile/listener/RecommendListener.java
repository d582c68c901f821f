/*
 * Shares the app link to WeChat on tap. onClick first fetches the share URL from the server and
 * stores it in url. Only after that response does a two-item dialog appear, and the choice is
 * passed to SharedWeiXin. SharedWeiXin builds a web-page message from url with a fixed title,
 * description and icon thumbnail, writes a share record to the fromWechatShare preferences, and
 * sends the message through MyApp.api.
 */
package com.galsadex.kuaile.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.util.BitmapDrawableByteInputStream;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListener implements View.OnClickListener {

	Context context;
	/**
	 * Filled from the server response and read by SharedWeiXin, so sharing relies on onClick's
	 * request having completed.
	 */
	String url;

	public RecommendListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					url = response.getString("shareAppUrl");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The dialog is built inside the response callback, so it opens only once a
				// response has arrived.
				new AlertDialog.Builder(context)
						.setItems(R.array.shareToWechat,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Indexes 0 and 1 both go to SharedWeiXin, which uses the
										// index to choose the scene.
										switch (which) {
										case 0:
											SharedWeiXin(which);
											break;
										case 1:
											SharedWeiXin(which);
											break;
										default:
											break;
										}
									}
								}).create().show();
			}
		};

		// A failed request does nothing visible, and the share dialog never appears.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				MyApp.IPPathV3
						+ "shareAppUrl?key=YOUR_API_KEY&typeName=android",
				null, listener, errorListener);
		RequestManager.addRequest(jsonObjectRequest, context);
	}

	// 分享到微信
	public void SharedWeiXin(int type) {
		WXMediaMessage msg = new WXMediaMessage();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		msg.mediaObject = webpage;
		msg.title = "筷乐-定位境外当地特色美食及中餐";
		msg.description = "当地特色美食、中餐、东南亚美食及环球美食尽在筷乐APP，中国胃，环球行！";
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ios_icon3_80);
		msg.thumbData = BitmapDrawableByteInputStream.getInstance()
				.bitmap2Bytes(bitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		int shareto = 0;
		// 0 sends to a chat session and 1 to the timeline, each with its own shareto code. Any
		// other value leaves scene at its default and shareto at 0.
		switch (type) {
		case 0:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			shareto = 10;
			break;
		case 1:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			shareto = 20;
			break;
		default:
			break;
		}
		// The record is saved with commit, which writes synchronously before the request is sent.
		// refId 0 and type 50 are fixed values here, and userId is the current MyApp.userId.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"fromWechatShare", Context.MODE_PRIVATE);
		// 保存用户数据
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("fromWechatShare", true);
		editor.putLong("userId", MyApp.userId);
		editor.putLong("refId", 0);
		editor.putInt("type", 50);
		editor.putInt("shareto", shareto);
		editor.commit();
		// The current time in milliseconds gives each request its transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		MyApp.api.sendReq(req);
	}

}
