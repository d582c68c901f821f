/*
 * Lets a user fill in a form for a new restaurant and submits it to the server as a multipart
 * POST. The launching intent's isAtCity flag picks one of two endpoints and field sets in
 * onCreate, and sendListener follows that choice. The cuisine field is filled from a server list,
 * fetched through Volley and shown as a picker dialog that also records the matching id. The
 * address can be filled automatically, and coordinates fall back to the "location" shared
 * preferences. The POST runs in an AsyncTask whose JSON reply either closes the screen or shows
 * the server's message.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.http.upload.LoadControler;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.CookingStyleBean;
import com.galsadex.kuaile.bean.MenuAndCookingStyleBean;
import com.galsadex.kuaile.util.GetCurrentAddress;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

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

public class Near6_AddNewRestaurantActivity extends Activity {
	EditText restaurantNameEditText, styleOfCookingEditText,
			spotAddressEditText, restaurantBriefEditText,restaurantChineseNameEditText,
			restaurantPhoneEditText,featureLabelEditText,businessTimeEditText,trafficLineEditText;
	/**
	 * Id of the cuisine last picked in the dialog; it stays 0 if the user never picks one, and
	 * that value is still sent.
	 */
	int cookingStyleId;
	Context context;
	Button getCookingOfStyleButton,automaticGetSpotAddressButton;
	private LoadControler mLoadControler = null;
	String getStyleOfCookingUrl = MyApp.IPPath
			+ "dropdownitemdata?key=YOUR_API_KEY";
	String addNewRestaurantUrl;
	ProgressDialog styleOfCookingProgressDialog,addressProgressDialog;
	/**
	 * Coordinates start empty and are only filled from shared preferences when a send finds either
	 * one empty.
	 */
	String mLatitude="",mLongitude="",address,lat,lng;
	boolean isAtCity;
	/**
	 * Set from the intent in onCreate; -1 when the extra is absent. Only the city variant sends
	 * it.
	 */
	long cityId;
	
	/**
	 * Also attached to the cuisine EditText itself, so tapping the field opens the same picker as
	 * the button.
	 */
	OnClickListener getStyleOfCooking = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final ProgressDialog progressDialog = ProgressDialog
					.show(context, null, MyApp.in_hand);
			progressDialog.setCanceledOnTouchOutside(true);
			Listener<MenuAndCookingStyleBean> res = new Listener<MenuAndCookingStyleBean>() {

				@Override
				public void onResponse(MenuAndCookingStyleBean response) {
					progressDialog.dismiss();
					ArrayList<CookingStyleBean> cookingStyleList = response
							.getCuisineStyleList();
					// Names and ids are built as parallel lists, so the dialog's selected index
					// maps to both; for example, item 2 gives the third name and the third id.
					ArrayList<String> cookingStyles = new ArrayList<String>();
					final ArrayList<Integer> cookingStyleIds = new ArrayList<Integer>();
					for (int i = 0; i < cookingStyleList.size(); i++) {
						cookingStyles.add(cookingStyleList.get(i).getName());
						cookingStyleIds
								.add(cookingStyleList.get(i).getId());
					}
					final String[] cookingStylesArray = cookingStyles
							.toArray(new String[] {});
					new AlertDialog.Builder(context)
							.setItems(cookingStylesArray,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											styleOfCookingEditText
													.setText(cookingStylesArray[which]);
											cookingStyleId = cookingStyleIds
													.get(which);
										}
									}).create().show();
				}
			};
			// On a failed fetch the progress dialog is only dismissed; no picker appears and the
			// field is left unchanged.
			Response.ErrorListener err = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
				}
			};
			GsonRequest<MenuAndCookingStyleBean> gsonRequest = new GsonRequest<MenuAndCookingStyleBean>(
					getStyleOfCookingUrl, MenuAndCookingStyleBean.class, res,
					err);
			RequestManager.addRequest(gsonRequest,
					context);

		}
	};

	OnClickListener automaticGetSpotAddressListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fills spotAddressEditText with the current address through the helper.
			GetCurrentAddress getCurrentAddress = new GetCurrentAddress(
					context, spotAddressEditText);
			getCurrentAddress.setCurrentAddress();
		}
	};

	/**
	 * Validates the required fields in order (name, cuisine, address, brief), showing a toast and
	 * returning at the first empty one; the remaining fields are optional and may be sent as empty
	 * strings.
	 */
	OnClickListener sendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final String restaurantName = restaurantNameEditText.getText()
					.toString();
			if (restaurantName.equals("")) {
				Toast.makeText(context, "请填写餐厅厅名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the visible text is checked here, so text typed without using the picker still
			// passes, with whatever cookingStyleId was last set.
			if (styleOfCookingEditText.getText().toString().equals("")) {
				Toast.makeText(context, "请填写餐厅菜系", Toast.LENGTH_SHORT).show();
				return;
			}
			final String spotAddress = spotAddressEditText.getText().toString();
			if (spotAddress.equals("")) {
				Toast.makeText(context, "请填写餐厅地址", Toast.LENGTH_SHORT).show();
				return;
			}
			final String restaurantBrief = restaurantBriefEditText.getText().toString();
			if (restaurantBrief.equals("")) {
				Toast.makeText(context, "请填写餐厅简介", Toast.LENGTH_SHORT).show();
				return;
			}
			final String restaurantChineseName = restaurantChineseNameEditText.getText().toString();
			final String restaurantPhone = restaurantPhoneEditText.getText().toString();
			final String featureLabel = featureLabelEditText.getText().toString();
			final String businessTime = businessTimeEditText.getText().toString();
			final String trafficLine = trafficLineEditText.getText().toString();
			// If either coordinate is still empty, both are reloaded from the "location"
			// preferences; a missing key leaves the value as the empty string.
			if(mLatitude.equals("")||mLongitude.equals("")){
				SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
				mLatitude = sp.getString("latitude", "");
				mLongitude = sp.getString("longitude", "");
			}
			/**
			 * 创建给服务器传的参数
			 */
			final ProgressDialog progressDialog = ProgressDialog.show(
					Near6_AddNewRestaurantActivity.this, null,
					MyApp.in_hand);
			progressDialog.setCanceledOnTouchOutside(true);
			final HttpPost request = new HttpPost(addNewRestaurantUrl);
			final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// A new client is made per click and its connection manager is shut down after the
			// request, so clients are never reused.
			final HttpClient client = new DefaultHttpClient();
			request.addHeader("charset", HTTP.UTF_8);

			try {
				// The city variant sends cityId but no diningType, lng or lat; the other variant
				// sends diningType and both coordinates instead of cityId. Both send the brief as
				// "honor" and the cuisine id as "cuisineStyle".
				if(isAtCity){
					entity.addPart("restaurantName", new StringBody(restaurantName, Charset.forName("utf-8")));
					entity.addPart("createPersonId", new StringBody(MyApp.userId+"", Charset.forName("utf-8")));
					entity.addPart("chineseName", new StringBody(restaurantChineseName, Charset.forName("utf-8")));
					entity.addPart("cityId", new StringBody(cityId+"", Charset.forName("utf-8")));
					entity.addPart("address", new StringBody(spotAddress, Charset.forName("utf-8")));
					entity.addPart("phones", new StringBody(restaurantPhone, Charset.forName("utf-8")));
					entity.addPart("honor", new StringBody(restaurantBrief, Charset.forName("utf-8")));
					entity.addPart("cuisineStyle", new StringBody(cookingStyleId+"", Charset.forName("utf-8")));
					entity.addPart("businessHours", new StringBody(businessTime, Charset.forName("utf-8")));
					entity.addPart("route", new StringBody(trafficLine, Charset.forName("utf-8")));
					request.setEntity(entity);
				}else{
					entity.addPart("restaurantName", new StringBody(restaurantName, Charset.forName("utf-8")));
					entity.addPart("createPersonId", new StringBody(MyApp.userId+"", Charset.forName("utf-8")));
					entity.addPart("chineseName", new StringBody(restaurantChineseName, Charset.forName("utf-8")));
					entity.addPart("address", new StringBody(spotAddress, Charset.forName("utf-8")));
					entity.addPart("phones", new StringBody(restaurantPhone, Charset.forName("utf-8")));
					entity.addPart("honor", new StringBody(restaurantBrief, Charset.forName("utf-8")));
					entity.addPart("cuisineStyle", new StringBody(cookingStyleId+"", Charset.forName("utf-8")));
					entity.addPart("diningType", new StringBody(featureLabel, Charset.forName("utf-8")));
					entity.addPart("businessHours", new StringBody(businessTime, Charset.forName("utf-8")));
					entity.addPart("route", new StringBody(trafficLine, Charset.forName("utf-8")));
					entity.addPart("lng", new StringBody(mLongitude, Charset.forName("utf-8")));
					entity.addPart("lat", new StringBody(mLatitude, Charset.forName("utf-8")));
					request.setEntity(entity);
				}
				AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

					@Override
					protected String doInBackground(Object... params) {
						String result = null;
						HttpResponse response;
						try {
							response = client.execute(request);
							HttpEntity httpEntity = response.getEntity();
							if (httpEntity != null) {
								BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
										httpEntity);
								InputStream inputStream = bufferedHttpEntity
										.getContent();
								// Reads the body in 1024-byte chunks, growing total by copying it
								// into a new array each time; for example, reads of 1024 then 300
								// bytes leave total at 1324 bytes before decoding as UTF-8.
								byte[] buffer = new byte[1024];
								int count;
								byte[] total = new byte[0];
								while ((count = inputStream.read(buffer)) > 0) {
									byte[] temp = total;
									total = new byte[temp.length + count];
									System.arraycopy(temp, 0, total, 0,
											temp.length);
									System.arraycopy(buffer, 0, total,
											temp.length, count);
								}
								result = new String(total,
										"UTF-8");
								if(inputStream!=null){
									inputStream.close();
								}
							}
						} catch (IOException e1) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							e1.printStackTrace();
						}
						client.getConnectionManager().shutdown();
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						// The flag is set on every completed send, whether it succeeded or not.
						MyApp.nearHaveRun=true;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// no response body when the request failed
						if (result == null) {
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject js = new JSONObject(result);
							// A statusCode of 1 means success: the screen closes and the server's
							// message is shown. Any other code shows the server message, or a
							// fixed cuisine prompt when the message is empty.
							if(js.getInt("statusCode")==1){
								finish();
								Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
							}else{
								if(js.getString("message").equals("")){
									Toast.makeText(context, "请选择菜系", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				};
				task.execute();
			} catch (Exception e) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				e.printStackTrace();
			}
		}
	};
	OnClickListener backButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Add Restaurant");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near6_add_new_restaurant);
		context = this;
		
		// The flag is read before the URL is chosen, and it must stay fixed afterwards because
		// sendListener relies on it to build matching fields.
		isAtCity = getIntent().getBooleanExtra("isAtCity", false);
		cityId = getIntent().getLongExtra("cityId", -1);
		
		if(isAtCity){
			addNewRestaurantUrl = MyApp.IPPath
					+ "addrestaurantcity?key=YOUR_API_KEY";
		}else{
			addNewRestaurantUrl = MyApp.IPPath
					+ "addrestaurantnb?key=YOUR_API_KEY";
		}
		
		restaurantNameEditText = (EditText) findViewById(R.id.restaurantName);
		styleOfCookingEditText = (EditText) findViewById(R.id.restaurantSytleOfCooking);
		spotAddressEditText = (EditText) findViewById(R.id.spotAddress);
		restaurantBriefEditText = (EditText) findViewById(R.id.restaurantBrief);
		restaurantChineseNameEditText = (EditText) findViewById(R.id.restaurantChineseName);
		restaurantPhoneEditText = (EditText) findViewById(R.id.restaurantPhone);
		featureLabelEditText = (EditText) findViewById(R.id.featureLabel);
		businessTimeEditText = (EditText) findViewById(R.id.businessTime);
		trafficLineEditText = (EditText) findViewById(R.id.trafficLine);
		
		// Two back controls share one listener that simply finishes the activity.
		findViewById(R.id.back1).setOnClickListener(backButtonListener);
		findViewById(R.id.back2).setOnClickListener(backButtonListener);
		findViewById(R.id.getStyleOfCooking).setOnClickListener(
				getStyleOfCooking);
		findViewById(R.id.restaurantSytleOfCooking).setOnClickListener(
				getStyleOfCooking);
		findViewById(R.id.getSpotAddress).setOnClickListener(
				automaticGetSpotAddressListener);
		findViewById(R.id.sendButton).setOnClickListener(sendListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
	}
}
