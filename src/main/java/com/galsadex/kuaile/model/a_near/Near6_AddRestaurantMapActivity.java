/*
 * Lets a user add a restaurant in two steps: pick its location on a map page in a WebView, then
 * fill in a form and send it. The map page is loaded with the member id and the device's current
 * coordinates. When the page reports a chosen spot, the address and coordinates are stored in
 * fields, the map is hidden and the form is shown with the address filled in. The cuisine list is
 * fetched from the server and the user's pick is stored as cookingStyleId. The send button
 * validates the form and posts a multipart request to one of two endpoints chosen by the isAtCity
 * intent extra. Choosing a spot should come before sending, or reslat and reslng are sent as empty
 * strings.
 */
package com.galsadex.kuaile.model.a_near;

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
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.CookingStyleBean;
import com.galsadex.kuaile.bean.MenuAndCookingStyleBean;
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

/**
 * 添加餐厅的地址谷歌地图界面
 */
public class Near6_AddRestaurantMapActivity extends Activity {
	WebView webView;
	Context context;
	ProgressBar progressBar;
	ScrollView scrollView;
	TextView addResSendBtn;
	String address;
	String mlat="",mlng="";
	long cityId;
	boolean isAtCity;
	String url="";
	Button btnUpdateAddress;
	Button btnChooseStyle;
	int cookingStyleId;
	/**
	 * Returns the cuisine style list; read by the getStyleOfCooking listener through a Volley
	 * GsonRequest.
	 */
	String getStyleOfCookingUrl=MyApp.IPPath+"dropdownitemdata?key=YOUR_API_KEY";  
	/**
	 * Set once in onCreate from isAtCity; stays empty until then.
	 */
	String addNewRestaurantUrl="";
	/**
	 * Created when the activity is constructed, so posted Runnables run on the main thread and may
	 * touch views even when posted from a WebView bridge callback.
	 */
	Handler handler = new Handler();
	/**
	 * Coordinates of the chosen restaurant spot, kept as the strings the map page sent and posted
	 * unchanged as the lat and lng form parts.
	 */
	String reslat="",reslng="";
	
