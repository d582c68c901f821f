/*
 * Lets the user edit their nickname. The current value arrives in the "nickname" extra and fills
 * the text field, and the send button posts the edited value with MyApp.userId to nicknameUrl.
 * Input that is empty or equal to the old value is refused locally with a toast, and no request is
 * made. When the reply carries statusCode 1, MyApp.mineNickname is updated if it is set, the new
 * name goes back with result code 2 under "newNickname", and the activity finishes; any other
 * reply shows the server's message.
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

public class More4_ChangeNicknameActivity extends Activity {

	Context context;

	/**
	 * Value passed in by the caller; a send is refused while the field text still equals it. Since
	 * equals is called on the field text, a null here never matches and so blocks nothing.
	 */
	String oldNickname;
	EditText nickname;

	String nicknameUrl = MyApp.IPPath+"member/nickName/edit?key=YOUR_API_KEY";

	@Override
	protected void onStart() {
		super.onStart();
		// context is assigned in onCreate, which the platform runs before onStart, so it is
		// already set here.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd","[Android]Edit NickName");
		easyTracker.send(MapBuilder.createAppView().build());
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more4_change_nickname);

		context = this;
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		
		nickname = (EditText)findViewById(R.id.nickname);
		
		Intent intent = getIntent();
		oldNickname = intent.getStringExtra("nickname");
		
		nickname.setText(oldNickname);
		// Places the cursor after the last character so that typing continues the prefilled name.
		nickname.setSelection(nickname.getText().length());
		
		findViewById(R.id.send).setOnClickListener(sendListener);
	}
	
	OnClickListener sendListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			final String newNickname = nickname.getText().toString();
			// The empty check runs before the unchanged check, so a cleared field always reports
			// the empty message.
			if(newNickname.equals("")){
				Toast.makeText(context, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			}else if(newNickname.equals(oldNickname)){
				Toast.makeText(context, "\u7528\u6237\u540d\u65e0\u4fee\u6539", Toast.LENGTH_SHORT).show();
			}else{ //ok
				AsyncHttpClient client = new AsyncHttpClient();
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							// Only statusCode 1 counts as success; any other value falls through
							// to the server's own message.
							if(jsonObject.getInt("statusCode") == 1){
								Intent intent = new Intent();
								// The nickname that was sent, not the field as it reads now.
								intent.putExtra("newNickname", newNickname);
								// The shared nickname holder is updated only when it exists, so
								// the name shown elsewhere matches without a reload.
								if(MyApp.mineNickname!=null){
									MyApp.mineNickname.setText(newNickname);
								}
								setResult(2, intent);
								finish();
								Toast.makeText(context, "\u7528\u6237\u540d\u4fee\u6539\u6210\u529f",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A body that is not valid JSON, or lacks statusCode, shows the
							// generic error.
							Toast.makeText(context, MyApp.error_hand,Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport or HTTP failure shows the same generic text as an unparsable
						// body.
						Toast.makeText(context, MyApp.error_hand,Toast.LENGTH_SHORT).show();
					}
					
				};
				RequestParams params = new RequestParams();
				params.put("memberId", MyApp.userId+"");
				// Read again within the same click handler, so it holds the same text as
				// newNickname.
				params.put("nickName", nickname.getText().toString());
				
				client.post(nicknameUrl, params, handler);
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
