/*
 * Sets or changes the account password after local checks on the entered fields. The checks run on
 * the UI thread and stop at the first failure. A progress dialog is then shown, MyEncrypt builds
 * the encrypted values from MyApp.loginKey on an AsyncTask background thread, and onPostExecute
 * posts them with MyApp.uuid and MyApp.userId. Success is recognised by a fixed reply message, not
 * by a status code. It marks the app logged out and blanks the password stored in the "user"
 * preferences before the activity closes.
 */
package com.galsadex.kuaile.model.d_more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.util.MyEncrypt;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two modes, chosen by the "isPwd" extra. With true, the old password is required and sent to
 * passwordUrl. With false, or when the extra is absent, a password is set without the old one
 * through setPasswordUrl. Success returns result code 4.
 */
public class More4_ChangePasswordActivity extends Activity {
	
	Context context;
	
	/**
	 * Set once in onCreate from the intent and read on every send click to choose between the two
	 * branches.
	 */
	boolean isPwd;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the latter only after
	 * the former returns, so the posted values are the ones just computed. Each new send
	 * overwrites them.
	 */
	String encryptOldPassword, encryptConfrimPassword;
	
	EditText oldP, newP, confirmP;
	
	String passwordUrl = MyApp.IPPath+"member/password/edit?key=YOUR_API_KEY";
	
	String setPasswordUrl = MyApp.IPPathV2+"member/password/editWithoutOld?key=YOUR_API_KEY";
	
	@Override
	protected void onStart() {
		super.onStart();
		// context is assigned in onCreate, which runs before onStart, so it is set when the
		// tracker is fetched.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd","[Android]Edit Password");
		easyTracker.send(MapBuilder.createAppView().build());
		//Analytics Code
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more4_change_password);
		
		context = this;
		
		oldP = (EditText)findViewById(R.id.oldPassword);
		newP = (EditText)findViewById(R.id.newPassword);
		confirmP = (EditText)findViewById(R.id.confirmPassword);
		
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		findViewById(R.id.send).setOnClickListener(sendListener);
		