	EditText resName;
	EditText resBrief;       
	EditText resAddress;     
	EditText resStyleOfCooking;
	EditText resChineseName;  
	EditText resPhone;        
	EditText resfeatureLabel; 
	EditText resbusinessTime; 
	EditText restrafficLine;	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// context is assigned in onCreate, which always runs before onStart, so it is set here.
		// Sets the analytics screen name and sends one app-view hit each time the activity starts.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		  easyTracker.set("&cd", "[Android]Add Restaurant");
		  easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map_addres);
		
		context = this;
		// The map starts visible and the form and send button start hidden; every map callback and
		// showaddresmapListener switch between these two states.
		webView = (WebView) findViewById(R.id.addrestaurantmap);
		if(webView!=null){
			webView.setVisibility(View.VISIBLE);
		}

		scrollView=(ScrollView)findViewById(R.id.addResScrollView);
		if(scrollView!=null){
			scrollView.setVisibility(View.GONE);
		}
		addResSendBtn=(TextView) findViewById(R.id.addresSendbtn);
		if(addResSendBtn!=null){
			addResSendBtn.setVisibility(View.GONE);
		}
		addResSendBtn.setOnClickListener(addresListener);
		
		resName=(EditText)findViewById(R.id.resName);
		resBrief=(EditText)findViewById(R.id.resBrief);
		resAddress=(EditText)findViewById(R.id.resAddress);
		resStyleOfCooking=(EditText)findViewById(R.id.resStyleOfCooking);
		resChineseName=(EditText)findViewById(R.id.resChineseName);
		resPhone=(EditText)findViewById(R.id.resPhone);
		resfeatureLabel=(EditText)findViewById(R.id.resfeatureLabel);
		resbusinessTime=(EditText)findViewById(R.id.resbusinessTime);
		restrafficLine=(EditText)findViewById(R.id.restrafficLine);
		
		findViewById(R.id.addresmapback).setOnClickListener(backListener);
		findViewById(R.id.addresimg).setOnClickListener(backListener);
		findViewById(R.id.btnUpdateAddress).setOnClickListener(showaddresmapListener);
		findViewById(R.id.btnChooseStyle).setOnClickListener(getStyleOfCooking);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Intent intent=getIntent();
		// Defaults to -1 when the caller passes no cityId; the value is only sent in the isAtCity
		// branch of the request.
		cityId=intent.getLongExtra("cityId", -1);
		isAtCity=intent.getBooleanExtra("isAtCity", false);
		// isAtCity picks the endpoint and also the set of form parts sent in addresListener.
		if(isAtCity){
			addNewRestaurantUrl=MyApp.IPPathV5+"addrestaurantcity?key=YOUR_API_KEY";
		}else{
			addNewRestaurantUrl=MyApp.IPPathV5+"addrestaurantnb?key=YOUR_API_KEY";
		}
        // The map page receives the member id and the device's current latitude and longitude as
        // query parameters.
        url = MyApp.addResMapUrl + "?memberId=" + MyApp.userId+"&lat="+MyLatLon.latitude(context)+"&lng="+MyLatLon.longitude(context);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// "AndroidFunction" is the name the injected bridge exposes to the page's script, backed
		// by MapHostJsScope; prompt messages from the page arrive in onJsPrompt below.
		webView.setWebChromeClient(new CustomerWebChromeClient("AndroidFunction", MapHostJsScope.class));   //处理js调用
		webView.loadUrl(url);
	}

	//浏览器加载完后，用户已选定某个餐厅地址
	public void AddRes(WebView webview,String address, String lat,String lng) {
		reslat=lat;
		reslng=lng;
		this.address=address;
		handler.post(new Runnable() {
			public void run() {
				if(webView!=null){
					webView.setVisibility(View.GONE);
				}
				if(scrollView!=null){
					scrollView.setVisibility(View.VISIBLE);
				}
				if(addResSendBtn!=null){
					addResSendBtn.setVisibility(View.VISIBLE);
				}
				// Reads the field when the Runnable runs, not when it was posted, so a later
				// selection made before it runs is the one shown.
				resAddress.setText(Near6_AddRestaurantMapActivity.this.address);
			}
		});
	}

	final class JavaScriptInterface {
		private Context mContext;	
		
		/**
         * Instantiate the interface and set the context
         */
         public JavaScriptInterface(Context c) {
             mContext = c;
         }	

         @JavascriptInterface
         public void callBack() {
        	
        	Near6_AddRestaurantMapActivity.this.finish();
         }

         @JavascriptInterface 
         public void showToast(String result){
         	Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
         }
         
         @JavascriptInterface
         public void AddRes(String address, String lat,String lng) {
        	reslat=lat;
        	reslng=lng;  	
     		
     		Near6_AddRestaurantMapActivity.this.address=address;
     		
    		handler.post(new Runnable() {
    			public void run() {
    				
    				if(webView!=null){
    					webView.setVisibility(View.GONE);
    				}
    				if(scrollView!=null){
    					scrollView.setVisibility(View.VISIBLE);
    				}
    				if(addResSendBtn!=null){
    					addResSendBtn.setVisibility(View.VISIBLE);
    				}
    				resAddress.setText(Near6_AddRestaurantMapActivity.this.address);

    			}
    		});
         }
	 }
	
	// WebChromeClient 来监听webview的进度显示
	final class CustomerWebChromeClient extends InjectedChromeClient {
		/**
		 * Passes the bridge name and host class to InjectedChromeClient, which injects them into
		 * pages loaded in this WebView.
		 */
		public CustomerWebChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		};

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is set to GONE; the else branch only re-shows it when it is
			// INVISIBLE, so after one full load it stays gone for later loads.
			if (newProgress == 100) {
				// 网页加载完成
				progressBar.setVisibility(View.GONE);
			} else {
				// 加载中
				if (View.INVISIBLE == progressBar.getVisibility()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			

			// Messages mentioning AddRes are read here as a JSON object with parallel "types" and
			// "args" arrays; other messages go straight to the superclass.
			if (message.contains("AddRes")) {
				try {
					JSONObject callJson = new JSONObject(message);
					JSONArray  argsTypes= callJson.getJSONArray("types");
					JSONArray  argsVals= callJson.getJSONArray("args");
					// Only a call with exactly three arguments is applied; any other count leaves
					// the fields unchanged.
					if(argsTypes.length()==3){
						//address
						if("string".equals(argsTypes.optString(0))){
							// Each argument is taken only if its declared type is "string" and its
							// value is not null; otherwise a fixed fallback is stored. For types
							// ["string","string","number"] and args ["X","1.3","103.8"], address
							// becomes "X", reslat "1.3" and reslng "0".
							address=!argsVals.isNull(0) ? argsVals.getString(0):"chucuo";
						}else {
							address="chucuo11";
						}
						//lat
						if("string".equals(argsTypes.optString(1))){
							reslat=!argsVals.isNull(1) ? argsVals.getString(1):"0";
						}else {
							reslat="0";
						}	
						//lng
						if("string".equals(argsTypes.optString(2))){
							reslng=!argsVals.isNull(2) ? argsVals.getString(2):"0";
						}else {
							reslng="0";
						}	
						// Views are changed through the handler so the switch happens on the main
						// thread.
						handler.post(new Runnable() {
							public void run() {
								if(webView!=null){
									webView.setVisibility(View.GONE);
								}
								if(scrollView!=null){
									scrollView.setVisibility(View.VISIBLE);
								}
								if(addResSendBtn!=null){
									addResSendBtn.setVisibility(View.VISIBLE);
								}
								resAddress.setText(address);
			    	
							}
						});
					}
					
				} catch (Exception e) {
					// A message that is not valid JSON or lacks "types" or "args" returns false
					// here and is not handed on to the superclass.
					return false;
				}
			}
				
		
			// Reached even after the AddRes message was applied above, so the superclass also
			// receives that message.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		};
	}
	
	
	//发送添加餐厅信息
	View.OnClickListener addresListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			// The name, cuisine, address and brief fields are required and are checked in that
			// order; the first empty one shows a toast and stops the send.
			final String resNameStr=resName.getText().toString();
			if(resNameStr.equals("")){
				Toast.makeText(context, "\u8bf7\u586b\u5199\u9910\u5385\u540d\u79f0", Toast.LENGTH_SHORT).show();
				return ;
			}
				
			// This checks the text field, while the request sends cookingStyleId, which is only
			// set by the cuisine chooser dialog and stays 0 until a style is picked there.
			String resStyleOfCookingStr=resStyleOfCooking.getText().toString();
			if(resStyleOfCookingStr.equals("")){
				Toast.makeText(context, "\u8bf7\u9009\u62e9\u9910\u5385\u83dc\u7cfb", Toast.LENGTH_SHORT).show();
				return ;
			}
				
			final String addresStr=resAddress.getText().toString();	
			if(addresStr.equals("")){
				Toast.makeText(context, "\u8bf7\u586b\u5199\u9910\u5385\u5730\u5740", Toast.LENGTH_SHORT).show();
				return ;
			}
			String resbref=resBrief.getText().toString();
			
			if(resbref.equals("")){
				Toast.makeText(context, "\u8bf7\u586b\u5199\u9910\u5385\u7b80\u4ecb", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// These remaining fields are optional and may be sent as empty strings.
			final String restaurantChineseName=resChineseName.getText().toString();	
				
			final String restaurantPhone=resPhone.getText().toString();	
				
			final String featureLabel=resfeatureLabel.getText().toString();	
				
			final String businessTime=resbusinessTime.getText().toString();	
				
			final String trafficLine=restrafficLine.getText().toString();	
					
			final	ProgressDialog progressDialog = ProgressDialog.show(Near6_AddRestaurantMapActivity.this, null, MyApp.in_hand);
			// Tapping outside dismisses the dialog, but the request keeps running and
			// onPostExecute still handles its result.
			progressDialog.setCanceledOnTouchOutside(true);  
			try {
				
				// A new HttpClient is made for each send and its connection manager is shut down
				// once the background work ends.
				final HttpPost httpPost = new HttpPost(addNewRestaurantUrl);
				final MultipartEntity me = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				final HttpClient httpClient = new DefaultHttpClient();
				//httpHeader 设置
				httpPost.addHeader("charset", "UTF-8");  
				// The city branch sends cityId but no diningType; the other branch sends
				// diningType from the feature label field but no cityId. The m_lng and m_lat parts
				// are the device's position, separate from the chosen spot's lng and lat.
				if(isAtCity){
					me.addPart("restaurantName",new StringBody(resNameStr,Charset.forName("utf-8")));
					me.addPart("createPersonId",new StringBody(MyApp.userId+"",Charset.forName("utf-8")));	
					me.addPart("chineseName",new StringBody(restaurantChineseName,Charset.forName("utf-8")));	
					me.addPart("cityId",new StringBody(cityId+"",Charset.forName("utf-8")));	
					me.addPart("address",new StringBody(addresStr,Charset.forName("utf-8")));	
					me.addPart("phones",new StringBody(restaurantPhone,Charset.forName("utf-8")));	
					me.addPart("honor",new StringBody(resbref,Charset.forName("utf-8")));	
					me.addPart("cuisineStyle",new StringBody(cookingStyleId+"",Charset.forName("utf-8")));	
					me.addPart("businessHours",new StringBody(businessTime,Charset.forName("utf-8")));	
					me.addPart("route",new StringBody(trafficLine,Charset.forName("utf-8")));	
					me.addPart("lng",new StringBody(reslng,Charset.forName("utf-8")));	
					me.addPart("lat",new StringBody(reslat,Charset.forName("utf-8")));
					me.addPart("m_lng",new StringBody(MyLatLon.longitude(context),Charset.forName("utf-8")));	
					me.addPart("m_lat",new StringBody(MyLatLon.latitude(context),Charset.forName("utf-8")));
					httpPost.setEntity(me);
				}else{
					me.addPart("restaurantName",new StringBody(resNameStr,Charset.forName("utf-8")));
					me.addPart("createPersonId",new StringBody(MyApp.userId+"",Charset.forName("utf-8")));	
					me.addPart("chineseName",new StringBody(restaurantChineseName,Charset.forName("utf-8")));	
					me.addPart("address",new StringBody(addresStr,Charset.forName("utf-8")));	
					me.addPart("phones",new StringBody(restaurantPhone,Charset.forName("utf-8")));	
					me.addPart("honor",new StringBody(resbref,Charset.forName("utf-8")));	
					me.addPart("cuisineStyle",new StringBody(cookingStyleId+"",Charset.forName("utf-8")));	
					me.addPart("diningType",new StringBody(featureLabel,Charset.forName("utf-8")));	
					me.addPart("businessHours",new StringBody(businessTime,Charset.forName("utf-8")));	
					me.addPart("route",new StringBody(trafficLine,Charset.forName("utf-8")));	
					me.addPart("lng",new StringBody(reslng,Charset.forName("utf-8")));	
					me.addPart("lat",new StringBody(reslat,Charset.forName("utf-8")));
					me.addPart("m_lng",new StringBody(MyLatLon.longitude(context),Charset.forName("utf-8")));	
					me.addPart("m_lat",new StringBody(MyLatLon.latitude(context),Charset.forName("utf-8")));
					httpPost.setEntity(me);
				}
				
				// The blocking HTTP call runs in doInBackground; the JSON reply is handled in
				// onPostExecute on the main thread.
				new AsyncTask<Object, Object, String>(){

					@Override
					protected String doInBackground(Object... arg0) {
						HttpEntity httpEntity;					
						String result = null;
						try {
							// result stays null when the response has no entity or an IOException
							// is thrown; onPostExecute turns null into the error toast.
							HttpResponse response = httpClient.execute(httpPost);
							httpEntity = response.getEntity();	
							if (httpEntity != null) {

								// Buffers the whole entity so its content stream can be read fully
								// before the connection manager is shut down.
								HttpEntity entity = new BufferedHttpEntity(httpEntity);
								InputStream instreams = entity.getContent();
								// 读取服务器传过来的数据
								int len = 1024;
								// Grows the result array by one chunk per read: if reads return
								// 1024, 1024 and 452 bytes, data grows to 1024, 2048 and then 2500
								// bytes.
								byte[] buffer = new byte[len];
								byte[] data = new byte[0];
								byte[] newData;
								while ((len = instreams.read(buffer)) > 0) {
									newData = new byte[data.length + len];
									System.arraycopy(data, 0, newData, 0, data.length);
									System.arraycopy(buffer, 0, newData, data.length, len);
									data = newData;
								}				
								// The whole body is decoded as UTF-8 only after the last chunk is
								// read, so a multi-byte character split across two reads is
								// decoded intact.
								result = new String(data, "UTF-8");
								if (instreams != null) {
									instreams.close();
								}		    		        			
							}
												
						} catch (IOException e) {
							if (progressDialog != null) {
								progressDialog.dismiss();

							}
							e.printStackTrace();
						}
						httpClient.getConnectionManager().shutdown();
						return result;
					}
					
					@Override
					protected void onPostExecute(String result) {
						// Set on every completion, whether the send succeeded or failed.
						MyApp.nearHaveRun=true;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}	
						if (result == null) {
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
						
							JSONObject resultObj = new JSONObject(result);
							// Only statusCode 1 counts as success and closes the screen; a reply
							// missing statusCode or message throws JSONException and shows the
							// generic error toast.
							if(resultObj.getInt("statusCode") == 1){	
								Near6_AddRestaurantMapActivity.this.finish();
								Toast.makeText(context, resultObj.getString("message"), Toast.LENGTH_SHORT).show();
							}else{
								// A failure with an empty message shows a fixed prompt; otherwise
								// the server's message is shown as is.
								if( resultObj.getString("message").equals("")){
									Toast.makeText(context, "\u8bf7\u9009\u62e9\u83dc\u7cfb", Toast.LENGTH_SHORT).show();
								}else{
							    Toast.makeText(context, resultObj.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}		

						} catch (JSONException e) {
							Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}.execute();
			}catch (Exception e) {
				// Catches any exception thrown while building the request or starting the task;
				// the background request is not started in that case.
				if(progressDialog!=null){
					progressDialog.dismiss();
					Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
				}
				e.printStackTrace();
			}
			
		}

	};
	
	//获取菜系
	View.OnClickListener getStyleOfCooking=new View.OnClickListener() {		
		public void onClick(View view) {
			
			final	ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
			progressDialog.setCanceledOnTouchOutside(true);  
			 // The dialog's items and cookingStyleIds are filled by the same loop, so position
			 // which in the dialog maps to the id at the same index.
			 Response.Listener<MenuAndCookingStyleBean> listener =new Response.Listener<MenuAndCookingStyleBean>(){
					// 响应成功的回调
					@Override
					public void onResponse(MenuAndCookingStyleBean bean) {
						 progressDialog.dismiss();
						 //get  cuisineStyleList
						 ArrayList<CookingStyleBean> cuisineStyleList =bean.getCuisineStyleList();
						 ArrayList<String> cookingStyles =new ArrayList<String>();
						 final ArrayList<Integer> cookingStyleIds =new ArrayList<Integer>();
						 // For a list of {id 7, name "A"} and {id 9, name "B"}, tapping the second
						 // item sets the text to "B" and cookingStyleId to 9.
						 for(int i=0;i<cuisineStyleList.size();i++){
							 cookingStyleIds.add(cuisineStyleList.get(i).getId());
							 cookingStyles.add(cuisineStyleList.get(i).getName());
						 }
						 
	                       final String[] cookingStylesArray =      
	                    		   cookingStyles.toArray(new String[0]);  
	                     
	                       AlertDialog.Builder builder = new AlertDialog.Builder(context);  
	                       
	                       builder.setItems(cookingStylesArray, new DialogInterface.OnClickListener() {  
	                           public void onClick(DialogInterface dialog, int which) {  
	                               
	                        	    resStyleOfCooking.setText(cookingStylesArray[which]);
	                        		cookingStyleId=cookingStyleIds.get(which);
	                        		
	                           }  
	                       });  
	                       AlertDialog alertDialog = builder.create();  
	                       alertDialog.show();  
	                       
					}
				};

			 Response.ErrorListener errorListener=new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						
						 progressDialog.dismiss();
						 Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
						 
					}
				 
			 };
			// GsonRequest parses the reply into MenuAndCookingStyleBean; RequestManager queues it,
			// and exactly one of the two listeners dismisses the progress dialog.
			GsonRequest<MenuAndCookingStyleBean> request = new GsonRequest<MenuAndCookingStyleBean>(
					getStyleOfCookingUrl, MenuAndCookingStyleBean.class, listener, errorListener);
			RequestManager.addRequest(request, context);	
			
			
		}
	};
	//显示修改地址的Webview
	View.OnClickListener showaddresmapListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Returns to the map so the user can choose a new spot; the form keeps its entered
			// values and the stored coordinates stay until the next selection.
			if(webView!=null){
				webView.setVisibility(View.VISIBLE);
			}
			if(scrollView!=null){
				scrollView.setVisibility(View.GONE);
			}
			if(addResSendBtn!=null){
				addResSendBtn.setVisibility(View.GONE);
			}
		}
	};

	View.OnClickListener backListener=new View.OnClickListener() {		
		public void onClick(View view) {
			// Shared by both back controls; closes the screen without sending anything.
			Near6_AddRestaurantMapActivity.this.finish();
		}
	};	
	
}
