/*
 * Lets the user edit a scenic spot's opening hours and send the change. onCreate reads the spot id
 * and current hours from the launching Intent and pre-fills the text field. The send listener
 * rejects empty or unchanged text, then posts id, updatePersonId and businessHours as form
 * parameters; on success it shows the server's message and closes, on failure it shows a generic
 * error and stays open.
 */
package com.galsadex.kuaile.model.c_mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//编辑开放时间
public class Correct_OpenHourseActivity extends Activity {

	// 上下文
	Context context;
	EditText editText;
	// 地址
	String url;
	// 对应的id
	long id;
	// 景区原开放时间
	String businessHours;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correct__open_hourse);
		context = this;
		url = MyApp.IPPath
				+ "scenic/businessHours/edit?key=" + "YOUR_API_KEY";
		editText = (EditText) findViewById(R.id.openHourseEditText);
		Intent intent = getIntent();
		// -1 marks a missing "id" extra; the send listener then refuses to post.
		id = intent.getLongExtra("id", -1);
		// If the extra is missing this is null, and any non-empty entry then counts as changed,
		// since equals(null) is false.
		businessHours = intent.getStringExtra("businessHours");
		editText.setText(businessHours);
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		findViewById(R.id.send).setOnClickListener(sendListener);
	}

	// 发送监听
	OnClickListener sendListener = new OnClickListener() {
		public void onClick(View v) {
			String businessHouresStr = editText.getText().toString();
			if (!businessHouresStr.equals("")) {
				if (!businessHouresStr.equals(businessHours)) {
					AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
					AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject jsonObject = new JSONObject(
										new String(responseBody));
								Toast.makeText(context,
										jsonObject.getString("message"),
										Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs even when the body is not valid JSON, so any success status
							// closes the screen.
							finish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(context, MyApp.error_hand,
									Toast.LENGTH_SHORT).show();
						}
					};
					RequestParams requestParams = new RequestParams();
					// Checked before any request is made, so a missing id shows the error and
					// nothing is sent.
					if (id != -1) {
						requestParams.put("id", "" + id);
					} else {
						Toast.makeText(context, MyApp.error_hand,
								Toast.LENGTH_SHORT).show();
						return;
					}
					requestParams.put("updatePersonId", MyApp.userId);
					requestParams.put("businessHours", businessHouresStr);
					asyncHttpClient.post(url, requestParams,
							asyncHttpResponseHandler);
				} else {
					Toast.makeText(context, "该开放时间与原开放时间相同",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请填写开放时间", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 返回键监听
	OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
