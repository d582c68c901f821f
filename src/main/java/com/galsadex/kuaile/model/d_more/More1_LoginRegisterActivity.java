package com.galsadex.kuaile.model.d_more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.util.GetLoginKeyAndLink;
import com.galsadex.kuaile.util.MyEncrypt;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in and register on one screen. Both modes first fetch a login key (GetLoginKeyAndLink),
 * encrypt the password with it, and post with guidKey. On success the member is kept in MyApp and
 * in the "user" preferences, and the screen closes with RESULT_OK.
 */
public class More1_LoginRegisterActivity extends Activity {

	Context context;

	boolean isRegister;
	String encryptPassword;

	TextView title, loginTab, registerTab;
	EditText account, nickname, password, confirmPassword;
	Button send;

	String loginUrl = MyApp.IPPath+"member/login?key=YOUR_API_KEY";
	String registerUrl = MyApp.IPPath+"member/register?key=YOUR_API_KEY";

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd","[Android]Login");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more1_login_register);

		context = this;

		title = (TextView)findViewById(R.id.title);
		loginTab = (TextView)findViewById(R.id.loginTab);
		registerTab = (TextView)findViewById(R.id.registerTab);
		account = (EditText)findViewById(R.id.account);
		nickname = (EditText)findViewById(R.id.nickname);
		password = (EditText)findViewById(R.id.password);
		confirmPassword = (EditText)findViewById(R.id.confirmPassword);
		send = (Button)findViewById(R.id.send);

		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		loginTab.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setMode(false);
			}

		});
		registerTab.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setMode(true);
			}

		});
		send.setOnClickListener(sendListener);

		setMode(false);
	}

	/**
	 * Login shows account and password; register adds nickname and the confirm field.
	 */
	private void setMode(boolean register){
		isRegister = register;
		int visibility = register ? View.VISIBLE : View.GONE;
		nickname.setVisibility(visibility);
		confirmPassword.setVisibility(visibility);
		// The chosen tab is drawn red, the other grey.
		loginTab.setTextColor(register ? 0xFF888888 : 0xFFE84C3D);
		registerTab.setTextColor(register ? 0xFFE84C3D : 0xFF888888);
		if(register){
			title.setText("\u6ce8\u518c");
			send.setText("\u6ce8\u518c");
			account.setHint("\u90ae\u7bb1");
		}else{
			title.setText("\u767b\u5f55");
			send.setText("\u767b\u5f55");
			account.setHint("\u90ae\u7bb1/\u624b\u673a\u53f7");
		}
	}

	OnClickListener sendListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			final String a = account.getText().toString().trim();
			final String p = password.getText().toString();
			final String n = nickname.getText().toString().trim();
			if(a.equals("")){
				Toast.makeText(context, isRegister ? "\u8bf7\u8f93\u5165\u90ae\u7bb1" : "\u8bf7\u8f93\u5165\u8d26\u53f7", Toast.LENGTH_SHORT).show();
			}else if(isRegister && n.equals("")){
				Toast.makeText(context, "\u8bf7\u8f93\u5165\u6635\u79f0", Toast.LENGTH_SHORT).show();
			}else if(p.equals("")){
				Toast.makeText(context, "\u8bf7\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			}else if(isRegister && p.length()<6){
				Toast.makeText(context, "\u5bc6\u7801\u81f3\u5c11\u4e3a6\u4f4d", Toast.LENGTH_SHORT).show();
			}else if(isRegister && confirmPassword.getText().toString().equals("")){
				Toast.makeText(context, "\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			}else if(isRegister && !p.equals(confirmPassword.getText().toString())){
				Toast.makeText(context, "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u6837\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
				confirmPassword.setText("");
			}else{
				final boolean register = isRegister;
				final ProgressDialog progressDialog = ProgressDialog.show(context, "", MyApp.in_hand);
				progressDialog.setCancelable(true);
				// The key request dismisses the dialog only on failure; every later path here
				// dismisses it itself.
				new GetLoginKeyAndLink(context, progressDialog){

					@Override
					public void getResult() {
						MyApp.loginKey = loginKey;
						MyApp.uuid = myUUID;
						new AsyncTask<Object, Object, Object>(){

							@Override
							protected Object doInBackground(Object... arg0) {
								MyEncrypt encrypt = new MyEncrypt(MyApp.loginKey, p);
								encryptPassword = encrypt.encrypt();
								return null;
							}

							@Override
							protected void onPostExecute(Object result) {
								RequestParams params = new RequestParams();
								params.put("guidKey", MyApp.uuid);
								params.put("password", encryptPassword);
								if(register){
									params.put("email", a);
									params.put("nickName", n);
								}else{
									params.put("account", a);
								}
								AsyncHttpClient client = new AsyncHttpClient();
								client.post(register ? registerUrl : loginUrl, params, new AsyncHttpResponseHandler(){

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										progressDialog.dismiss();
										try {
											JSONObject jsonObject = new JSONObject(new String(responseBody));
											if(jsonObject.getInt("statusCode")==1){
												loginSuccess(jsonObject.getLong("memberId"));
												Toast.makeText(context, register ? "\u6ce8\u518c\u6210\u529f" : "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										progressDialog.dismiss();
										Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
									}

								});
							}
						}.execute();
					}

				}.connect();
			}
		}
	};

	/**
	 * Keeps the member as MainActivity.IsExistCach and Mine read it back: "user" userId (> 0).
	 */
	private void loginSuccess(long memberId){
		MyApp.isLogin = true;
		MyApp.userId = memberId;
		SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		edit.putLong("userId", memberId);
		edit.commit();
		setResult(RESULT_OK);
		finish();
	}

	OnClickListener backListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}

	};
}
