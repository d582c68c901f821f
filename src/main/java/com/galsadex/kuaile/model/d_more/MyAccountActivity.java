/*
 * Shows the signed-in member's profile (portrait, nickname, phone, email) and lets each field be
 * edited. onCreate wires the views and calls setData, which fetches the member detail JSON and
 * fills the text views. Each edit row opens its own activity with request code 0 and passes the
 * current value. onActivityResult then tells the replies apart by result code and updates the
 * matching text view locally. The portrait path instead uploads MyApp.portrait as multipart data
 * and refreshes both this screen's image and the shared MyApp.minePhoto view when the server
 * reports success.
 */
package com.galsadex.kuaile.model.d_more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.upload.LoadControler;
import com.android.http.upload.RequestMap;
import com.android.http.upload.UploadRequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.listener.GetPictureListenerForOnePicture;
import com.galsadex.kuaile.util.BitmapDrawableByteInputStream;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends Activity {
	Context context;
	Activity activity;
	// 头像
	String url = MyApp.IPPath
			+ "member/portrait/edit?key=API_KEY_PLACEHOLDER";
	/**
	 * Handle returned by the last portrait upload post; it is only assigned, never read in this
	 * class.
	 */
	LoadControler mLoadControler = null;
	TextView nicknameDisplay;
	TextView phoneDisplay;
	TextView emailDisplay;
	/**
	 * Whether the member already has a password, taken from the detail response and forwarded to
	 * the password screen; it stays false until setData's response arrives.
	 */
	boolean isPwd;
	@Override
	protected void onStart() {
		super.onStart();
		// Reports a screen view to Google Analytics each time the activity becomes visible, not
		// only on first creation.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set(Fields.SCREEN_NAME, "[Android]Personal Infro");
		easyTracker.send(MapBuilder.createAppView().build());

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		context = this;
		activity = this;
		nicknameDisplay = ((TextView)findViewById(R.id.nicknameDisplay));
		phoneDisplay = ((TextView)findViewById(R.id.phoneDisplay));
		emailDisplay = ((TextView)findViewById(R.id.emailDisplay));
		
		findViewById(R.id.image1).setOnClickListener(backListener);
		findViewById(R.id.personalInformationBack).setOnClickListener(backListener);
		findViewById(R.id.changeHeadPortrait).setOnClickListener(new GetPictureListenerForOnePicture(context,this));
		// Runs after the three display fields are bound, because the response callback writes into
		// them.
		setData();
		findViewById(R.id.nickname).setOnClickListener(changeNicknameListener);
		findViewById(R.id.phone).setOnClickListener(changePhoneListener);
		findViewById(R.id.password).setOnClickListener(changePasswordListener);
		findViewById(R.id.email).setOnClickListener(changeEmailListener);
	}
	/**
	 * Queues one GET for the member detail, keyed by MyApp.userId, and shows a cancelable progress
	 * dialog until the reply or an error arrives.
	 */
	private void setData(){
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);	
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() { 
			@Override
			public void onResponse(JSONObject response) {
				ImageLoader imageLoader=RequestManager.getImageLoader();
				CircleNetworkImageView headPortrait = (CircleNetworkImageView) findViewById(R.id.headPortrait);
				try {
					// Reads the keys in order, so a missing key throws and leaves every later
					// field untouched.
					isPwd=response.getBoolean("isPwd");
					headPortrait.setImageUrl(GetImagePath.getImagePath(response.getString("photo"), 140, 140), imageLoader);
					String nickname=response.getString("nickName");
					// org.json's getString turns a JSON null into the text "null", so this keeps
					// the layout's default text rather than showing that word.
					if(!"null".equals(nickname))
						nicknameDisplay.setText(nickname);
					String phone=response.getString("phone");
					if(!"null".equals(phone))
						phoneDisplay.setText(phone);
					String email=response.getString("email");
					if(!"null".equals(email))
						emailDisplay.setText(email);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				// Placed outside the try so the dialog is dismissed even when parsing fails part
				// way.
				if(progressDialog!=null)progressDialog.dismiss();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() { 
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(progressDialog!=null)progressDialog.dismiss();
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		String address = MyApp.IPPath + "member/detail?key=API_KEY_PLACEHOLDER&memberId="
				+ MyApp.userId;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(address,null,listener, errorListener); 		
		RequestManager.addRequest(jsonObjectRequest, context);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, so it cannot clash with the custom result codes 2 to 5 that the edit
		// screens return.
		if(resultCode==Activity.RESULT_OK){
			//上传头像
			if(requestCode==1){
				UploadRequestManager.RequestListener requestListener=new UploadRequestManager.RequestListener(){
					@Override
					public void onRequest() {
			
					}
					@Override
					public void onSuccess(String result, String url, int windowId) {
						
						try {
							JSONObject jObject = new JSONObject(result);
							// Only a statusCode of 1 updates the images; any other value is
							// silently ignored, while parse errors show the error toast.
							if(jObject.getInt("statusCode")==1){
								ImageLoader imageLoader=RequestManager.getImageLoader();
								CircleNetworkImageView circleNetworkImageView = (CircleNetworkImageView) findViewById(R.id.headPortrait);
								circleNetworkImageView.setImageUrl(GetImagePath.getImagePath(jObject.getString("photoName"), 140, 140), imageLoader);
								// Also refreshes the portrait held in MyApp, if one is registered,
								// so the other screen shows the new photo without reloading.
								if(MyApp.minePhoto!=null)
									MyApp.minePhoto.setImageUrl(GetImagePath.getImagePath(jObject.getString("photoName"), 140, 140), imageLoader);
							}
						}catch(Exception e){
					
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
						}
			
					}
					@Override
					public void onError(String error, String url, int windowId) {
					
						Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
					}
				};
		        RequestMap mRequestMap = new RequestMap();
				// The member id is sent as a form field next to the image part named headPortrait.
				mRequestMap.put("createPersonId", MyApp.userId+"");
				InputStream mImputStream = BitmapDrawableByteInputStream.getInstance().Bitmap2InputStream(MyApp.portrait);
				System.out.println("运行到");
				mRequestMap.put("headPortrait", mImputStream, "photo.jpg");
				mLoadControler = UploadRequestManager.getInstance().post(url, mRequestMap, requestListener, 3);
			}
			
		}else if(resultCode==2){
			//昵称
			String newNickname = data.getStringExtra("newNickname");
			nicknameDisplay.setText(newNickname);
		}else if(resultCode==3){
			//电话
			String newPhone = data.getStringExtra("phoneNumber");
			phoneDisplay.setText(newPhone);
		}else if(resultCode==5){
			//邮箱
			emailDisplay.setText(data.getStringExtra("email"));
		}
		else if(resultCode==4){
			//密码
			final int statusCode = data.getIntExtra("statusCode", 0);
			// A password change has nothing to display, so a statusCode of 1 only shows a
			// confirmation toast.
			if(statusCode==1){
				Toast.makeText(context, "您已使用新的密码", Toast.LENGTH_SHORT).show();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	View.OnClickListener changePasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isPwd", isPwd);
			intent.setClass(context,More4_ChangePasswordActivity.class);
			startActivityForResult(intent, 0);
		}
	};
	View.OnClickListener changePhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context,More4_ChangePhoneActivity.class);
			// Passes the shown text as a CharSequence so the edit screen can prefill it.
			intent.putExtra("phoneNumber", phoneDisplay.getText());
			startActivityForResult(intent, 0);
		}
	};
	View.OnClickListener changeEmailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context,More4_ChangeEmailActivity.class);
			intent.putExtra("email", emailDisplay.getText());
			startActivityForResult(intent, 0);
		}
	};
	View.OnClickListener changeNicknameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context,More4_ChangeNicknameActivity.class);
			intent.putExtra("nickname", nicknameDisplay.getText());
			startActivityForResult(intent, 0);
		}
	};
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
