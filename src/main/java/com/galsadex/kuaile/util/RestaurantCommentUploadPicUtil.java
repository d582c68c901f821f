/*
 * Posts a restaurant review with optional photos: each bitmap is uploaded on its own through
 * UploadRequestManager, the reply strings are collected, and a final form POST through
 * AsyncHttpClient sends the text, rating, location and collected photo list to commentUrl.
 * uploadPictures drives the chain by calling itself from each upload's success callback while
 * count counts down, so one outside call starts everything. The reply's message then decides
 * whether the hosting activity finishes with result code 1, whether share data is stored and
 * WechatSharePicUtil is called, or whether a toast is shown.
 */
package com.galsadex.kuaile.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.http.upload.RequestMap;
import com.android.http.upload.UploadRequestManager;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.volley.app.MyApp;

import java.util.ArrayList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantCommentUploadPicUtil {
	Context context;
	ArrayList<Bitmap> bitmaps;
	String url;
	String commentUrl;
	boolean haveStar;
	boolean haveContent;
	EditText comment;
	long restaurantId;
	RatingBar ratingBar;
	/**
	 * When false, a successful post puts a fixed text in the result's message extra instead of the
	 * server message, and stores share data before calling WechatSharePicUtil.
	 */
	boolean toggleEnable = false;
	Activity activity;
	public RestaurantCommentUploadPicUtil(Context context,
			ArrayList<Bitmap> bitmaps, String url, String commentUrl,
			boolean haveStar, boolean haveContent, EditText comment,
			long restaurantId, RatingBar ratingBar, 
			boolean toggleEnable, Activity activity) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.url = url;
		this.commentUrl = commentUrl;
		this.haveStar = haveStar;
		this.haveContent = haveContent;
		this.comment = comment;
		this.restaurantId = restaurantId;
		this.ratingBar = ratingBar;
		this.toggleEnable = toggleEnable;
		this.activity = activity;
		this.count = bitmaps.size();
	}

	/**
	 * This initializer runs before the constructor body, so the bitmaps.size() set there is the
	 * real starting value; each successful upload lowers it by one.
	 */
	int count = 0;
	/**
	 * Upload replies in arrival order, which is last bitmap first; sent as photoArrayJson in
	 * ArrayList.toString form, for example [r3, r2, r1].
	 */
	ArrayList<String> responses = new ArrayList<String>();

	public void  uploadPictures() {
		// With no pictures given, or none left, the else branch posts the comment straight away.
		if (count > 0) {
			UploadRequestManager.RequestListener requestListener = new UploadRequestManager.RequestListener() {

				@Override
				public void onSuccess(String response, String url, int actionId) {
					responses.add(response);
					// The next upload is issued only after this one succeeds, so uploads never
					// overlap; with 3 bitmaps the indexes sent are 2, then 1, then 0.
					count--;
					if (count > 0) {
						uploadPictures();
					} else {
						// The list is the caller's own reference, so clearing it here also empties
						// it for the calling screen.
						bitmaps.clear();
						final ProgressDialog progressDialog = ProgressDialog
							.show(context, null, MyApp.upload_Str);
						AsyncHttpClient client = new AsyncHttpClient();
						AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] response) {
								progressDialog.dismiss();
								try {
									JSONObject json = new JSONObject(new String(response));
									String messageStr = json.getString("message");
									String commentIdStr=json.optString("commentId");
									// Only this exact message text counts as success: the hosting
									// activity gets result code 1 with the intent and finishes.
									if(messageStr.equals("点评已发表，感谢您的贡献")){
										Intent intent = new Intent();
										intent.setClass(context, RestaurantDetailInformationActivity.class);
										
										if(!toggleEnable){
											intent.putExtra("message", "不通知");
										}else {
											intent.putExtra("message", messageStr);
										}
										activity.setResult(1, intent);
										activity.finish();
										
										// The comment id from the reply is stored as refGuid along
										// with type 30, then the returned photoName is turned into
										// a path for the share call.
										if(!toggleEnable){
											SharedPreferences fromWechatShare=context.getSharedPreferences("fromWechatShare", android.content.Context.MODE_PRIVATE);
											SharedPreferences.Editor mEditor=fromWechatShare.edit();
											mEditor.putBoolean("fromWechatShare", true);
											mEditor.putLong("userId", MyApp.userId);
											mEditor.putInt("type", 30);
											mEditor.putString("refGuid", commentIdStr);
											mEditor.commit();
											String  imagePath=GetImagePath .getImagePath(json.getString("photoName"), 0, 0);
											WechatSharePicUtil.wechatSharePic(imagePath);
										}
										
									} else if (messageStr.equals("点评不能少于5个字")) {
										Toast.makeText(context, MyApp.more_then_five,
										Toast.LENGTH_SHORT)
									.show();
									}else{
										// Any other reply text gets the MyApp.in_hand toast.
										Toast.makeText(context, MyApp.in_hand,
												Toast.LENGTH_SHORT)
										.show();
									}
								} catch (JSONException e) {
									// A missing "message" or "photoName" key ends up here with no
									// toast. The dialog is already dismissed by then.
									e.printStackTrace();
								}
							}

							@Override
							public void  onFailure(int statusCode,
									Header[] headers, byte[] errorResponse,
									Throwable e) {
								progressDialog.dismiss();
								Toast.makeText(context, MyApp.error_hand,
										Toast.LENGTH_SHORT).show();
							}
						};
						RequestParams param = new RequestParams();
						param.put("parentId", "0");
						param.put("refId", "" + restaurantId);
						param.put("createPersonId", "" + MyApp.userId);
						param.put("commentContent", comment.getText().toString());
						param.put("averagePrice", "0");
						// The rating is sent as its float text, so 4.5 stars becomes "4.5".
						param.put("score", "" + ratingBar.getRating());
						param.put("photoArrayJson", responses.toString());
						param.put("m_Longitude", MyLatLon.longitude(context));
						param.put("m_Latitude", MyLatLon.latitude(context));
						client.post(commentUrl,param, 
								asyncHttpResponseHandler);
					}
				}

				@Override
				public void onRequest() {
				}

				// An upload error ends the chain with the error toast: the comment is not posted and
				// no dialog has been shown yet.
				@Override
				public void onError(String error, String url, int actionId) {
					Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
				}
			};
			RequestMap requestMap = new RequestMap();
			if (count > 0) {
				// Part and file names carry the current count, so with 3 bitmaps the first upload
				// sends bitmaps.get(2) as restuarnatPic3 named spotPic3.jpg.
				requestMap.put("restuarnatPic" + count,
						BitmapDrawableByteInputStream.getInstance()
								.Bitmap2InputStream(bitmaps.get(count - 1)),
						"spotPic" + count + ".jpg");

			}
			UploadRequestManager.getInstance().post(url, requestMap,
					requestListener, 3);
		} else {
			// Reached only when count is zero, so responses is still empty and photoArrayJson goes
			// out as [].
			bitmaps.clear();
			final ProgressDialog progressDialog = ProgressDialog
					.show(context, null, MyApp.in_hand);
			AsyncHttpClient client = new AsyncHttpClient();
			AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					progressDialog.dismiss();
					try {
						JSONObject json = new JSONObject(new String(response));
						String messageStr = json.getString("message");
						if(messageStr.equals("点评已发表，感谢您的贡献")){
							Intent intent = new Intent();
							intent.setClass(context, RestaurantDetailInformationActivity.class);
							
							if(!toggleEnable){
								intent.putExtra("message", "不通知");
							}else {
								intent.putExtra("message", messageStr);
							}
							activity.setResult(1, intent);
							activity.finish();
							
							// This path stores only the flag and user id, with no type or refGuid.
							if(!toggleEnable){
								SharedPreferences fromWechatShare=context.getSharedPreferences("fromWechatShare", android.content.Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor=fromWechatShare.edit();
								mEditor.putBoolean("fromWechatShare", true);
								mEditor.putLong("userId", MyApp.userId);
								mEditor.commit();
								String  imagePath=GetImagePath .getImagePath(json.getString("photoName"), 0, 0);
								WechatSharePicUtil.wechatSharePic(imagePath);
							}
						} else if (messageStr.equals("点评不能少于5个字")) {
							Toast.makeText(context, MyApp.more_then_five,
							Toast.LENGTH_SHORT)
						.show();
						}else{
							// Any other reply text shows MyApp.error_hand here, unlike the in_hand
							// toast on the photo path.
							Toast.makeText(context, MyApp.error_hand,
									Toast.LENGTH_SHORT)
							.show();
						}
					} catch (JSONException e) {
						// A missing message or photoName key is only logged; the dialog has
						// already been dismissed.
						e.printStackTrace();
					}
					
				}

				@Override
				public void  onFailure(int statusCode,
						Header[] headers, byte[] errorResponse,
						Throwable e) {
					progressDialog.dismiss();
					Toast.makeText(context, MyApp.error_hand,
							Toast.LENGTH_SHORT).show();
				}
			};
			RequestParams param = new RequestParams();
			param.put("parentId", "0");
			param.put("refId", "" + restaurantId);
			param.put("createPersonId", "" + MyApp.userId);
			param.put("commentContent", comment.getText().toString());
			param.put("averagePrice", "0");
			param.put("score", "" + ratingBar.getRating());
			param.put("photoArrayJson", responses.toString());
			param.put("m_Longitude", MyLatLon.longitude(context));
			param.put("m_Latitude", MyLatLon.latitude(context));
			client.post(commentUrl, param, 
                     asyncHttpResponseHandler);
		}
	}
}
