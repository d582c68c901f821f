package com.galsadex.kuaile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.galsadex.kuaile.volley.app.MyApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import org.apache.http.Header;

/**
 * 把一张服务器上的图片分享到微信朋友圈
 */
public class WechatSharePicUtil {

	private static final int THUMB_SIZE = 150;

	public static void wechatSharePic(String imageUrl) {
		AsyncHttpClient client = new AsyncHttpClient();
		// 图片下载成功后才发给微信
		client.get(imageUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				WXImageObject imageObject = new WXImageObject(responseBody);
				WXMediaMessage msg = new WXMediaMessage(imageObject);
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				if (bitmap != null) {
					Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
					msg.thumbData = BitmapDrawableByteInputStream.getInstance().bitmap2Bytes(thumb);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				MyApp.api.sendReq(req);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MyApp.mainContext, "分享网络故障，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
