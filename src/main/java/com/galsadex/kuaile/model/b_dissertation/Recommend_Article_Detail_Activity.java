package com.galsadex.kuaile.model.b_dissertation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MarkBean;
import com.galsadex.kuaile.listener.IntoStartChatListener;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.util.AddDesignationUtil;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.util.MyTimeUtil;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class Recommend_Article_Detail_Activity extends Activity {
	Context context;
	String url;
	long id;
	ProgressBar progressBar;
	LinearLayout markLayout;
	CircleNetworkImageView authorHeadImg;//作者头像
	TextView author;//作者名字
	TextView publishedTime;//发布时间年月日
	TextView title;//文章标题
	WebView webView;
	@Override
	protected void onStart() {
		// context is assigned in onCreate, which runs before onStart, so it is not null here.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Article Detail");
		easyTracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_article_detail);
		context = this;
		authorHeadImg = (CircleNetworkImageView)findViewById(R.id.authorHeadImg);
		author = (TextView)findViewById(R.id.author);
		publishedTime = (TextView)findViewById(R.id.publishedTime);
		title = (TextView)findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.article);
		markLayout = (LinearLayout)findViewById(R.id.markLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.image1).setOnClickListener(backListener);
		findViewById(R.id.back).setOnClickListener(backListener);
		// A missing extra gives -1, and that value is still placed into the request URL.
		id = getIntent().getLongExtra("id",-1);
		// Location is read once here, so the request carries the position at the moment the
		// activity was created.
		url = MyApp.IPPathV6 + "article/detail" + "?key="
				+ "YOUR_API_KEY"+"&memberId="+MyApp.userId+"&articleId="+id+
				"&fromType=android&lng="+MyLatLon.longitude(context)+"&lat="+MyLatLon.latitude(context);
		linkInternet();
	}
	/**
	 * Shared by the image1 and back views; both close the screen.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@SuppressLint("SetJavaScriptEnabled")
	private void linkInternet() {
		Response.Listener<ArticleBean> listener = new Response.Listener<ArticleBean>() {
			@Override
			public void onResponse(ArticleBean response) {
				authorHeadImg.setImageUrl(GetImagePath.getImagePath(response.getAuthorHeadImg(), 0, 0), RequestManager.getImageLoader());
				// The avatar opens a chat only when the author is not the current user; for one's
				// own article it has no click action.
				if (MyApp.userId != response.getAuthorId()) {
					MainMessageBean messagebean = new MainMessageBean();
					messagebean.setPersonalName(response.getAuthor());
					messagebean.setPersonalId(response.getAuthorId());
					messagebean.setPersonalType(20);
					authorHeadImg.setOnClickListener(new IntoStartChatListener(context, messagebean));
				}
				author.setText(response.getAuthor());
				publishedTime.setText(MyTimeUtil.formatTimeWithoutHour(response.getPublishedTime()));
				title.setText(response.getTitle());
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						//如果有自定义url，则进入自定义url的页面
						boolean handled = true;
						if (url.contains("kuaile://")) {
							String[] urlParts = url.split("=");
							if (urlParts.length > 1) {
								Intent intent = new Intent();
								intent.setClass(context,RestaurantDetailInformationActivity.class);
								intent.putExtra("id",Long.parseLong(urlParts[1]));
								context.startActivity(intent);
							}
						} else {
							// Any other URL gets the default WebViewClient handling.
							handled = super.shouldOverrideUrlLoading(view, url);
						}
						return handled;
					}
				});
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// At 100 the bar is set to GONE. Below 100, only an INVISIBLE bar is shown
						// again, so a bar already GONE stays hidden while its progress value still
						// updates.
						if (newProgress == 100) {
							progressBar.setVisibility(View.GONE);
						} else {
							if (View.INVISIBLE == progressBar.getVisibility()) {
								progressBar.setVisibility(View.VISIBLE);
							}
							progressBar.setProgress(newProgress);
						}
						super.onProgressChanged(view, newProgress);
					}
				});
				webView.loadUrl(response.getArticleUrl());
				WebSettings webSettings = webView.getSettings();
				webSettings.setTextSize(WebSettings.TextSize.SMALLER);// 设置显示文字大小
				// 启用JavaScript
				webSettings.setJavaScriptEnabled(true);
				// 适应屏幕
				webSettings
						.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				// Marks are added only while the layout holds no more children than there are
				// marks. For example, 0 children and 3 marks means the marks are added.
				ArrayList<MarkBean> markList = response.getMarkList();
				// 添加标记
				if(markLayout.getChildCount()<= markList.size())
				new AddDesignationUtil().add(context, markLayout, markList);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the header views and WebView stay empty and no retry is made.
				Toast.makeText(context, MyApp.error_hand,
						Toast.LENGTH_SHORT).show();
			}
		};
		GsonRequest<ArticleBean> gsonRequest = new GsonRequest<ArticleBean>(
				url, ArticleBean.class, listener,
				errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}
}
