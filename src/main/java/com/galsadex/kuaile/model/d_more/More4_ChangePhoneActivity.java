/*
 * Lets the user change their phone number. The "phoneNumber" extra prefills the field and is kept
 * as oldPhone, and the send button refuses empty or unchanged input with a toast. Otherwise it
 * posts MyApp.userId and the number to phoneUrl. On statusCode 1 the new number goes back under
 * "phoneNumber" with result code 3 and the activity finishes; other replies show the server's
 * message, and failed requests show MyApp.error_hand.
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

public class More4_ChangePhoneActivity extends Activity {
	
	Context context;
	
	EditText phone;
	/**
	 * Original number from the intent; a send is refused while the field text still equals it.
	 */
	String oldPhone;
	
	String phoneUrl = MyApp.IPPath+"member/phone/edit?key=YOUR_API_KEY";

	@Override
	protected void onStart() {
		super.onStart();
		// context is assigned in onCreate, which runs before onStart, so it is set here.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd","[Android]Edit Phone");
		easyTracker.send(MapBuilder.createAppView().build());
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more4_change_phone);
		
		context = this;
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		
		phone = (EditText)findViewById(R.id.phone);
		Intent intent = getIntent();
		String phoneNumber = intent.getStringExtra("phoneNumber");
		phone.setText(phoneNumber);
		oldPhone = phoneNumber;
		// Moves the cursor after the last digit so that editing continues at the end.
		phone.setSelection(phone.getText().length());
		findViewById(R.id.send).setOnClickListener(sendListener);
		
	}
	
	OnClickListener sendListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			final String newPhone = phone.getText().toString();
			// The empty check comes first, so a cleared field reports the empty message, not the
			// unchanged one.
			if(newPhone.equals("")){
				Toast.makeText(context, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			}else{ //ok
				if(oldPhone.equals(newPhone)){
					Toast.makeText(context, "\u624b\u673a\u53f7\u672a\u4fee\u6539", Toast.LENGTH_SHORT).show();
				}else{
					AsyncHttpClient client = new AsyncHttpClient();
					AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject jsonObject = new JSONObject(new String(responseBody));
								// Only statusCode 1 counts as success; any other value shows the
								// server's message.
								if(jsonObject.getInt("statusCode")==1){
									Intent intent = new Intent();
									// The number that was sent, not the field as it reads now.
									intent.putExtra("phoneNumber", newPhone);
									setResult(3,intent);
									finish();
									Toast.makeText(context, "\u624b\u673a\u53f7\u4fee\u6539\u6210\u529f",Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// An unparsable body or a missing statusCode shows the generic
								// error.
								Toast.makeText(context, MyApp.error_hand,Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A transport or HTTP failure shows the same generic text as an
							// unparsable body.
							Toast.makeText(context, MyApp.error_hand,Toast.LENGTH_SHORT).show();
						}
						
					};
					RequestParams params =  new RequestParams();
					params.put("memberId", MyApp.userId);
					// Read again within the same click handler, so it holds the same text as
					// newPhone.
					params.put("phone", phone.getText().toString());
					
					client.post(phoneUrl, params, handler);
				}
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
