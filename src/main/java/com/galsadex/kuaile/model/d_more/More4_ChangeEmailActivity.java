/*
 * Edits the member's email. onCreate fills the field from the incoming extra and remembers that
 * value as oldEmail; send posts memberId and the new address. Only a response with statusCode 1
 * returns the address to the caller and closes the screen. Every other outcome leaves the screen
 * open.
 */
package com.galsadex.kuaile.model.d_more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing the email. The current address arrives in the "email" extra (a CharSequence
 * from MyAccountActivity), and the new one goes back under the same key with result code 5.
 */
public class More4_ChangeEmailActivity extends Activity {
	
	Context context;
	
	EditText email;
	/**
	 * Never null, because a missing extra becomes the empty string; the comparison in sendListener
	 * relies on this.
	 */
	String oldEmail;
	
	String emailUrl = MyApp.IPPath+"member/email/edit?key=YOUR_API_KEY";

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd","[Android]Edit Email");
		easyTracker.send(MapBuilder.createAppView().build());
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more4_change_email);
		
		context = this;
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		
		email = (EditText)findViewById(R.id.email);
		CharSequence emailExtra = getIntent().getCharSequenceExtra("email");
		oldEmail = emailExtra == null ? "" : emailExtra.toString();
		email.setText(oldEmail);
		// Puts the cursor after the prefilled text.
		email.setSelection(email.getText().length());
		findViewById(R.id.send).setOnClickListener(sendListener);
	}
	
	OnClickListener sendListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			final String newEmail = email.getText().toString().trim();
			if(newEmail.equals("")){
				Toast.makeText(context, "邮箱不能为空", Toast.LENGTH_SHORT).show();
			}else if(oldEmail.equals(newEmail)){
				Toast.makeText(context, "邮箱未修改", Toast.LENGTH_SHORT).show();
			}else{
				AsyncHttpClient client = new AsyncHttpClient();
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							if(jsonObject.getInt("statusCode")==1){
								Intent intent = new Intent();
								intent.putExtra("email", newEmail);
								// The caller receives result code 5 with the new address under
								// "email"; Back finishes with no result.
								setResult(5,intent);
								finish();
								Toast.makeText(context, "邮箱修改成功",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A body that is not JSON or lacks a key is only logged, and the
							// screen stays open with no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network and HTTP errors show the generic error and keep the screen open.
						Toast.makeText(context, MyApp.error_hand,Toast.LENGTH_SHORT).show();
					}
					
				};
				RequestParams params =  new RequestParams();
				// The member id is the one loginSuccess keeps in MyApp.userId.
				params.put("memberId", MyApp.userId);
				params.put("email", newEmail);
				
				client.post(emailUrl, params, handler);
			}
		}
	};

	OnClickListener backListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
}
