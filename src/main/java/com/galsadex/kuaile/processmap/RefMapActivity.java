/*
 * Shows a map web page in a WebView and, once it has loaded, calls a JavaScript function on it to
 * draw either one reference place or a list of places. onCreate reads the current position from
 * the "location" preferences and the place data from the intent extras, then builds the page URL
 * from MyApp.mapUrl. Initial turns that data into a javascript: call stored in js, and writes the
 * shared MyApp.lls list. When the page finishes loading, a timer waits three seconds, then runs js
 * on the main thread and hides the progress bar. onStart reports a screen view to analytics.
 */
package com.galsadex.kuaile.processmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.volley.app.MyApp;
import com.pedant.SafeWebViewBridge.InjectedChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RefMapActivity extends Activity {
	@Override
	protected void onStart() {
		super.onStart();
		// context is assigned in onCreate, which the lifecycle always runs before onStart, so it
		// is set here.
		EasyTracker easyTracker= EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Show GoogleMap");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Current position as text; both start empty, so onCreate loads them from preferences, where
	 * "0" means no position has been saved.
	 */
	String mLat="";
	String mLng="";
	/**
	 * Reference place from the intent extras; each is null when its extra is absent.
	 */
	String refLat="";
	String refLng="";
	String refextName="";
	String refAddress="";
	/**
	 * javascript: URL built by Initial and loaded by the timer task after the page finishes.
	 */
	String js="";

	Context context;
	WebView webView;
	ProgressBar progressBar;
	TextView textView;

	/**
	 * Raw entries from the "lls" extra, each of the form lat=lng=name=address; null selects the
	 * single-place mode in Initial.
	 */
	ArrayList<String> lls = null;
	Handler mHandler = new Handler();

	String url="";
	String jsfirst="";
	/**
	 * Created while the activity is constructed on the main thread, so work posted from the Timer
	 * thread runs where WebView and views may be touched.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ref_google_map);
		context=this;

		textView=(TextView)findViewById(R.id.closemap);
		textView.setOnClickListener(clicklistener);


		webView = (WebView) findViewById(R.id.refmap);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Always true on first creation because the fields start empty, so the saved position (or
		// "0") is used.
		if(mLat.equals("")||mLng.equals(""))
		{
			SharedPreferences mySharedPrefrences=context.getSharedPreferences("location", Context.MODE_PRIVATE);
			mLat=mySharedPrefrences.getString("latitude", "0");
			mLng=mySharedPrefrences.getString("longitude", "0");
		}
		Intent it=getIntent();
		refLat=it.getStringExtra("reflat");
		refLng=it.getStringExtra("reflng");
		refextName=it.getStringExtra("refextname");
		refAddress=it.getStringExtra("refaddress");


		lls=it.getStringArrayListExtra("lls");

		// For example, with saved position 31.2/121.5 this gives MyApp.mapUrl +
		// "?lat=31.2&lng=121.5"; an unsaved position gives lat=0&lng=0.
		url=MyApp.mapUrl+"?lat="+mLat+"&lng="+mLng;
		Initial();
	}

	View.OnClickListener clicklistener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			finish();
		}
	};

	// 转义字符串，使其可安全放入js单引号参数中
	private static String escapeJs(String value) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again; "it's" becomes it\'s. A null value becomes the text "null" through
		// String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	private void Initial()
	{
		if(lls!=null)
		{
			ArrayList<HashMap<String,String>> lls2 = new ArrayList<HashMap<String,String>>();
			for(int i=0;i<lls.size();i++)
			{
				HashMap<String,String> hashmap = new HashMap<String,String>();
				// "31.2=121.5=Shop=Main St" splits into four parts; pieces after the fourth are
				// dropped, and an entry with fewer parts still adds an empty map, so positions
				// match the input list.
				String[] strList = lls.get(i).split("=");
				if(strList.length>=4)
				{
					hashmap.put("lat", strList[0]);
					hashmap.put("lng", strList[1]);
					hashmap.put("name", strList[2]);
					hashmap.put("address", strList[3]);
				}
				lls2.add(hashmap);
			}

			// The current position is added last, with empty name and address, only when neither
			// coordinate is the "0" default.
			if(!"0".equals(mLat) && !"0".equals(mLng)){		
				HashMap<String,String> hashmap = new HashMap<String,String>();
				hashmap.put("lat", mLat);
				hashmap.put("lng", mLng);
				hashmap.put("name", "");
				hashmap.put("address", "");
				lls2.add(hashmap);
			}


			MyApp.lls = lls2;
			Gson gson= new Gson();
			// Gson writes the list as a JSON array of objects whose string fields are lat, lng,
			// name and address, which becomes the single argument of JssLoadMap.
			this.js="javascript:JssLoadMap(" + gson.toJson(lls2) + ")";
		}
		else
		{
			// Arguments in order: reference lat, reference lng, current lat, current lng, name,
			// address, each escaped and wrapped in single quotes.
			this.js="javascript:JsLoadMap('"+escapeJs(refLat)+"','"+escapeJs(refLng)+"','"+escapeJs(mLat)+"','"+escapeJs(mLng)+"','"+escapeJs(refextName)+"','" + escapeJs(refAddress)+ "')";
			// Empties the shared list so code that reads MyApp.lls sees no places left over from
			// an earlier multi-place view.
			MyApp.lls.clear();
		}

		WebSettings seting = webView.getSettings();
		seting.setJavaScriptEnabled(true);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		//	自定义ChromeClient,继续分层拦截js
		webView.setWebChromeClient(new CustomChromeClient("AndroidshowMap", MapHostJsScope.class));
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// A Timer thread may not touch the WebView, so it only posts to handler; cancel
				// stops the timer's thread after its single run. Each onPageFinished call starts
				// its own timer and loads js again.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask(){
					public void run() {
						handler.post(new Runnable(){
							public void run() {
								
								webView.loadUrl(js);
								progressBar.setVisibility(View.GONE);
								timer.cancel();
								
							}
						});
					}
				};
				// Delay in milliseconds: the call runs three seconds after loading ends.
				timer.schedule(task, 3000);
			}


			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});

	}

	//实现WebChromeClient的子类
	final class CustomChromeClient extends InjectedChromeClient {
		public CustomChromeClient(String injectedName, Class injectedCls) {
			//			injectedName - JS中注入的对象的名字
			//			injectedCls - 注入的Java Object所对应的类
			super(injectedName, injectedCls);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is left as it is here; the timer task hides it after js runs.
			if (newProgress != 100) {
				if (View.INVISIBLE == progressBar.getVisibility()) {// 开始加载网页时显示进度条
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);// 设置进度值
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	
}
