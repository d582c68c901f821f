/*
 * Shares a restaurant page to WeChat. A logged-in user picks chat or timeline from a dialog.
 * SharedWeiXin then builds a webpage message from the restaurant bean's extended name and
 * description and records the share in the "fromWechatShare" preferences. It downloads the logo
 * and sends the request through MyApp.api only after the download succeeds. A user id of zero is
 * sent to the login/register screen instead.
 */
package com.galsadex.kuaile.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.RestaurantDetailInformationBean;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 餐厅详细页面，分享到微信监听事件
 * 
 */
public class WechatShareListener implements View.OnClickListener {
	/** 上下文 */
	Context context;
	/** 分享的网页地址 */
	String url;
	/** 餐厅名称 */
	String restaurantName;
	/** 餐厅logo url地址 */
	String imageUrl;

	RestaurantDetailInformationBean resEntity = null;

	public WechatShareListener(Context context, String url,
			String restaurantName, String imageUrl,
			RestaurantDetailInformationBean resEntity) {
		super();
		this.context = context;
		this.url = url;
		this.restaurantName = restaurantName;
		this.imageUrl = imageUrl;
		this.resEntity = resEntity;
	}

	@Override
	public void onClick(View v) {
		if (MyApp.userId != 0) {
			new AlertDialog.Builder(context).setItems(R.array.shareToWechat,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both items pass their index through unchanged, and SharedWeiXin
							// turns it into a scene.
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
		} else {
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);
		}

	}

	/** 微信分享事件 */
	public void SharedWeiXin(int which) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// resEntity must be non-null here, because it supplies the title, description and
		// restaurant id.
		msg.title = "筷乐分享" + "-" + resEntity.getExtName();
		msg.description = resEntity.getDescription();

		// 构造一个Req
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		int shareto = 0;
		// Index 0 targets a chat session with shareto 10, and index 1 targets the timeline with
		// shareto 20. Any other index leaves the scene unset and shareto at 0.
		switch (which) {
		case 0:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			shareto = 10;
			break;
		case 1:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			shareto = 20;
			break;
		}

		// The record is committed synchronously before the download starts, so it is saved even if
		// the logo fetch fails and nothing is sent.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"fromWechatShare", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("fromWechatShare", true);
		editor.putLong("userId", MyApp.userId);
		editor.putLong("refId", resEntity.getRestaurantId());
		editor.putInt("type", 10);
		editor.putInt("shareto", shareto);
		editor.commit();

		// The current time in milliseconds serves as this request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(imageUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The downloaded bytes become the thumbnail as they are. The message is only
				// attached here, so req is sent only after the logo arrives.
				msg.thumbData = responseBody;
				req.message = msg;
				MyApp.api.sendReq(req);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure no share request is sent, and the user is told to retry later.
				Toast.makeText(context, "分享网络故障，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