		// A missing extra yields false, which selects the set-without-old-password mode.
		isPwd = getIntent().getBooleanExtra("isPwd", false);
		if(!isPwd){
			// A non-focusable field cannot take typing; the click listener below shows a toast in
			// its place.
			oldP.setFocusable(false);
			oldP.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u65e7\u5bc6\u7801", Toast.LENGTH_SHORT).show();
				}
				
			});
		}else{
			// In change mode the field stays editable, and its value is required before anything
			// is sent.
			oldP.setEnabled(true);
		}
	}
	
	OnClickListener sendListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Each check shows its own toast and returns nothing further, so at most one message
			// appears per tap and no request is made until every check passes.
			if(isPwd){
				final String oldPassword = oldP.getText().toString();
				if(oldPassword.equals("")){
					Toast.makeText(context, "\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801", Toast.LENGTH_SHORT).show();
				}else{
					String newPassword = newP.getText().toString();
					if(newPassword.equals("")){
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801", Toast.LENGTH_SHORT).show();
					}else{
						// The minimum length is 6: "12345" stops here, while "123456" goes on to
						// the confirm field.
						if(newPassword.length()<6){
							Toast.makeText(context, "\u5bc6\u7801\u81f3\u5c11\u4e3a6\u4f4d", Toast.LENGTH_SHORT).show();
						}else{
							final String confrimPassword = confirmP.getText().toString();
							if(confrimPassword.equals("")){
								Toast.makeText(context, "\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u5bc6\u7801", Toast.LENGTH_SHORT).show();
							}else{
								// The confirm field has the same minimum of its own, so a short
								// confirmation is reported before the mismatch check is reached.
								if(confrimPassword.length()<6){
									Toast.makeText(context, "\u5bc6\u7801\u81f3\u5c11\u4e3a6\u4f4d", Toast.LENGTH_SHORT).show();
								}else{
									// The dialog opens before the equality check, so the mismatch
									// branch below has to dismiss it. Cancelling it only closes
									// the dialog, since nothing here listens for cancellation and
									// the task and request carry on.
									final ProgressDialog progressDialog = ProgressDialog.show(context, "", MyApp.in_hand);
									progressDialog.setCancelable(true);
									
									// Only exact equality is compared. For example, "abc123" and
									// "abc124" both pass the length checks and then reach the else
									// branch, which closes the dialog and clears only the confirm
									// field.
									boolean sameNewPassword = newPassword.equals(confrimPassword);
									if(sameNewPassword){
									
										new AsyncTask<Object, Object, Object>(){

											@Override
											protected Object doInBackground(
													Object... arg0) {
												// Encryption runs off the UI thread; the old and the
												// new password each get their own MyEncrypt built
												// from MyApp.loginKey.
												MyEncrypt encrypt = new MyEncrypt(MyApp.loginKey, oldPassword);
												encryptOldPassword = encrypt.encrypt();
												MyEncrypt encrypt2 = new MyEncrypt(MyApp.loginKey, confrimPassword);
												encryptConfrimPassword = encrypt2.encrypt();
												return null;
											}

											@Override
											protected void onPostExecute(
													Object result) {
												// Runs on the UI thread once doInBackground has
												// returned, so both encrypted fields are set when
												// the request is built.
												AsyncHttpClient client = new AsyncHttpClient();
												AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

													@Override
													public void onSuccess(
															int statusCode,
															Header[] headers,
															byte[] responseBody) {
														// The dialog is closed first, so it goes away
														// whatever the body holds.
														progressDialog.dismiss();
														try {
															JSONObject jsonObject = new JSONObject(new String(responseBody));
															// Success means the "message" text equals a fixed
															// string exactly; any other message is shown to the
															// user as is.
															if(jsonObject.getString("message").equals("\u60a8\u5df2\u4f7f\u7528\u65b0\u7684\u5bc6\u7801")){
																//\u4fee\u6539\u6210\u529f
																Intent intent = new Intent();
																// The caller receives result code 4, with the
																// "statusCode" extra set to 1.
																intent.putExtra("statusCode", 1);
																setResult(4,intent);
																finish();
																// After a successful change the app is marked logged
																// out, and the "password" entry in the "user"
																// preferences is replaced by an empty string; commit
																// writes it at once.
																MyApp.isLogin = false;
																SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
																SharedPreferences.Editor edit = user.edit();
																try {
																	edit.putString("password","");
																} catch (Exception e) {
																	e.printStackTrace();
																}
																edit.commit();
															}else{
																Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
															}
														} catch (JSONException e) {
															// Reached when the body is not valid JSON or has no
															// "message" key.
															Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
															e.printStackTrace();
														} 
													}

													@Override
													public void onFailure(
															int statusCode,
															Header[] headers,
															byte[] responseBody,
															Throwable error) {
														progressDialog.dismiss();
														// Any transport or HTTP failure closes the dialog
														// and shows the generic text.
														Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
													}
													
												};
												
												RequestParams params = new RequestParams();
												// Only the encrypted values go into the request,
												// together with MyApp.uuid as guidKey and
												// MyApp.userId as memberId.
												params.put("guidKey", MyApp.uuid);
												params.put("memberId", MyApp.userId);
												params.put("oldPassword", encryptOldPassword);
												params.put("password", encryptConfrimPassword);
												
												client.post(passwordUrl, params, handler);
											}
										}.execute();
									}else{
										// The mismatch case ends here: the dialog closes at once
										// and only the confirm field is cleared, so the new
										// password stays for a retry.
										progressDialog.dismiss();
										Toast.makeText(context, "\u4e24\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\u4e0d\u4e00\u6837\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
										confirmP.setText("");
									}
								}
							}
						}
					}
				}
			}else{
				// Set mode repeats the new and confirm checks in the same order but has no
				// old-password step.
				final String newPassword = newP.getText().toString();
				if(newPassword.equals("")){
					Toast.makeText(context, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801", Toast.LENGTH_SHORT).show();
				}else{
					if(newPassword.length()<6){
						Toast.makeText(context, "\u5bc6\u7801\u81f3\u5c11\u4e3a6\u4f4d", Toast.LENGTH_SHORT).show();
					}else{
						final String confrimPassword = confirmP.getText().toString();
						if(confrimPassword.equals("")){
							Toast.makeText(context, "\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u5bc6\u7801", Toast.LENGTH_SHORT).show();
						}else{
							if(confrimPassword.length()<6){
								Toast.makeText(context, "\u5bc6\u7801\u81f3\u5c11\u4e3a6\u4f4d", Toast.LENGTH_SHORT).show();
							}else{
								
								final ProgressDialog progressDialog = ProgressDialog.show(context, "", MyApp.in_hand);
								progressDialog.setCancelable(true);
								
								boolean sameNewPassword = newPassword.equals(confrimPassword);
								if(sameNewPassword){
								
									new AsyncTask<Object, Object, Object>(){

										@Override
										protected Object doInBackground(
												Object... arg0) {
											// Only the confirmed password is encrypted here; it
											// equals the new one, because the equality check has
											// already passed.
											MyEncrypt encrypt2 = new MyEncrypt(MyApp.loginKey, confrimPassword);
											encryptConfrimPassword = encrypt2.encrypt();
											return null;
										}

										@Override
										protected void onPostExecute(
												Object result) {
											AsyncHttpClient client = new AsyncHttpClient();
											AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														byte[] responseBody) {
													progressDialog.dismiss();
													try {
														JSONObject jsonObject = new JSONObject(new String(responseBody));
														// Same success test and cleanup as in change mode,
														// so the same result code 4 reaches the caller.
														if(jsonObject.getString("message").equals("\u60a8\u5df2\u4f7f\u7528\u65b0\u7684\u5bc6\u7801")){
															//\u4fee\u6539\u6210\u529f
															Intent intent = new Intent();
															intent.putExtra("statusCode", 1);
															setResult(4,intent);
															finish();
															MyApp.isLogin = false;
															SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
															SharedPreferences.Editor edit = user.edit();
															try {
																edit.putString("password","");
															} catch (Exception e) {
																e.printStackTrace();
															}
															edit.commit();
														}else{
															Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
														}
													} catch (JSONException e) {
														Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
														e.printStackTrace();
													} 
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														byte[] responseBody,
														Throwable error) {
													progressDialog.dismiss();
													Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
												}
												
											};
											
											RequestParams params = new RequestParams();
											params.put("guidKey", MyApp.uuid);
											params.put("memberId", MyApp.userId);
											// This mode sends no oldPassword, and it posts to
											// setPasswordUrl, which is built on MyApp.IPPathV2
											// rather than IPPath.
											params.put("password", encryptConfrimPassword);
											
											client.post(setPasswordUrl, params, handler);
										}
									}.execute();
								}else{
									progressDialog.dismiss();
									Toast.makeText(context, "\u4e24\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\u4e0d\u4e00\u6837\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
									confirmP.setText("");
								}
							}
						}
					}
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
