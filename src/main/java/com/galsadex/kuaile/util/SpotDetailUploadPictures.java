/*
 * Uploads a spot's pictures one by one, then registers them with a second request. Each upload's
 * success callback stores the reply and calls uploadPictures again until count reaches zero; then
 * the collected replies, user id, spot id and location go to uploadPicUrl2 as form fields through
 * the same UploadRequestManager. A success on that request shows the server's message and calls
 * linkNet on the detail activity.
 */
package com.galsadex.kuaile.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.upload.RequestMap;
import com.android.http.upload.UploadRequestManager;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;
import com.galsadex.kuaile.volley.app.MyApp;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpotDetailUploadPictures {
	Context context;
	ArrayList<Bitmap> bitmaps;
	String url;
	String uploadPicUrl2;
	long id;
	ProgressDialog progressDialog;
	NetworkImageView coverImage;
	TextView photoCount;
	String fatherUrl;
	SpotDetailInformationActivity spotDetailInformationActivity ;
	public SpotDetailUploadPictures(Context context,ArrayList<Bitmap> bitmaps,String url,String uploadPicUrl2,long id,ProgressDialog progressDialog,
			NetworkImageView coverImage,TextView photoCount,String fatherUrl,SpotDetailInformationActivity spotDetailInformationActivity){
		this.context = context;
		this.bitmaps = bitmaps;
		this.url = url;
		this.uploadPicUrl2 = uploadPicUrl2;
		this.id = id;
		this.progressDialog = progressDialog;
		this.coverImage = coverImage;
		this.photoCount = photoCount;
		this.fatherUrl = fatherUrl;
		count = bitmaps.size();
		this.spotDetailInformationActivity = spotDetailInformationActivity;
	}
	/**
	 * This initializer runs before the constructor body, so the bitmaps.size() set there is the
	 * starting value.
	 */
	int count = 0;
	/**
	 * Replies arrive last bitmap first and are sent as photoArrayJson in ArrayList.toString form,
	 * for example [r2, r1].
	 */
	ArrayList<String> responses = new ArrayList<String>();
	public void uploadPictures(){
		UploadRequestManager.RequestListener requestListener = new UploadRequestManager.RequestListener() {
			@Override
			public void onSuccess(String response, String url, int actionId) {
				responses.add(response);
				count--;
				if (count > 0) {
					// The next picture goes up only after this one succeeds, so uploads run
					// strictly in sequence.
					uploadPictures();
				}else {
					UploadRequestManager.RequestListener requestListener = new UploadRequestManager.RequestListener() {
						@Override
						public void onSuccess(String response, String url, int actionId) {
							// This second request's callbacks dismiss the passed-in dialog, as does a
							// failed picture upload below.
							progressDialog.dismiss();
							bitmaps.clear();
							 try {
								JSONObject json = new JSONObject(response);
								Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
								// linkNet runs only when the reply parses and has a message key;
								// any exception is just logged.
								spotDetailInformationActivity.linkNet();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onRequest() {
						}
						@Override
						public void onError(String error, String url, int actionId) {
							progressDialog.dismiss();
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
						}
					};
					RequestMap requestMap2 = new RequestMap();
					requestMap2.put("createPersonId", MyApp.userId + "");
					requestMap2.put("scenicId", id + "");
					requestMap2.put("photoArrayJson", responses.toString());
					requestMap2.put("m_Longitude", MyLatLon.longitude(context));
					requestMap2.put("m_Latitude", MyLatLon.latitude(context));
					UploadRequestManager.getInstance().post(uploadPicUrl2, requestMap2, requestListener, 3);
				}
			}
			@Override
			public void onRequest() {
			}
			// A failed picture upload ends the chain here: the dialog closes and the error shows.
			@Override
			public void onError(String error, String url, int actionId) {
				progressDialog.dismiss();
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		RequestMap requestMap = new RequestMap();
		// Sends bitmaps.get(count-1) under headPortrait plus count: with 2 bitmaps, index 1 goes
		// as headPortrait2 named spotPic2.jpg, then index 0 as headPortrait1 named spotPic1.jpg.
		requestMap.put("headPortrait"+ count, BitmapDrawableByteInputStream.getInstance().Bitmap2InputStream(bitmaps.get(count-1)), "spotPic"+count+".jpg");
		UploadRequestManager.getInstance().post(url, requestMap, requestListener, 3);
	}
}
