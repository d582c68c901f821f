/*
 * Shows a paged list of recommended topics that Volley fetches as JSON through GsonRequest.
 * onCreate builds the URL for page 0 and calls LinkInternetForData, which creates the adapter from
 * that first page, registers this activity as scroll listener and opens the detail screen for a
 * tapped row. onScroll records the last visible position, and onScrollStateChanged uses it to tell
 * when the list has stopped at the footer; it then rewrites url for the next page and calls
 * LinkIntentForPageData, which appends new items to the same adapter. The scroll listener is
 * attached only after the first page arrives, so adapter is already set when paging logic runs.
 */
package com.galsadex.kuaile.model.b_dissertation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.RecommendSubjectAdapter;
import com.galsadex.kuaile.bean.RecommendSubjectBean;
import com.galsadex.kuaile.bean.RecommendSubjectListBean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

//推荐专题
public class Recommend_Subject_List_Activity extends Activity implements
		OnScrollListener {
	// 推荐专题列表
	ListView subjectlistView;

	// 判断是否滑动到底
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	// 底部提示
	View listFooter;
	TextView activity_Title;
	TextView text_back;// 返回键
	ImageView image_back; // 返回键
	// 适配器
	RecommendSubjectAdapter adapter;
	// 上下文
	Context context;
	// 推荐专题总量
	int totalCount;
	// 当前第几页
	int curPage = 0;
	// 地址
	String url;
	/**
	 * Created lazily on the first scroll-state change and used only to hide the end-of-list footer
	 * after a delay.
	 */
	Handler handler;

	/**
	 * Reports a screen view with a custom dimension to Google Analytics; context was assigned in
	 * onCreate, which runs before onStart.
	 */
	@Override
	protected void onStart() {
		// 自定义维度
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Topic");
		easyTracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_articleandsubject_list);
		context = this;
		// The first request always asks for page 0 with 20 items; onScrollStateChanged relies on
		// the same page size of 20 to count loaded pages.
		url = MyApp.IPPathV2
				+ "article/topic/list?key="
				+ "YOUR_API_KEY" + "&pageSize=20&currentPage=0"; // 默认第0页
		curPage = 0;
		activity_Title = (TextView) findViewById(R.id.activity_Title);
		activity_Title.setText("推荐专题");
		text_back = (TextView) findViewById(R.id.text_back);
		image_back = (ImageView) findViewById(R.id.image_back);
		subjectlistView = (ListView) findViewById(R.id.listView);
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter,
				null);
		// The footer's adapter position equals the item count, which is how the scroll handler
		// detects reaching the bottom. It is non-selectable, so tapping it fires no item click.
		subjectlistView.addFooterView(listFooter, null, false);
		listFooter.setVisibility(View.GONE);
		// A negative top padding equal to the footer's height collapses it; before layout,
		// getHeight returns 0, so this has effect only once the view has been measured.
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		text_back.setOnClickListener(backListener);
		image_back.setOnClickListener(backListener);
		Intent intent = getIntent();
		totalCount = intent.getIntExtra("count", -1);
		LinkInternetForData();
	}

	// 联网获得推荐专题数据
	private void LinkInternetForData() {
		// The blocking dialog is used only for the first page; later pages show the list footer
		// instead.
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, MyApp.in_hand);
		Listener<RecommendSubjectListBean> listener = new Listener<RecommendSubjectListBean>() {
			@Override
			public void onResponse(RecommendSubjectListBean response) {
				ArrayList<RecommendSubjectBean> list = response.getTopicList();
				ArrayList<Long> idList = new ArrayList<Long>();
				// With an empty or missing first page, no adapter is created and no scroll
				// listener is attached, so paging never starts.
				if (list != null && list.size() > 0) {
					for (RecommendSubjectBean recommendSubjectBean : list) {
						idList.add(recommendSubjectBean.getId());
					}
					// idList holds the first page's ids in the same order as list and is handed to
					// the adapter with it.
					adapter = new RecommendSubjectAdapter(context, list, idList);
					subjectlistView.setAdapter(adapter);
					subjectlistView.setOnScrollListener(Recommend_Subject_List_Activity.this);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				subjectlistView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								intent.setClass(context,
										Recommend_Subject_Detail_Activity.class);
								if (list.size() > 0) {
									RecommendSubjectBean reSujBean = list
											.get(position);
									intent.putExtra("resujbean", reSujBean);
								}
								context.startActivity(intent);
							}
						});
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		GsonRequest<RecommendSubjectListBean> gsonRequest = new GsonRequest<RecommendSubjectListBean>(
				url, RecommendSubjectListBean.class, listener, errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

	// 联网加载下一页推荐专题数据
	private void LinkIntentForPageData() {
		Listener<RecommendSubjectListBean> listener = new Listener<RecommendSubjectListBean>() {
			@Override
			public void onResponse(RecommendSubjectListBean response) {
				ArrayList<RecommendSubjectBean> list = response.getTopicList();
				if (list != null && list.size() > 0) {
					for (RecommendSubjectBean recommendSubjectBean : list) {
						// Topics whose id the adapter already holds are skipped, so overlapping or
						// repeated pages add no duplicate rows.
						if (!adapter.checkIsRepeat(recommendSubjectBean.getId())) {
							adapter.addItem(recommendSubjectBean);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// The footer is hidden after every reply, including one with no new items.
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page was not loaded, so the next idle at the bottom asks for it again.
				curPage = curPage - 1;
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		GsonRequest<RecommendSubjectListBean> gsonrequest = new GsonRequest<RecommendSubjectListBean>(
				url, RecommendSubjectListBean.class, listener, errorListener);
		RequestManager.addRequest(gsonrequest, context);
	}

	// 返回键监听
	OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		// Integer division counts only full pages: 20 items give 1, 40 give 2, and 35 give 1.
		int totalPage = adapter.getCount() / 20;
		if (handler == null) {
			handler = new Handler();
		}
		// lastIndex equals the item count, which is the footer's position, so the check below
		// passes only when scrolling has stopped with the footer as the last visible row.
		final int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// Worked case: after the first 20 items, curPage is 0 and totalPage is 1, so curPage
			// becomes 1 and page 1 is requested; if that page brings 15 items, the count is 35,
			// totalPage stays 1, equals curPage, and the end-of-list branch runs.
			if (totalPage > curPage) { // 还有加载的数据
				curPage = curPage + 1;
				// 获得url
				url = MyApp.IPPathV2
						+ "article/topic/list?key="
						+ "YOUR_API_KEY" + "&pageSize=20&currentPage=" + totalPage;
				LinkIntentForPageData();
			} else { // 无数据加载
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						listFooter.setVisibility(View.GONE);
						listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
						handler.removeCallbacks(this);
					}
				};
				// Leaves the footer visible for 2 seconds as an end-of-list hint, then collapses
				// it again.
				handler.postDelayed(runnable, 2000);
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// The footer counts among visible items, so this equals the item count when the footer is
		// on screen at the bottom.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
