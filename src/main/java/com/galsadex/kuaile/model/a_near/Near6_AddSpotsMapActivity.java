/*
 * Lets the user pick a scenic spot on a web map, then name it and send it to the server. onCreate
 * loads the map page into a WebView whose chrome client catches "AddRes" prompt calls. Those calls
 * store the picked address, latitude and longitude in fields, then swap the map for the form
 * through the main-thread handler. showmapListener swaps the map back in. The send listener checks
 * the form, posts a multipart request on an AsyncTask, and closes the page only when the reply's
 * statusCode is 1. The picked spotsLat, spotsLng and address stay in fields between the map pick
 * and the submit.
 */
package com.galsadex.kuaile.model.a_near;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.listener.MyEditTextClearListener;
import com.galsadex.kuaile.listener.MyOnFocusChangeListener;
import com.galsadex.kuaile.listener.MyTextWatcher;
import com.galsadex.kuaile.processmap.MapHostJsScope;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.pedant.SafeWebViewBridge.InjectedChromeClient;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Near6_AddSpotsMapActivity extends Activity {

	/** 返回 */
	TextView addspotsmapback;
	/** 返回 */
	ImageView addspotsimg;
	/** 描述 */
	EditText spotChineseName, spotName, spotAddress;
	/** 地图 */
	WebView webView;
	/** 进度条 */
	ProgressBar progressBar;
	/**
	 * Built when the activity is constructed, so it posts to the main thread; the map callbacks
	 * use it to change views from outside the UI flow.
	 */
	Handler handler = new Handler();
	/** 发送请求 */
	TextView addspotsSendbtn;
	/** 接口路径 */
	String addSpotsUrl = "";
	/** 景点经纬度 */
	String spotsLat = "", spotsLng = "";
	/** 手机经纬度 */
	String mlat = "", mlng = "";
	/**
	 * Map page address built in onCreate from the member id and the phone's current position, e.g.
	 * base?memberId=7&lat=31.2&lng=121.4.
	 */
	String url = "";
	/** 显示地图按钮 */
	Button updatespotsaddressbtn;
	ScrollView scrollView;
	Context context;
	/** 清除按钮 */
	ImageView nameclear, chinesenameclear;
	/**
	 * Kept as a field so the posted Runnables can read the address after the callback that set it
	 * has returned.
	 */
	String address;
	/** 是否为城市景点 */
	boolean isAtCity;
	long cityId;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map_addspots);
		context = this;
		addspotsimg = (ImageView) findViewById(R.id.addspotsimg);
		addspotsmapback = (TextView) findViewById(R.id.addspotsmapback);
		addspotsimg.setOnClickListener(backClickListener);
		addspotsmapback.setOnClickListener(backClickListener);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		addspotsSendbtn = (TextView) findViewById(R.id.addspotsSendbtn);
		if (addspotsSendbtn != null) {
			// The send button and the form start hidden, so only the map shows until a location
			// has been picked.
			addspotsSendbtn.setVisibility(View.GONE);
		}
		addspotsSendbtn.setOnClickListener(addspotSendListener);
		scrollView = (ScrollView) findViewById(R.id.addSpotsScrollView);
		if (scrollView != null) {
			scrollView.setVisibility(View.GONE);
		}
		spotChineseName = (EditText) findViewById(R.id.spotChineseName);
		spotName = (EditText) findViewById(R.id.spotName);
		chinesenameclear = (ImageView) findViewById(R.id.chinesenameclear);
		nameclear = (ImageView) findViewById(R.id.nameclear);
		spotName.addTextChangedListener(new MyTextWatcher(nameclear));
		spotName.setOnFocusChangeListener(new MyOnFocusChangeListener(spotName, nameclear));
		nameclear.setOnClickListener(new MyEditTextClearListener(spotName));
		spotChineseName.addTextChangedListener(new MyTextWatcher(chinesenameclear));
		spotChineseName.setOnFocusChangeListener(new MyOnFocusChangeListener(spotChineseName, chinesenameclear));
		chinesenameclear.setOnClickListener(new MyEditTextClearListener(spotChineseName));
		updatespotsaddressbtn = (Button) findViewById(R.id.updatespotsaddressbtn);
		updatespotsaddressbtn.setOnClickListener(showmapListener);
		spotAddress = (EditText) findViewById(R.id.spotAddress);
		webView = (WebView) findViewById(R.id.addscenicsportmap);
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
		// isAtCity picks which add endpoint the form posts to; both endpoints get the same form
		// fields.
		isAtCity = getIntent().getBooleanExtra("isAtCity", false);
		cityId = getIntent().getLongExtra("cityId", -1);
		if (isAtCity) {
			addSpotsUrl = MyApp.IPPathV5 + "city/scenic/add?key=YOUR_API_KEY";
		} else {
			addSpotsUrl = MyApp.IPPathV5 + "location/nearby/scenic/add?key=YOUR_API_KEY";
		}
		url = MyApp.addResMapUrl + "?memberId=" + MyApp.userId + "&lat=" + MyLatLon.latitude(context) + "&lng="
				+ MyLatLon.longitude(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The chrome client injects MapHostJsScope under the name "AndroidFunction"; map-page
		// calls reach this activity as prompt messages handled in onJsPrompt.
		webView.setWebChromeClient(new CustomerWebChromeClient("AndroidFunction", MapHostJsScope.class));
		webView.loadUrl(url);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Edit Scenic");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Drives the page-load progress bar and turns AddRes calls from the map page into a filled-in
	 * form.
	 */
	final class CustomerWebChromeClient extends InjectedChromeClient {

		public CustomerWebChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}

		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		/**
		 * At 100 the bar goes GONE. Below 100 it is made visible again only if it is INVISIBLE, so
		 * a bar already set to GONE stays hidden while its progress value is still updated.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
			} else {
				if (View.INVISIBLE == progressBar.getVisibility()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);// 设置进度值
			}
			super.onProgressChanged(view, newProgress);
		}

		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// Any message containing "AddRes" is parsed as JSON with parallel "types" and "args"
			// arrays, and only a call with exactly three arguments is used. A non-string type or a
			// null value falls back to "" for the address and "0" for a coordinate. For example,
			// types ["string","number","string"] leave spotsLat as "0".
			if (message.contains("AddRes")) {
				try {
					JSONObject callJson = new JSONObject(message);
					JSONArray argsTypes = callJson.getJSONArray("types");
					JSONArray argsVals = callJson.getJSONArray("args");
					if (argsTypes.length() == 3) {
						if ("string".equals(argsTypes.optString(0))) {
							address = !argsVals.isNull(0) ? argsVals.getString(0) : "";
						} else {
							address = "";
						}
						if ("string".equals(argsTypes.optString(1))) {
							spotsLat = !argsVals.isNull(1) ? argsVals.getString(1) : "0";
						} else {
							spotsLat = "0";
						}
						if ("string".equals(argsTypes.optString(2))) {
							spotsLng = !argsVals.isNull(2) ? argsVals.getString(2) : "0";
						} else {
							spotsLng = "0";
						}
						// The view swap is posted to the handler so it runs on the main thread
						// after this callback returns.
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (webView != null) {
									webView.setVisibility(View.GONE);
								}
								if (scrollView != null) {
									scrollView.setVisibility(View.VISIBLE);
								}
								if (addspotsSendbtn != null) {
									addspotsSendbtn.setVisibility(View.VISIBLE);
								}
								spotAddress.setText(address);

							}
						});
					}
				} catch (Exception e) {
					// A malformed message returns false, which skips the parent client and leaves
					// the prompt to the WebView's default handling.
					return false;
				}
			}
			// Handled or not, the message is still passed to the parent injected client.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}
	}

	/**
	 * Bridge methods for page scripts; its AddRes stores the three values as given, with none of
	 * the "" or "0" fallbacks of the prompt path.
	 */
	final class JavaScriptInterface {
		private Context mContext;

		public JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void callBack() {
			Near6_AddSpotsMapActivity.this.finish();
		}

		@JavascriptInterface
		public void showToast(String result) {
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void AddRes(String address, String lat, String lng) {
			spotsLat = lat;
			spotsLng = lng;
			Near6_AddSpotsMapActivity.this.address = address;
			// WebView calls bridge methods off the main thread, so the view changes are posted to
			// the handler.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (webView != null) {
						webView.setVisibility(View.GONE);
					}
					if (scrollView != null) {
						scrollView.setVisibility(View.VISIBLE);
					}
					if (addspotsSendbtn != null) {
						addspotsSendbtn.setVisibility(View.VISIBLE);
					}
					spotAddress.setText(Near6_AddSpotsMapActivity.this.address);

				}
			});
		}
	}

	/**
	 * Reverses the swap so the user can pick again; the earlier coordinates stay in the fields
	 * until a new pick replaces them.
	 */
	View.OnClickListener showmapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
			}
			if (scrollView != null) {
				scrollView.setVisibility(View.GONE);
			}
			if (addspotsSendbtn != null) {
				addspotsSendbtn.setVisibility(View.GONE);
			}
		}
	};

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Near6_AddSpotsMapActivity.this.finish();
		}
	};

	View.OnClickListener addspotSendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The name and the address must be non-empty. The Chinese name may be empty, and the
			// coordinates are not checked.
			final String scenicspotsName = spotName.getText().toString();
			final String scenicspotsAddress = spotAddress.getText().toString();

			if (scenicspotsName.equals("")) {
				Toast.makeText(context, "请填写景点名称", Toast.LENGTH_SHORT).show();
			} else if (scenicspotsAddress.equals("")) {
				Toast.makeText(context, "请选择景点地址", Toast.LENGTH_SHORT).show();
			} else {
				final String scenicspotsChinestName = spotChineseName.getText().toString();
				// The dialog is dismissed in onPostExecute, or earlier if sending fails.
				final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
				final HttpPost httpPost = new HttpPost(addSpotsUrl);
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				final HttpClient httpClient = new DefaultHttpClient();
				httpPost.addHeader("charset", "UTF-8");
				try {
					// Both branches send the same eight parts and differ only in order. lat and
					// lng are the picked spot, while m_lat and m_lng are the phone's current
					// position; the target endpoint was chosen in onCreate.
					if (isAtCity) {
						multipartEntity.addPart("name", new StringBody(scenicspotsName, Charset.forName("utf-8")));
						multipartEntity.addPart("chineseName", new StringBody(scenicspotsChinestName, Charset
								.forName("utf-8")));
						multipartEntity.addPart("address", new StringBody(scenicspotsAddress, Charset.forName("utf-8")));
						multipartEntity.addPart("createPersonId", new StringBody(MyApp.userId + "", Charset.forName("utf-8")));
						multipartEntity.addPart("lng", new StringBody(spotsLng, Charset.forName("utf-8")));
						multipartEntity.addPart("lat", new StringBody(spotsLat, Charset.forName("utf-8")));
						multipartEntity.addPart("m_lng", new StringBody(MyLatLon.longitude(context), Charset
								.forName("utf-8")));
						multipartEntity.addPart("m_lat", new StringBody(MyLatLon.latitude(context), Charset.forName("utf-8")));
						httpPost.setEntity(multipartEntity);

					} else {
						multipartEntity.addPart("name", new StringBody(scenicspotsName, Charset.forName("utf-8")));
						multipartEntity.addPart("chineseName", new StringBody(scenicspotsChinestName, Charset
								.forName("utf-8")));
						multipartEntity.addPart("address", new StringBody(scenicspotsAddress, Charset.forName("utf-8")));
						multipartEntity.addPart("lng", new StringBody(spotsLng, Charset.forName("utf-8")));
						multipartEntity.addPart("createPersonId", new StringBody(MyApp.userId + "", Charset.forName("utf-8")));
						multipartEntity.addPart("lat", new StringBody(spotsLat, Charset.forName("utf-8")));
						multipartEntity.addPart("m_lng", new StringBody(MyLatLon.longitude(context), Charset
								.forName("utf-8")));
						multipartEntity.addPart("m_lat", new StringBody(MyLatLon.latitude(context), Charset.forName("utf-8")));
						httpPost.setEntity(multipartEntity);
					}
					// The POST runs in doInBackground to keep network work off the main thread.
					new AsyncTask<Object, Object, String>() {

						protected String doInBackground(Object... params) {
							String repStr = null;
							try {
								HttpResponse httpResponse = httpClient.execute(httpPost);
								HttpEntity httpEntity = httpResponse.getEntity();
								if (httpEntity != null) {
									BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpEntity);
									InputStream inputStream = bufferedHttpEntity.getContent();
									// The reply is gathered by growing totalByte with each chunk.
									// A 2500-byte body reads 1024, 1024 and 452 bytes, giving
									// arrays of 1024, 2048 and 2500 bytes, which are then decoded
									// as UTF-8.
									byte[] bytes = new byte[1024];
									int readSize = 0;
									byte[] totalByte = new byte[0];
									while ((readSize = inputStream.read(bytes)) > 0) {
										byte[] temp = new byte[totalByte.length + readSize];
										System.arraycopy(totalByte, 0, temp, 0, totalByte.length);
										System.arraycopy(bytes, 0, temp, totalByte.length, readSize);
										totalByte = temp;
									}
									repStr = new String(totalByte, "UTF-8");
									if (inputStream != null) {
										inputStream.close();
									}
								}

							} catch (IOException e) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								e.printStackTrace();
							}
							// A new client is made for each send, so its connection manager is
							// shut down here. This also runs after an IOException, when repStr is
							// still null.
							httpClient.getConnectionManager().shutdown();
							return repStr;
						}

						protected void onPostExecute(String result) {
							// Set on every completion, whether the send succeeded or failed.
							MyApp.nearHaveRun = true;
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// Null means the request threw an IOException or the reply had no
							// body.
							if (result == null) {
								Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Only statusCode 1 closes the page; any other code shows the
								// server message and keeps the form open. A reply that is not
								// valid JSON shows the error, and the dialog is already dismissed.
								if (jsonObject.getInt("statusCode") == 1) {
									// The toast uses the activity context, which is still usable
									// right after finish().
									Near6_AddSpotsMapActivity.this.finish();
									Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						};
					}.execute();
				} catch (Exception e) {
					// Failures while building the request body or starting the task close the
					// dialog and show the generic error.
					if (progressDialog != null) {
						progressDialog.dismiss();
						Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				}
			}
		}
	};
}
