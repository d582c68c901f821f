/*
 * Lets a user correct an existing restaurant's details. On start it requests the restaurant's
 * current data by id through Volley, fills the form and keeps the original values joined into one
 * string. On send it joins the current form values the same way and, only if the two differ, posts
 * a multipart form to the url from the intent on a background task. The cuisine dialog sets
 * cookingStyleId. A WebView map, hidden at first, reports a picked address and coordinates through
 * a JS prompt or AddRes, which update the shared address, reslat and reslng and switch back to the
 * form.
 */
package com.galsadex.kuaile.model.c_mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.CookingStyleBean;
import com.galsadex.kuaile.bean.MenuAndCookingStyleBean;
import com.galsadex.kuaile.bean.RestaurantDetailInformationBean;
import com.galsadex.kuaile.processmap.MapHostJsScope;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;
import com.pedant.SafeWebViewBridge.InjectedChromeClient;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Correct_RestaurantActivity extends Activity{
	WebView webView;
	Context context;
	ScrollView scrollView;
	TextView addResSendBtn;
	
	EditText restaurantNameEditText;	//餐厅名称
	EditText styleOfCookingEditText;	//菜系

	EditText resAddress;	//地址
	EditText restaurantBriefEditText;	//餐厅简介
	EditText restaurantChineseNameEditText;	//中文名
	EditText restaurantPhoneEditText;	//餐厅电话
	
	EditText featureLabelEditText;	//就餐形式
	EditText businessTimeEditText;	//营业时间
	
	EditText trafficLineEditText;	//公交信息
	
	String url;
	
	TextView textview1;	//标题
	
	/**
	 * Cuisine list endpoint, requested again each time the choose-style button is tapped.
	 */
	String getStyleOfCookingUrl = MyApp.IPPath+"dropdownitemdata?key=YOUR_API_KEY";
	/**
	 * Set to false once the user picks a cuisine from the dialog.
	 */
	boolean notClicked = true;
	/**
	 * Posted as cuisineStyle. It stays at its default of 0 unless the detail response has a
	 * cuisine or the user picks one.
	 */
	long cookingStyleId;

	/**
	 * Created with the activity, so posted runnables run on the main thread, where the views may
	 * be changed.
	 */
	Handler handler=new Handler();
	String address;
	/**
	 * reslat and reslng start empty. They are overwritten by the detail response and by a map
	 * pick, and are sent as lat and lng.
	 */
	String reslat="";
	String reslng="";
	String mLat="";
	String mLng="";
	
	/**
	 * Stays -1 when the intent has no "id" extra, and that value still goes into the detail URL
	 * and the post.
	 */
	long id;	//餐厅id
	String restaurantDetailUrl;
	
	//editText值得更改对比
	StringBuilder osb;//原值
	/**
	 * Rebuilt on every send, in the same field order as osb, so the two strings can be compared.
	 */
	StringBuilder nsb;//改变后

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map_addres);
		context = this;

		textview1 = (TextView) findViewById(R.id.textview1);
		textview1.setText("餐厅纠错");
		
		// Starts in form mode: map hidden, scroll form and send button shown. Each view is
		// null-checked before use.
		webView= (WebView) findViewById(R.id.addrestaurantmap);
		if(webView!=null){
			webView.setVisibility(View.GONE);
		}
		scrollView = (ScrollView) findViewById(R.id.addResScrollView);
		if(scrollView != null){
			scrollView.setVisibility(View.VISIBLE);
		}
		addResSendBtn = (TextView) findViewById(R.id.addresSendbtn);
		if(addResSendBtn != null){
			addResSendBtn.setVisibility(View.VISIBLE);
		}
	
		restaurantNameEditText = (EditText) findViewById(R.id.resName);
		styleOfCookingEditText = (EditText) findViewById(R.id.resStyleOfCooking);
		resAddress = (EditText) findViewById(R.id.resAddress);
		restaurantBriefEditText = (EditText) findViewById(R.id.resBrief);
		restaurantChineseNameEditText = (EditText) findViewById(R.id.resChineseName);
		restaurantPhoneEditText = (EditText) findViewById(R.id.resPhone);
		featureLabelEditText = (EditText) findViewById(R.id.resfeatureLabel);
		businessTimeEditText = (EditText) findViewById(R.id.resbusinessTime);
		trafficLineEditText = (EditText) findViewById(R.id.restrafficLine);
		
		findViewById(R.id.addresimg).setOnClickListener(backButtonListener);
		findViewById(R.id.addresmapback).setOnClickListener(backButtonListener);
		findViewById(R.id.btnChooseStyle).setOnClickListener(getStyleOfCooking);
		findViewById(R.id.btnUpdateAddress).setOnClickListener(showaddresmapListener);
		
		Intent intent = getIntent();
		// The id must be read before the detail URL below is built from it.
		id = intent.getLongExtra("id", -1);
		url = intent.getStringExtra("url");
		restaurantDetailUrl = MyApp.IPPath+"restaurant/detail?key=YOUR_API_KEY&id="+id+"&memberId="+MyApp.userId;
		
		// Starts the async detail load. A send tapped before it returns finds osb null and only
		// shows the error toast.
		getData();
		
		addResSendBtn.setOnClickListener(sendListener);
	}
	
	/**
	 * Stores the picked address and coordinates, then on the main thread switches from the map
	 * back to the form and shows the address. It has the same effect as the AddRes branch of
	 * onJsPrompt.
	 */
	public void AddRes(final WebView webview,final String address,final String lat,final String lng)
	{
		reslat=lat;
		reslng=lng;
		
		this.address = address;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(webView!=null){
					webView.setVisibility(View.GONE);
				}
				if(scrollView != null){
					scrollView.setVisibility(View.VISIBLE);
				}
				if(addResSendBtn != null){
					addResSendBtn.setVisibility(View.VISIBLE);
				}
				resAddress.setText(Correct_RestaurantActivity.this.address);
			}
		});
	}
	
	/**
	 * 获取传入餐厅信息
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void getData() {
		
		Response.Listener<RestaurantDetailInformationBean> successListener = new Response.Listener<RestaurantDetailInformationBean>() {

			@Override
			public void onResponse(
					RestaurantDetailInformationBean response) {
				// A null response leaves osb null, so every later send stops at the error toast.
				if(response != null){
					osb = new StringBuilder();//当前餐厅原值StringBuilder
					restaurantNameEditText.setText(response.getRestaurantName());
					osb = osb.append(response.getRestaurantName());
					
					ArrayList<CookingStyleBean> cuisineStyleSet = response.getCuisineStyleSet();	//菜系列表
					// Only the first cuisine is used. An empty or null list leaves the cuisine
					// field and cookingStyleId untouched and adds nothing to osb.
					if(cuisineStyleSet != null && cuisineStyleSet.size() > 0){
						styleOfCookingEditText.setText(cuisineStyleSet.get(0).getName());
						cookingStyleId = cuisineStyleSet.get(0).getId();
						osb = osb.append(cuisineStyleSet.get(0).getName());
					}
					
					resAddress.setText(response.getAddress());
					osb = osb.append(response.getAddress());
					restaurantBriefEditText.setText(response.getHonor());
					osb = osb.append(response.getHonor());
					restaurantChineseNameEditText.setText(response.getChineseName());
					osb = osb.append(response.getChineseName());
					restaurantPhoneEditText.setText(response.getPhones());
					osb = osb.append(response.getPhones());
					featureLabelEditText.setText(response.getDiningType());
					osb = osb.append(response.getDiningType());
					businessTimeEditText.setText(response.getBusinessHours());
					osb = osb.append(response.getBusinessHours());
					trafficLineEditText.setText(response.getRoute());
					osb = osb.append(response.getRoute());
					
					// Concatenating with "" turns the numeric coordinates into strings, ready to
					// post unchanged if the map is never used.
					reslat=response.getLat()+"";
					reslng=response.getLng()+"";
					
					//设置web显示地图
					WebSettings settings = webView.getSettings();
					// The map is set up only after the detail arrives, so it opens centred on the
					// restaurant's stored coordinates.
					settings.setJavaScriptEnabled(true);
					// Makes MapHostJsScope reachable from the page under the name
					// "AndroidFunction", and lets onJsPrompt below see the page's prompts.
					webView.setWebChromeClient(new CustomerWebChromeClient("AndroidFunction",MapHostJsScope.class));
					String urlUpdateAddress = MyApp.addResMapUrl+"?memberId="+MyApp.userId+"&lat="+response.getLat()+"&lng="+response.getLng();
					webView.loadUrl(urlUpdateAddress);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// osb stays null here, so sending is blocked with the same error toast.
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		
		GsonRequest<RestaurantDetailInformationBean> request = new GsonRequest<RestaurantDetailInformationBean>(restaurantDetailUrl, RestaurantDetailInformationBean.class, successListener, errorListener);

		RequestManager.addRequest(request, context);
	}

	/**
	 * 提交按钮
	 */
	OnClickListener sendListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String restaurantName = restaurantNameEditText.getText().toString();	//餐厅名称
			String cookingStyle = styleOfCookingEditText.getText().toString();	//菜系
			String spotAddress = resAddress.getText().toString();	//地址
			String restaurantBrief = restaurantBriefEditText.getText().toString();	//餐厅简介
			String restaurantChineseName = restaurantChineseNameEditText.getText().toString();	//中文名
			String restaurantPhone = restaurantPhoneEditText.getText().toString();	//餐厅电话
			String featureLabel = featureLabelEditText.getText().toString();	//标签
			String businessTime = businessTimeEditText.getText().toString();	//营业时间
			String route = trafficLineEditText.getText().toString();	//公交信息
			
			nsb = new StringBuilder();
			// Values are joined with no separator, so only the combined text decides "changed".
			// For example, "ab"+"c" and "a"+"bc" both give "abc".
			nsb = nsb.append(restaurantName).append(cookingStyle).append(spotAddress).append(restaurantBrief)
					.append(restaurantChineseName).append(restaurantPhone).append(featureLabel)
					.append(businessTime).append(route);
			
			// Three outcomes: no original data gives an error toast, identical text gives a "no
			// change" toast, and anything else is posted.
			if(osb == null)//餐厅原值未取到（请求失败或未返回）
			{
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
			else if(osb.toString().equals(nsb.toString()))//判断餐厅内容是否有修改
			{
				Toast.makeText(context, "内容无修改", Toast.LENGTH_SHORT).show();
			}
			else
			{
				final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
				// Touching outside closes the dialog but does not stop the request.
				progressDialog.setCanceledOnTouchOutside(true);
				// The target URL is the "url" intent extra, not built here.
				final HttpPost httpPost =new HttpPost(Correct_RestaurantActivity.this.url);
				MultipartEntity me=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				final HttpClient httpClient = new DefaultHttpClient();	
				httpPost.addHeader("charset","UTF-8");
				
				try {
					// Every part is a UTF-8 StringBody. Numbers such as the ids are turned into
					// text by concatenating them with "".
					me.addPart("restaurantId", new StringBody(id+"",Charset. forName("utf-8")));//餐厅Id
					me.addPart("restaurantName",new StringBody(restaurantName,Charset. forName("utf-8")));//餐厅名称
					me.addPart("updatePersonId",new StringBody(MyApp.userId+"",Charset. forName("utf-8")));//改正人Id
					me.addPart("chineseName", new StringBody(restaurantChineseName,Charset. forName("utf-8")));//中文名称
					me.addPart("address", new StringBody(spotAddress,Charset. forName("utf-8")));//地址
					me.addPart("phones", new StringBody(restaurantPhone,Charset. forName("utf-8")));//电话
					me.addPart("honor",new StringBody(restaurantBrief,Charset. forName("utf-8")));//荣誉
					// Sends the cuisine id, not the text shown in the field. Typing in that field
					// changes the comparison but not this value.
					me.addPart("cuisineStyle", new StringBody(cookingStyleId+"",Charset. forName("utf-8")));//菜系
					me.addPart("diningType", new StringBody(featureLabel,Charset. forName("utf-8")));//就餐方式
					me.addPart("businessHours", new StringBody(businessTime,Charset. forName("utf-8")));//营业时间
					// Restaurant coordinates, from the detail response or the last map pick.
					me.addPart("lng",new StringBody(reslng,Charset. forName("utf-8")));//经度
					me.addPart("lat", new StringBody(reslat,Charset. forName("utf-8")));//纬度
					// The device's current position, taken from MyLatLon, separate from the
					// restaurant coordinates above.
					me.addPart("m_lng",new StringBody(MyLatLon.longitude(context),Charset. forName("utf-8")));//经度
					me.addPart("m_lat", new StringBody(MyLatLon.latitude(context),Charset. forName("utf-8")));//纬度
					
					httpPost.setEntity(me);
					
					// The network call runs in doInBackground, off the main thread. onPostExecute
					// then handles the result on the main thread.
					new AsyncTask<Object, Object, String>() {
						@Override
						protected String doInBackground(Object...params) {
							String resp =null;
							try {
								HttpResponse response = httpClient.execute(httpPost);
								HttpEntity resEntity = response.getEntity();
								if(resEntity != null){
									// The response body is read in 1024-byte chunks. Each chunk is
									// copied onto the end of a new, larger array, and the whole
									// array is decoded as UTF-8 at the end. For example, 2500
									// bytes arrive as reads of 1024, 1024 and 452.
									HttpEntity httpEntity = new BufferedHttpEntity(resEntity);
									InputStream in = httpEntity.getContent();
									int l=0;
									byte[] buffer = new byte[1024];
									byte[] fullbyte = new byte[0];
									// Stops when read returns -1 at end of stream, or a count of
									// 0.
									while((l=in.read(buffer))>0)
									{
										byte[] temp = new byte[fullbyte.length+l];
										System.arraycopy(fullbyte, 0, temp, 0, fullbyte.length);
										System.arraycopy(buffer, 0, temp, fullbyte.length, l);
										fullbyte = temp;
									}
									resp = new String(fullbyte,"UTF-8");
									
									if(in != null){
										in.close();
									}
								}
								
							} catch (IOException e) {
								// resp stays null, so onPostExecute shows the error toast.
								if(progressDialog != null){
									progressDialog.dismiss();
								}
								e.printStackTrace();
							}
			
							// Null when the response has no entity or an IOException occurred.
							return resp;
						}

						@Override
						protected void onPostExecute(String result) {
							if(progressDialog != null){
								progressDialog.dismiss();
							}
							// 请求失败时没有返回内容
							if(result == null){
								Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								final JSONObject jsonObject = new JSONObject(result);
								// A statusCode of 1 means success. The screen closes at once, and
								// a second task waits one second and then shows the server's
								// message, read from the captured final jsonObject.
								if (jsonObject.getInt("statusCode") == 1) {
									finish();
									new AsyncTask<Object, Object, Object>(){
										@Override
										protected Object doInBackground(Object... params) {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											return null;
										}
				
										@Override
										protected void onPostExecute(
												Object result) {
											try {
												Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}.execute();
								}else{
									// A failure with an empty message is shown as a request to
									// choose a cuisine. Any other message is shown as is.
									if(jsonObject.getString("message").equals(""))
										Toast.makeText(context, "请选择菜系", Toast.LENGTH_SHORT).show();
									else
										Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
		
						}
					}.execute();
				} catch (Exception e1) {
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}
			}
		}
	};
	
	OnClickListener getStyleOfCooking = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The progress dialog is closed in both the success and the error listener.
			final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
			Listener<MenuAndCookingStyleBean> listener = new Listener<MenuAndCookingStyleBean>() {

				@Override
				public void onResponse(MenuAndCookingStyleBean response) {
					progressDialog.dismiss();
					ArrayList<CookingStyleBean> cuisineStyleList = response.getCuisineStyleList();
					ArrayList<String> cookingStyles = new ArrayList<String>();
					final ArrayList<Integer> cookingStyleIds = new ArrayList<Integer>();
					// Names and ids are added at matching indexes, so the tapped row index `which`
					// gives the matching id.
					for(int i = 0; i < cuisineStyleList.size(); i++){
						cookingStyles.add(cuisineStyleList.get(i).getName());
						cookingStyleIds.add(cuisineStyleList.get(i).getId());
					}
					final String[] cookingStylesArray = cookingStyles.toArray(new String[0]);
					AlertDialog alert = new AlertDialog.Builder(context).setItems(cookingStylesArray, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing a row updates the visible text and the id that will be
							// posted.
							styleOfCookingEditText.setText(cookingStylesArray[which]);
							cookingStyleId = cookingStyleIds.get(which);
							notClicked = false;
						}
					}).create();
					alert.show();
				}
			};
			ErrorListener errorListener  = new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed list request only logs and closes the dialog. The cuisine stays as
					// it was.
					System.out.println("GetStyleOfCooking类获取菜系列表失败");
					progressDialog.dismiss();
				}
			};
			GsonRequest<MenuAndCookingStyleBean> request = new GsonRequest<MenuAndCookingStyleBean>(getStyleOfCookingUrl, MenuAndCookingStyleBean.class, listener , errorListener);
			RequestManager.addRequest(request, context);
		}
	};
	
	/**
	 * 地图显示
	 */
	OnClickListener showaddresmapListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Map mode: the map is shown and the form and send button are hidden until a location
			// is reported back.
			if(webView!=null){
				webView.setVisibility(View.VISIBLE);
			}
			if(scrollView != null){
				scrollView.setVisibility(View.GONE);
			}
			if(addResSendBtn != null){
				addResSendBtn.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 返回键
	 */
	OnClickListener backButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the screen without sending anything.
			finish();
		}
	};
	

	/**
	 * Chrome client built on InjectedChromeClient. It intercepts JS prompts whose text contains
	 * "AddRes" to receive the map pick. All other prompts and events go to the base class.
	 */
	final class CustomerWebChromeClient extends InjectedChromeClient {

		@SuppressWarnings("rawtypes")
		public CustomerWebChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}

		@Override
		public boolean onJsAlert(WebView webView, String url, String message,final JsResult result) {
			return super.onJsAlert(webView, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Prompts that do not mention AddRes are left entirely to the injected-bridge base
			// class.
			if(!message.contains("AddRes"))
			{
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			if (message!=null&&message.contains("AddRes")) {
				try {
					// Expects JSON with parallel "types" and "args" arrays holding exactly three
					// entries: address, latitude and longitude. Any other count changes nothing.
					JSONObject callJson = new JSONObject( message);
					JSONArray argsTypes = callJson.getJSONArray("types");
					JSONArray argsVals = callJson.getJSONArray("args");
					if(argsTypes.length() == 3){

						// Each value is used only when its type is "string" and its arg is not
						// null. Otherwise a fixed fallback is stored. For example, types
						// ["string","number","string"] leaves reslat as "0".
						if("string".equals(argsTypes.optString(0))){
							address = !argsVals.isNull(0) ? argsVals.getString(0) : "chucuo";
						}else{
							address ="chucuo11";
						}
						if("string".equals(argsTypes.optString(1))){
							reslat = !argsVals.isNull(1) ? argsVals.getString(1) : "0";
						}else{
							reslat="0";
						}
						if("string".equals(argsTypes.optString(2))){
							reslng = !argsVals.isNull(2) ? argsVals.getString(2) : "0";
						}else{
							reslng="0";
						}
						// The view changes are posted to the handler so they run on the main
						// thread.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(webView!=null){
									webView.setVisibility(View.GONE);
								}
								if(scrollView != null){
									scrollView.setVisibility(View.VISIBLE);
								}
								if(addResSendBtn != null){
									addResSendBtn.setVisibility(View.VISIBLE);
								}
								resAddress.setText(address);
							}
						});
					}
				} catch (Exception e) {
					// A malformed message returns false without calling the base class.
					return false;
				}
			}
			// After a handled AddRes message, the prompt is still passed to the base class.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}
		
	}
}
