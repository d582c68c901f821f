/*
 * Builds the recommendation page inside a view supplied by the caller, and setData is the only
 * method that does anything. setData finds the views, wires header clicks that open the full list
 * screens, and sends one Gson request for the home payload. On success the response fills the
 * topic, article, restaurant and member sections and makes a section visible only when its list
 * has entries. Success and failure both dismiss the shared progress dialog, end the
 * pull-to-refresh, and set MyApp.dissertationHaveRun. The subject item click reads the same
 * subjectList that the response handler refills in place.
 */
package com.galsadex.kuaile.model.b_dissertation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Near_Restaurants_Adapter;
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.adapter.RecommendSubjectAdapter;
import com.galsadex.kuaile.adapter.Recommend_Member_Adapter;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.bean.RecommendBean;
import com.galsadex.kuaile.bean.RecommendSubjectBean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.util.ListViewForScrollView;
import com.galsadex.kuaile.util.MyGridView;
import com.galsadex.kuaile.util.MyRecommendedScrollView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 论文 之推荐页面
 */
public class Recommend {
	Context context;
	View view;
	TextView subjectTitleView;
	LinearLayout subjectLayout;
	ListViewForScrollView subjectlistView;
	TextView articleTitleView;
	LinearLayout articleLayout;
	ListViewForScrollView articlelistView;
	ListViewForScrollView restaurantlistView;
	LinearLayout restaurantLayout;
	LinearLayout recommendauthorlayout;
	MyGridView recommend_author;
	MyRecommendedScrollView myDissertationScrollView;
	/**
	 * Topic total from the latest response. It stays 0 until a response arrives and is sent as the
	 * "count" extra when the subject header is clicked.
	 */
	int topicCount;
	LinearLayout recommendedarticle;
	LinearLayout recommendedsubject;
	/**
	 * Article total from the latest response. It is 0 before any response and is passed as "count"
	 * by the article header click.
	 */
	int articleCount;
	/**
	 * Only stores the context and root view; no view lookup or request happens until setData is
	 * called.
	 */
	public Recommend(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * Built once, when the instance is initialized, so every setData call requests the same
	 * address.
	 */
	String url = MyApp.IPPathV5 + "article/home" + "?key="
			+ "YOUR_API_KEY";

	public void setData() {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Topic");
		easyTracker.send(MapBuilder.createAppView().build());
		// Created once per setData call and captured by the listeners below. The response handler
		// clears and refills these lists rather than replacing them, so the subject click handler
		// always indexes the latest data.
		final ArrayList<RecommendSubjectBean> subjectList = new ArrayList<RecommendSubjectBean>();
		final ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();
		myDissertationScrollView = (MyRecommendedScrollView) view
				.findViewById(R.id.myDissertationScrollView);
		// Stored in a static field on MyApp, shared outside this object.
		MyApp.myRecommendedScrollView = myDissertationScrollView;
		articleLayout = (LinearLayout) view.findViewById(R.id.articleLayout);
		subjectLayout = (LinearLayout) view.findViewById(R.id.subjectLayout);
		subjectlistView = (ListViewForScrollView) view
				.findViewById(R.id.subjectlistView);
		// The three nested lists are made non-focusable so they do not take focus inside the
		// scroll view.
		subjectlistView.setFocusable(false);
		articlelistView = (ListViewForScrollView) view
				.findViewById(R.id.articlelistView);
		articlelistView.setFocusable(false);
		restaurantlistView = (ListViewForScrollView) view
				.findViewById(R.id.restaurantlistView);
		restaurantlistView.setFocusable(false);
		restaurantLayout = (LinearLayout) view
				.findViewById(R.id.restaurantLayout);
		recommendauthorlayout = (LinearLayout) view.findViewById(R.id.recommendauthorlayout);
		recommendedarticle = (LinearLayout)view.findViewById(R.id.recommendedarticle);
		recommendedsubject = (LinearLayout)view.findViewById(R.id.recommendedsubject);
		recommend_author = (MyGridView)view.findViewById(R.id.recommend_author);
		recommendedarticle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				// articleCount is read when the click happens, not when the listener is made, so
				// it carries whatever the last response set.
				intent.putExtra("count", articleCount);
				intent.setClass(context, Recommend_Article_List_Activity.class);
				context.startActivity(intent);
			}
		});
		recommendedsubject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.putExtra("count", topicCount);
				intent.setClass(context, Recommend_Subject_List_Activity.class);
				context.startActivity(intent);
			}
		});
		Response.Listener<RecommendBean> listener = new Response.Listener<RecommendBean>() {

			@Override
			public void onResponse(RecommendBean response) {
				final ArrayList<RecommendSubjectBean> subjectList1 = response
						.getTopicList();
				final ArrayList<ArticleBean> articleList1 = response.getArticleList();
				topicCount = response.getTopicCount();
				articleCount = response.getArticleCount();
				// A section becomes visible only for a non-empty list. dissertationHaveData is
				// only ever set to true here, never back to false.
				if (subjectList1 != null && subjectList1.size() > 0) {
					subjectLayout.setVisibility(View.VISIBLE);
					MyApp.dissertationHaveData = true;
				}
				if (articleList1 != null && articleList1.size() > 0) {
					articleLayout.setVisibility(View.VISIBLE);
					MyApp.dissertationHaveData = true;
				}
				// Ends the pull-down refresh on success as well as on error, so the refresh
				// indicator stops either way.
				if (MyApp.recommandPullDownScrollView !=null) {
					MyApp.recommandPullDownScrollView.finishRefresh("");
				}
				// Clearing first drops rows from an earlier response. A null list from the server
				// leaves the list empty rather than failing.
				subjectList.clear();
				if (subjectList1 != null) {
					subjectList.addAll(subjectList1);
				}
				// A new adapter is made on each response instead of notifying the old one.
				subjectlistView.setAdapter(new RecommendSubjectAdapter(context,
						subjectList, null));
				articleList.clear();
				if (articleList1 != null) {
					articleList.addAll(articleList1);
				}
				articlelistView.setAdapter(new RecommendArticleAdapter(context,
						articleList, null));
				ArrayList<RestaurantBean> restaurantList = response
						.getArticleResList();
				// The restaurant click listener is attached only when restaurants arrive. It
				// passes the row id to the detail screen as "id".
				if (restaurantList != null && restaurantList.size() > 0) {
					restaurantLayout.setVisibility(View.VISIBLE);
					Near_Restaurants_Adapter adapter = new Near_Restaurants_Adapter(
							context, restaurantList, false,false);
					restaurantlistView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					restaurantlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent();
							intent.setClass(context,
									RestaurantDetailInformationActivity.class);
							intent.putExtra("id", id);
							context.startActivity(intent);
						}
					});
				}
				//热门达人
				ArrayList<MemberInfo_Bean> recommendMemberList = response.getMemberList();
				// The member grid stays hidden when the list is null or empty.
				if (recommendMemberList != null && recommendMemberList.size() > 0) {
					recommendauthorlayout.setVisibility(View.VISIBLE);
					recommend_author.setAdapter(new Recommend_Member_Adapter(context, recommendMemberList));
				}
				if (MyApp.dissertationProgressDialog != null)
					MyApp.dissertationProgressDialog.dismiss();
				// Set on both the success and error paths, marking that the first load has
				// finished whatever its outcome.
				MyApp.dissertationHaveRun = true;
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.dissertationProgressDialog != null)
					MyApp.dissertationProgressDialog.dismiss();
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
				MyApp.dissertationHaveRun = true;
				if (MyApp.recommandPullDownScrollView !=null) {
					MyApp.recommandPullDownScrollView.finishRefresh("");
				}
			}
		};
		GsonRequest<RecommendBean> gsonRequest = new GsonRequest<RecommendBean>(
				url, RecommendBean.class, listener, errorListener);
		// The request is queued before the item listeners below are attached.
		RequestManager.addRequest(gsonRequest, context);
		subjectlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(context,
						Recommend_Subject_Detail_Activity.class);
				// With no loaded subjects the detail screen still opens, but without the
				// "resujbean" extra.
				if (subjectList.size() > 0) {
					RecommendSubjectBean reSujBean = subjectList.get(position);
					intent.putExtra("resujbean", reSujBean);
				}
				context.startActivity(intent);
			}
		});
		articlelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(context, Recommend_Article_Detail_Activity.class);
				// Uses the adapter's row id as the article id for the detail screen.
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		});
	}
}
