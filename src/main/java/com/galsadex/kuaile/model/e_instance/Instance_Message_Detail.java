/*
 * Shows a chat thread with one contact and sends new messages to it. On create, the activity reads
 * the contact from the intent extras, binds a message service and loads a first page of ten
 * messages through Volley. The scroll listener is attached only once that page arrives, so paging
 * can rely on the adapter existing. Scrolling to the top while idle requests an older page,
 * stamped with the oldest shown message's time. A successful send or a service callback requests
 * messages newer than the last shown one, and sending itself uses a separate async HTTP client
 * with form parameters.
 */
package com.galsadex.kuaile.model.e_instance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Instance_Message_Detail_Adapter;
import com.galsadex.kuaile.bean.InstanceMessageBean;
import com.galsadex.kuaile.bean.InstanceMessage_Detail_Bean;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.util.pulldownscrollview.PullDownScrollView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Instance_Message_Detail extends Activity implements
		AbsListView.OnScrollListener {
	Context context;
	Instance_Message_Service myService;
	/**
	 * Holds the last built request URL; onCreate sets it for the first page and
	 * UpdateUI_DetailActivity overwrites it for newer messages.
	 */
	String url = "";
	/**
	 * Paging cursor sent as currentTime for older pages; empty for the first request, then set to
	 * the oldest shown message's creation time when onScrollStateChanged fetches more.
	 */
	String dateTime_last = "";
	MainMessageBean mainmessage;
	/**
	 * Contact id and type copied from the intent's bean; both go into every request URL and into
	 * the send parameters.
	 */
	long personId;
	int personType;

	// Header ListView
	PullDownScrollView refresh_instance;
	Handler handler;
	View listHeader;
	/**
	 * Last first-visible position reported by onScroll; onScrollStateChanged reads it to tell when
	 * the list is at its top.
	 */
	int firstVisibleItem;
	Button messageSendBtn;
	TextView personName;
	ListView chatList;
	EditText messageEditTxt;
	Instance_Message_Detail_Adapter adapter;
	ImageView back1;
	TextView back2;

	/**
	 * Ids of the first page's messages, collected in InitailData and handed to the adapter when it
	 * is built.
	 */
	ArrayList<String> idList = new ArrayList<String>();

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The stored view is clicked only if MyApp holds one, then this screen closes either
			// way.
			if (MyApp.instance_messageRelative != null) {
				MyApp.instance_messageRelative.performClick();}
			finish();
		}
	};
	View.OnClickListener sendClickListener = new View.OnClickListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			String sendContent = messageEditTxt.getText().toString();
			// The field is cleared before the length check, so an empty entry just clears and
			// sends nothing.
			messageEditTxt.setText("");
			if (sendContent.length() > 0) {
				// 发送聊天信息
				String sendUrl = MyApp.IPPathV5
						+ "member/message/add?key=YOUR_API_KEY";
				AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
				AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject messageJson = new JSONObject(new String(
									responseBody));
							messageJson.getString("message");
							int statusCode_return = messageJson
									.getInt("statusCode");
							// A negative statusCode in the reply body means the recipient has
							// blocked the sender; otherwise the sent message is pulled back
							// through the newer-messages request so it appears in the list.
							if (statusCode_return < 0) {
								Toast.makeText(context,
										"您已经被拉黑，不能向对方发送信息",
										Toast.LENGTH_SHORT).show();
							} else {
								UpdateUI_DetailActivity();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				};
				RequestParams params = new RequestParams();
				params.put("RecipientType", personType + "");
				// Sender type is the fixed value 20 and the sender id comes from MyApp.userId,
				// while the recipient values come from the contact bean.
				params.put("SenderType", "20");
				params.put("MessageContent", sendContent);
				params.put("RecipientId", personId + "");
				params.put("SenderId", MyApp.userId + "");
				asyncHttpClient.post(sendUrl, params, asyncHttpResponseHandler);
			}
		}
	};
	private ServiceConnection sc_detail;

	// 页面显示的时候统计
	@Override
	protected void onStart() {
		// context is already set here because onCreate runs before onStart.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		// Set the view name that appears in Google Analytics reports.
		easyTracker.set(Fields.SCREEN_NAME, "[Android]Chat");

		// Send a screen view.
		easyTracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}

	// 页面创建时的代码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instance_message_main);
		chatList = (ListView) findViewById(R.id.chatList);
		listHeader = getLayoutInflater().inflate(
				R.layout.pagingloaddatafooter, null);
		// The inflated footer layout serves as a loading row above the messages; GONE plus
		// negative top padding keeps it collapsed until a scroll to the top shows it.
		chatList.addHeaderView(listHeader);
		listHeader.setVisibility(View.GONE);
		listHeader.setPadding(0, -listHeader.getHeight(), 0, 0);
		listHeader.setBackgroundColor(getResources().getColor(
				R.color.background_color_white));
		chatList.setFocusable(false);

		messageSendBtn = (Button) findViewById(R.id.messageSendBtn);
		messageSendBtn.setOnClickListener(sendClickListener);
		messageEditTxt = (EditText) findViewById(R.id.messageEditTxt);
		personName = (TextView) findViewById(R.id.personName);
		back1 = (ImageView) findViewById(R.id.back1);
		back1.setOnClickListener(backClickListener);
		back2 = (TextView) findViewById(R.id.back2);
		back2.setOnClickListener(backClickListener);

		sc_detail = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Casts the binder to the service's SimpleBinder to reach the service, then
				// registers a callback so each report of new messages triggers the newer-messages
				// request.
				myService = ((Instance_Message_Service.SimpleBinder) service)
						.getService();
				myService
						.UPDateUI(new Instance_Message_UpdateUI_Interface() {

							@Override
							public void UpdateUI(boolean ishasNewMessage) {
								if (ishasNewMessage) {
									UpdateUI_DetailActivity();
								}
							}
						});
			}
		};

		// Bound here and unbound in onDestroy, so the callback only lives as long as this screen.
		bindService(new Intent(this, Instance_Message_Service.class),
				sc_detail, Context.BIND_AUTO_CREATE);
		context = this;
		Intent intent = getIntent();
		mainmessage = (MainMessageBean) intent.getExtras().get("mainmessage");
		// With no contact bean nothing is loaded, the adapter stays null and the scroll listener
		// is never set, so live updates and paging stay inactive.
		if (mainmessage != null) {
			personName.setText(mainmessage.getPersonalName());
			personId = mainmessage.getPersonalId();
			personType = mainmessage.getPersonalType();
			// dateTime_last is still empty here, so the first request sends an empty currentTime
			// with a page size of 10.
			url = MyApp.IPPathV5
					+ "message/detail/forPage?key=YOUR_API_KEY&memberId="
					+ MyApp.userId + "&personalType=" + personType
					+ "&personalId=" + personId + "&pageSize=" + 10
					+ "&currentTime=" + dateTime_last;
			InitailData();
		}
	}

	// 页面关闭时解除onCreate中的服务绑定
	@Override
	protected void onDestroy() {
		unbindService(sc_detail);
		super.onDestroy();
	}

	private void InitailData() {
		// The dialog is cancelable and is dismissed by both the success and the error listener.
		final ProgressDialog progressDialog = ProgressDialog
				.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<InstanceMessage_Detail_Bean> listener = new Response.Listener<InstanceMessage_Detail_Bean>() {

			@Override
			public void onResponse(InstanceMessage_Detail_Bean response) {
				ArrayList<InstanceMessageBean> list = response.getMessageList();
				for (InstanceMessageBean instanceMessageBean : list) {
					idList.add(instanceMessageBean.getId());
				}
				adapter = new Instance_Message_Detail_Adapter(context, list,
						idList);
				chatList.setAdapter(adapter);
				// 设置选择项
				chatList.setSelection(adapter.getCount() - 1);
				// Registered only now because onScrollStateChanged reads adapter.getItem(0) and
				// would fail before the adapter exists.
				chatList.setOnScrollListener(Instance_Message_Detail.this);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		GsonRequest<InstanceMessage_Detail_Bean> gsonRequest = new GsonRequest<InstanceMessage_Detail_Bean>(
				url, InstanceMessage_Detail_Bean.class, listener,
				errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

	private void InitailDataForReflash(String loadmoreurl) {
		Response.Listener<InstanceMessage_Detail_Bean> listener = new Response.Listener<InstanceMessage_Detail_Bean>() {

			@Override
			public void onResponse(InstanceMessage_Detail_Bean response) {
				ArrayList<InstanceMessageBean> list = response.getMessageList();
				// Older messages are added through addItem only when checkIsContain does not
				// report their id, so a page overlapping what is shown adds no duplicates.
				if (list != null && list.size() > 0) {
					for (InstanceMessageBean instanceMessageBean : list) {
						if (!adapter
								.checkIsContain(instanceMessageBean.getId())) {
							adapter.addItem(instanceMessageBean);
						}
					}
				}
				// The loading header is collapsed again on success as on error, so it never stays
				// visible after a paging request ends.
				listHeader.setVisibility(View.GONE);
				listHeader.setPadding(0, -listHeader.getHeight(), 0, 0);
				adapter.notifyDataSetChanged();

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				listHeader.setVisibility(View.GONE);
				listHeader.setPadding(0, -listHeader.getHeight(), 0, 0);
			}
		};
		GsonRequest<InstanceMessage_Detail_Bean> gsonRequest = new GsonRequest<InstanceMessage_Detail_Bean>(
				loadmoreurl, InstanceMessage_Detail_Bean.class, listener,
				errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

	private void UpdateUI_DetailActivity() {
		// Does nothing until the first page has created the adapter. Example: with 15 shown
		// messages, lastTime is item 14's createTime and the server is asked for messages after
		// it; with none, currentTime is sent empty.
		int count = 0;
		if (adapter != null) {
			count = adapter.getCount();
			String lastTime = "";
			if (count > 0) {
				lastTime = ((InstanceMessageBean) adapter.getItem(count - 1))
						.getCreateTime();
			}
			url = MyApp.IPPathV5
					+ "message/detail/current?key=YOUR_API_KEY&memberId="
					+ MyApp.userId + "&personalType=" + personType
					+ "&personalId=" + personId + "&currentTime=" + lastTime;
			Response.Listener<InstanceMessage_Detail_Bean> listener = new Response.Listener<InstanceMessage_Detail_Bean>() {

				@Override
				public void onResponse(InstanceMessage_Detail_Bean response) {
					ArrayList<InstanceMessageBean> list = response
							.getMessageList();
					if (list != null && list.size() > 0) {
						for (InstanceMessageBean instanceMessageBean : list) {
							if (!adapter.checkIsContain(instanceMessageBean
									.getId())) {
								// New messages go through addItemLast, skipping ids the adapter
								// already holds, such as one already added by an earlier update.
								adapter.addItemLast(instanceMessageBean);
							}
						}
						// Scrolls and refreshes only when something came back, so an empty reply
						// leaves the view untouched.
						chatList.setSelection(adapter.getCount() - 1);
						adapter.notifyDataSetChanged();
					}
				}
			};

			// Failures of the newer-messages request are silently dropped; the next send or
			// service callback tries again.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
				}
			};
			GsonRequest<InstanceMessage_Detail_Bean> gsonRequest = new GsonRequest<InstanceMessage_Detail_Bean>(
					url, InstanceMessage_Detail_Bean.class, listener,
					errorListener);
			RequestManager.addRequest(gsonRequest, context);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the position is kept; the decision to page is made when scrolling stops.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		InstanceMessageBean bean = (InstanceMessageBean) adapter.getItem(0);
		String lastDateTime = "";
		if (bean != null) {
			lastDateTime = bean.getCreateTime();
		}
		if (handler == null) {
			// Created lazily on the first scroll-state change, which runs on the main thread, so
			// its callbacks touch views on that thread.
			handler = new Handler();
		}
		// Paging fires only when the list rests at position 0, the header row, after scrolling has
		// stopped.
		if (firstVisibleItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			listHeader.setVisibility(View.VISIBLE);
			listHeader.setPadding(0, 0, 0, 0);
			if (lastDateTime != dateTime_last) {
				// The oldest shown message's time becomes the cursor, so the next forPage request
				// asks for messages before it.
				dateTime_last = lastDateTime;
				// 加载更多
				String loadmoreurl = MyApp.IPPathV5 + "message/detail/forPage?key=YOUR_API_KEY&memberId="
						+ MyApp.userId + "&personalType=" + personType+ "&personalId=" + personId + "&pageSize=" + 10+ "&currentTime=" + dateTime_last;
				InitailDataForReflash(loadmoreurl);
			} else {
				// With no new cursor, the header is shown briefly and hidden again after 2000 ms
				// instead of sending a request.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						listHeader.setVisibility(View.GONE);
						listHeader.setPadding(0, -listHeader.getHeight(), 0, 0);
						// Removes any other pending posts of this runnable so repeated idle states
						// do not stack up hide calls.
						handler.removeCallbacks(this);
					}
				};
				handler.postDelayed(runnable, 2000);
			}
		}
	}

}
