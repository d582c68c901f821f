/*
 * Collects a spot name, an optional second name and an address, then posts them as a multipart
 * form to one of two server endpoints. The endpoint is chosen from the launching intent. onCreate
 * reads the intent extras, picks the URL and wires up the clear icons, back buttons, address
 * filler and send button. The send listener checks the input and builds the form on the UI thread,
 * then hands the POST to an AsyncTask. Its doInBackground returns the body text or null, and its
 * onPostExecute closes the progress dialog, shows the result and finishes the activity when the
 * server's statusCode is 1.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.listener.MyEditTextClearListener;
import com.galsadex.kuaile.listener.MyOnFocusChangeListener;
import com.galsadex.kuaile.listener.MyTextWatcher;
import com.galsadex.kuaile.util.GetCurrentAddress;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Near6_AddNewSpotActivity extends Activity {
	Context context;
	/**
	 * Filled from the "location" shared preferences each time send is pressed; only the nearby
	 * branch sends them.
	 */
	String mLatitude="",mLongitude="";
	/**
	 * Chooses both the endpoint and the location fields sent: regionId in city mode, lat and lng
	 * otherwise.
	 */
	boolean isAtCity;
	EditText spotNameEditText,spotChineseNameEditText,spotAddressEditText;
	ImageView clear1,clear2;
	Button automaticGetSpotAddressButton;
	/**
	 * Defaults to -1 when the intent lacks the extra; in city mode it is sent as text, so a
	 * missing extra sends "-1".
	 */
	long cityId;
	String addNewSpotUrl;

	@Override
	protected void onStart() {
		// Uses the context field set in onCreate, which Android runs before onStart.
		EasyTracker easyTracker = EasyTracker.getInstance(this.context);
		easyTracker.set("&cd", "[Android]Edit Scenic");
		// send view
		easyTracker.send(MapBuilder.createAppView().build());

		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near6_add_new_spot);
		context=this;
		Intent it=getIntent();
		isAtCity=it.getBooleanExtra("isAtCity", false);
		cityId=it.getLongExtra("cityId", -1);
		if(isAtCity){
			// The URL is fixed here, once per activity instance, and reused for every send.
			addNewSpotUrl=MyApp.IPPath+"city/scenic/add?key=YOUR_API_KEY";
		}else{
			addNewSpotUrl=MyApp.IPPath+"location/nearby/scenic/add?key=YOUR_API_KEY";
		}
		spotNameEditText=(EditText) findViewById(R.id.spotName);
		spotChineseNameEditText=(EditText) findViewById(R.id.spotChineseName);
		spotAddressEditText=(EditText) findViewById(R.id.spotAddress);

		clear1=(ImageView) findViewById(R.id.clear1);
		clear2=(ImageView) findViewById(R.id.clear2);

		// Each name field shows or hides its clear icon as text and focus change, and tapping the
		// icon empties that field; the address field has no clear icon.
		spotNameEditText.addTextChangedListener(new MyTextWatcher(clear1));
		spotNameEditText.setOnFocusChangeListener(new MyOnFocusChangeListener(spotNameEditText, clear1));
		clear1.setOnClickListener(new MyEditTextClearListener(spotNameEditText));

		spotChineseNameEditText.addTextChangedListener(new MyTextWatcher(clear2));
		spotChineseNameEditText.setOnFocusChangeListener(new MyOnFocusChangeListener(spotChineseNameEditText,clear2));
		clear2.setOnClickListener(new MyEditTextClearListener(spotChineseNameEditText));
		findViewById(R.id.back1).setOnClickListener(backButtonListener);
		findViewById(R.id.back2).setOnClickListener(backButtonListener);
		findViewById(R.id.automaticGetSpotAddressButton).setOnClickListener(automaticGetSpotAddressListener);
		findViewById(R.id.sendButton).setOnClickListener(sendButtonListener);

	}
	OnClickListener automaticGetSpotAddressListener=new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Fills spotAddressEditText with the device's current address, so the user need not
			// type it.
			new GetCurrentAddress(Near6_AddNewSpotActivity.this, spotAddressEditText).setCurrentAddress();

		}
	};
	OnClickListener sendButtonListener=new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			String spotName=spotNameEditText.getText().toString();


			String spotAddress=spotAddressEditText.getText().toString();
			// Name and address are required; the second name is not checked, so an empty one is
			// sent as an empty part.
			if(spotName.equals("")){
				Toast.makeText(context, "请填写景点名称", Toast.LENGTH_SHORT).show();	
				return;
			}
			if(spotAddress.equals("")){
				Toast.makeText(context, "请填写景点地址", Toast.LENGTH_SHORT).show();		
				return;
			}

			final String spotChinestName=spotChineseNameEditText.getText().toString();

			// Read at send time, so the newest stored position is used; if none was stored, the
			// literal defaults "91" and "181" are sent.
			SharedPreferences sharedPreferences=getSharedPreferences("location", Context.MODE_PRIVATE);
			mLatitude=sharedPreferences.getString("latitude", "91");
			mLongitude=sharedPreferences.getString("longitude","181");

			// Shown before the request starts; it is closed in onPostExecute or in the catch
			// blocks.
			final ProgressDialog progressDialog = ProgressDialog.show(Near6_AddNewSpotActivity.this, null, MyApp.in_hand);
			final HttpPost httpPost = new HttpPost(addNewSpotUrl);
			MultipartEntity me = new MultipartEntity (HttpMultipartMode.BROWSER_COMPATIBLE );
			final HttpClient httpClient = new DefaultHttpClient();
			httpPost.addHeader("charset", HTTP.UTF_8);
			try {
				// Both branches send name, chineseName, address and createPersonId; city mode adds
				// regionId, and nearby mode adds lng and lat.
				if(isAtCity){
				me.addPart("name", new StringBody(spotName,Charset.forName("utf-8")));
				me.addPart("chineseName", new StringBody(spotChinestName,Charset.forName("utf-8")));
				me.addPart("regionId", new StringBody(""+cityId,Charset.forName("utf-8")));
				me.addPart("address", new StringBody(spotAddress,Charset.forName("utf-8")));
				me.addPart("createPersonId", new StringBody(""+MyApp.userId,Charset.forName("utf-8")));

				httpPost.setEntity(me);
				}else{
				me.addPart("name", new StringBody(spotName,Charset.forName("utf-8")));
				me.addPart("chineseName", new StringBody(spotChinestName,Charset.forName("utf-8")));
				me.addPart("address", new StringBody(spotAddress,Charset.forName("utf-8")));
				me.addPart("lng", new StringBody(mLongitude,Charset.forName("utf-8")));
				me.addPart("createPersonId", new StringBody(""+MyApp.userId,Charset.forName("utf-8")));

				me.addPart("lat", new StringBody(mLatitude,Charset.forName("utf-8")));

					
				httpPost.setEntity(me);
				}
				// Moves the network call off the UI thread; httpClient, httpPost and
				// progressDialog are final so the anonymous task can capture them.
				new AsyncTask<Object, Object, String>() {

					@Override
					protected String doInBackground(Object... params) {

						String result=null;

						try {

							HttpResponse httpResponse = httpClient.execute(httpPost);
							HttpEntity httpEntity = httpResponse.getEntity();
							
							if (httpEntity != null) {
								// BufferedHttpEntity holds the whole body in memory, so the stream
								// below is read from that copy.
								HttpEntity httpEntity2 = new BufferedHttpEntity(httpEntity);
								InputStream inputStream = httpEntity2.getContent();
								byte[] bytes = new byte[1024];
								int count = 0;
								byte[] content = new byte[0];
								// read the whole response body into content
								while (true) {
									if ((count = inputStream.read(bytes)) <= 0) {
										break;
									}

									// Each read allocates a larger array and copies both parts; if
									// reads return 1024, 1024 and 452 bytes, content grows 0,
									// 1024, 2048, 2500.
									byte[] newContent = new byte[content.length + count];
									System.arraycopy(content, 0, newContent, 0, content.length);
									System.arraycopy(bytes, 0, newContent, content.length, count);
									content = newContent;
								}

								// Always decoded as UTF-8, whatever charset the response declares.
								result = new String(content, HTTP.UTF_8);
								if (inputStream != null) {
									inputStream.close();
								}
								// The connection manager is shut down on this success path and
								// again before the fallback return.
								httpClient.getConnectionManager().shutdown();
								return result;
							}
						} catch (IOException e) {
							if (progressDialog!= null) {
							progressDialog.dismiss();
							}
							e.printStackTrace();
						}
						// Result stays null when the response has no entity or an IOException
						// occurs; onPostExecute then dismisses the dialog and shows the error.
						httpClient.getConnectionManager().shutdown();
						return result;
					};
					@Override
					protected void onPostExecute(String result) {
						// Set on every completion, success or failure, before the result is
						// examined.
						MyApp.nearHaveRun=true;
						
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Null means the response had no entity or the request threw an
						// IOException.
						if (result == null) {
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject jsonObject=new JSONObject(result);
							// A statusCode of 1 finishes the activity and still shows the server's
							// message; any other code keeps the form open with that message. A
							// non-JSON body or missing keys fall to the generic error.
							if(jsonObject.getInt("statusCode")==1){
								finish();
								Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					};
				}.execute();

			} catch (Exception e) {
				// Catches failures while building the form parts or starting the task, so the
				// dialog does not stay on screen.
				if (progressDialog!= null) {
				progressDialog.dismiss();
				}
				e.printStackTrace();
			}
		}
	};
	OnClickListener backButtonListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both back buttons close the screen without sending anything.
			finish();

		}
	};

}
