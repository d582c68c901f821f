/*
 * Drives one form that switches between two modes through setMode, which keeps the current mode in
 * isRegister. A tap on send checks the fields, then chains three asynchronous steps: the key
 * request, an AsyncTask that encrypts the password off the main thread, and a form post whose
 * handler decides the outcome. The encrypted password passes from the AsyncTask's background half
 * to its main-thread half through the encryptPassword field. The key and guid pass through MyApp's
 * static fields. loginSuccess is the only path that stores the member and closes the screen with a
 * result.
 */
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

	/**
	 * Set in onCreate; onStart reads it for the tracker, which works because onCreate always runs
	 * before onStart.
	 */
	Context context;

	boolean isRegister;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
	 * first, so the post sees this request's value.
	 */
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

		// Opens in login mode, so the nickname and confirm fields start hidden.
		setMode(false);
	}

	/**
	 * Login shows account and password; register adds nickname and the confirm field.
	 */
	private void setMode(boolean register){
		isRegister = register;
		// GONE rather than INVISIBLE, so hidden fields take no room in the layout.
		int visibility = register ? View.VISIBLE : View.GONE;
		nickname.setVisibility(visibility);
		confirmPassword.setVisibility(visibility);
		// The chosen tab is drawn red, the other grey.
		loginTab.setTextColor(register ? 0xFF888888 : 0xFFE84C3D);
		registerTab.setTextColor(register ? 0xFFE84C3D : 0xFF888888);
		if(register){
			title.setText("注册");
			send.setText("注册");
			account.setHint("邮箱");
		}else{
			title.setText("登录");
			send.setText("登录");
			account.setHint("邮箱/手机号");
		}
	}

	OnClickListener sendListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Account and nickname are trimmed but the password is not, so spaces in a password
			// count toward the six-character minimum.
			final String accountText = account.getText().toString().trim();
			final String passwordText = password.getText().toString();
			final String nicknameText = nickname.getText().toString().trim();
			// Checks run in order and stop at the first failure, with one toast each; login mode
			// applies only the empty-account and empty-password checks. Example: registering with
			// a five-character password shows only the length toast, even if the confirm field is
			// empty.
			if(accountText.equals("")){
				Toast.makeText(context, isRegister ? "请输入邮箱" : "请输入账号", Toast.LENGTH_SHORT).show();
			}else if(isRegister && nicknameText.equals("")){
				Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
			}else if(passwordText.equals("")){
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			}else if(isRegister && passwordText.length()<6){
				Toast.makeText(context, "密码至少为6位", Toast.LENGTH_SHORT).show();
			}else if(isRegister && confirmPassword.getText().toString().equals("")){
				Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
			}else if(isRegister && !passwordText.equals(confirmPassword.getText().toString())){
				Toast.makeText(context, "两次输入密码不一样，请重新输入", Toast.LENGTH_SHORT).show();
				// Clears only the confirm field so the user retypes it; the password field keeps
				// its text.
				confirmPassword.setText("");
			}else{
				// Captures the mode at tap time, so switching tabs while the requests run does not
				// change the URL or parameters used.
				final boolean register = isRegister;
				final ProgressDialog progressDialog = ProgressDialog.show(context, "", MyApp.in_hand);
				// Back can dismiss the dialog, but nothing here cancels the requests, so their
				// handlers still run.
				progressDialog.setCancelable(true);
				// The key request dismisses the dialog only on failure; every later path here
				// dismisses it itself.
				new GetLoginKeyAndLink(context, progressDialog){

					@Override
					public void getResult() {
						// Stored before the encryption starts, because doInBackground reads the
						// key from MyApp.
						MyApp.loginKey = loginKey;
						MyApp.uuid = myUUID;
						new AsyncTask<Object, Object, Object>(){

							@Override
							protected Object doInBackground(Object... arg0) {
								// Runs on the background thread and leaves its result in
								// encryptPassword; the returned null is unused.
								MyEncrypt encrypt = new MyEncrypt(MyApp.loginKey, passwordText);
								encryptPassword = encrypt.encrypt();
								return null;
							}

							@Override
							protected void onPostExecute(Object result) {
								RequestParams params = new RequestParams();
								params.put("guidKey", MyApp.uuid);
								params.put("password", encryptPassword);
								// Register sends the account as email plus nickName; login sends
								// it as account. Both send guidKey and the encrypted password.
								if(register){
									params.put("email", accountText);
									params.put("nickName", nicknameText);
								}else{
									params.put("account", accountText);
								}
								AsyncHttpClient client = new AsyncHttpClient();
								client.post(register ? registerUrl : loginUrl, params, new AsyncHttpResponseHandler(){

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										// Dismissed before parsing, so every outcome below,
										// including a JSON error, leaves no dialog on screen.
										progressDialog.dismiss();
										try {
											JSONObject jsonObject = new JSONObject(new String(responseBody));
											// statusCode 1 in the body means success whatever the
											// HTTP status; any other value shows the server's
											// message field.
											if(jsonObject.getInt("statusCode")==1){
												loginSuccess(jsonObject.getLong("memberId"));
												Toast.makeText(context, register ? "注册成功" : "登录成功", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											// A body that is not JSON, or that lacks one of the
											// keys read above, ends here with the generic error
											// toast.
											e.printStackTrace();
											Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										// Network and HTTP errors also dismiss the dialog before
										// showing the generic error.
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
		// Sets the in-memory state first, then persists userId; commit writes synchronously, so
		// the value is stored before finish returns the result.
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
			// Leaves without setting a result, so the caller receives RESULT_CANCELED.
			finish();
		}

	};
}
