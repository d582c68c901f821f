/*
 * Loads the current member's message home list from the server through Volley and shows it in a
 * swipe-menu list view. Each row gets swipe actions: delete, and for one row type also
 * delete-and-blacklist. Tapping a row opens the chat detail screen. Initial must run first,
 * because its response callback creates mAdapter, and the delete, addBlack and
 * RefreshInstanceMessage callbacks all act on that adapter. A type-2 delete chains a second
 * request, addBlack, once the delete reply arrives. Shared state lives in MyApp: the base path,
 * the user id, and a progress dialog that is dismissed when the first load succeeds or fails.
 */
package com.galsadex.kuaile.model.e_instance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.MainActivity;
import com.galsadex.kuaile.adapter.Instance_Home_Message_Adapter;
import com.galsadex.kuaile.bean.InstanceMessage_Home_Bean;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MessageBean;
import com.galsadex.kuaile.util.swipelistview.SwipeMenu;
import com.galsadex.kuaile.util.swipelistview.SwipeMenuCreator;
import com.galsadex.kuaile.util.swipelistview.SwipeMenuItem;
import com.galsadex.kuaile.util.swipelistview.SwipeMenuListView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * Holds the context, root view, host activity and list view passed in by the caller; it builds
 * everything else lazily from server replies.
 */
public class Instance_Message_Home {
	Context context;
	View view;
	MainActivity mainActivity;
	/**
	 * Stays null until Initial's first successful response, so the refresh and delete callbacks
	 * depend on that load having completed.
	 */
	Instance_Home_Message_Adapter mAdapter;
	SwipeMenuListView menulistView;

	public Instance_Message_Home(Context context, View view,SwipeMenuListView menulistView,MainActivity mainActivity) {
		this.context = context;
		this.view = view;
		this.mainActivity=mainActivity;
		this.menulistView=menulistView;
	}

	/**
	 * Records an analytics screen view, then requests the home list; when menulistView is null
	 * only the analytics hit is sent.
	 */
	public void Initial() {
		
		/**采集数据： 查看消息列表主页**/
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		// EasyTracker's "&cd" field carries the screen name, so the app-view hit built next is
		// logged under this name.
		easyTracker.set("&cd", "[Android]Message");
		easyTracker.send(MapBuilder.createAppView().build());

		if (menulistView != null) {
			String url = MyApp.IPPathV5 + "message/home?key="
					+ "YOUR_API_KEY" + "&memberId=" + MyApp.userId;
			GsonRequest<InstanceMessage_Home_Bean> gsonRequest = new GsonRequest<InstanceMessage_Home_Bean>(
					url, InstanceMessage_Home_Bean.class,
					new Response.Listener<InstanceMessage_Home_Bean>() {
						@Override
						public void onResponse(InstanceMessage_Home_Bean response) {
							// Built in the same order as messageList, so index i in both lists
							// refers to the same row; it stays empty when the server list is null
							// or empty, and the adapter still receives messageList as returned.
							ArrayList<Long> personIdList=new ArrayList<Long>();
							final ArrayList<MainMessageBean> messageList = response.getMessageList();
							if (messageList != null && messageList.size() > 0) {
								for (MainMessageBean m : messageList) {
									personIdList.add(m.getPersonalId());
								}
							}
							mAdapter = new Instance_Home_Message_Adapter(context,messageList, personIdList);
							menulistView.setAdapter(mAdapter);
							
							// Row view type 0 gets the one-item menu and type 1 the two-item menu;
							// any other type adds no items, so that row has nothing to swipe.
							SwipeMenuCreator creator = new SwipeMenuCreator() {

								@Override
								public void create(SwipeMenu menu) {
									switch (menu.getViewType()) {
									case 0:
										createMenu1(menu);
										break;
									case 1:
										createMenu2(menu);
										break;
									}
								}
							};
							// set creator
							menulistView.setMenuCreator(creator);
							// The index is the item's position inside the row's menu: 0 calls
							// delete with type 1, and 1 calls delete with type 2. Index 1 exists
							// only in createMenu2 menus, and position is looked up in the list
							// captured from this response.
							menulistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {	
											final MainMessageBean bean=messageList.get(position);
											switch (index) {
											case 0:// 删除
												delete(bean,1,position);
												break;
											case 1:// 删除并加入黑名单
												delete(bean,2,position);
												break;
											}
											return false;
										}
									});

							// item click
							menulistView
									.setOnLayoutItemClickListener(new SwipeMenuListView.OnLayoutItemClickListener() {

										@Override
										public boolean onLayoutItemClick(
												int position) {

											// 点击item进入和某个好友的聊天页面
											Intent intent = new Intent();
											// Clears the row's new-message marker in the adapter
											// and redraws before the chat opens; the bean travels
											// serialized under "mainmessage", and request code 3
											// routes the result to MainActivity.onActivityResult.
											intent.setClass(context,Instance_Message_Detail.class);
											final MainMessageBean bean=messageList.get(position);
											mAdapter.getItem(position);
											mAdapter.updateIsHasNewMessage(position);
											mAdapter.notifyDataSetChanged();
											
											Bundle mBundle = new Bundle();
											mBundle.putSerializable("mainmessage", bean);
											intent.putExtras(mBundle);
											mainActivity.startActivityForResult(intent, 3);
											return false;
										}
									});
							// Set only on success; the error path below leaves it unchanged.
							MyApp.instanceHaveRun = true;
							if (MyApp.instanceProgressDialog != null) {
								MyApp.instanceProgressDialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the adapter stays null, so later refreshes and menu
							// actions have nothing to act on until Initial succeeds.
							if (MyApp.instanceProgressDialog != null) {
								MyApp.instanceProgressDialog.dismiss();
							}
							Toast.makeText(context, MyApp.error_hand,
									Toast.LENGTH_SHORT).show();
						}
					});
			RequestManager.addRequest(gsonRequest, context);
		}
	}

	/**
	 * Type 1 only deletes; type 2 deletes and then blacklists. The server identifies the
	 * conversation by personalType and personalId. For type 2 the delete reply's status code is
	 * not checked, and removing the row waits on addBlack's status instead.
	 */
	private void delete(final MainMessageBean bean,final int type,final int position) {
		String url = MyApp.IPPathV5
				+ "message/personal/delete?key=" + "YOUR_API_KEY"
				+ "&memberId=" + MyApp.userId + "&personalType="
				+ bean.getPersonalType() 
				+ "&personalId=" + bean.getPersonalId();
		GsonRequest<MessageBean> mygsonRequest = new GsonRequest<MessageBean>(
				url, MessageBean.class,
				new Response.Listener<MessageBean>() {
					@Override
					public void onResponse(MessageBean response) {
						if(type==2){//加入黑名单
							addBlack(bean,position);
						}else{//删除
							// A zero or negative status code leaves the row in place.
							if (response.getStatusCode() > 0) {// 成功删除
								mAdapter.deleteItem(bean);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored, so the row stays visible.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		RequestManager.addRequest(mygsonRequest, context);
	}

	/**
	 * The bean's row is removed only when the status code is positive.
	 */
	private void addBlack(final MainMessageBean bean,final int position) {
		// Same query parameters as delete, sent to the blacklist endpoint.
		String url = MyApp.IPPathV5+
				   "message/blacklist/add?key="+"YOUR_API_KEY"+
				   "&memberId=" + MyApp.userId +
				   "&personalType=" +bean.getPersonalType()+
				   "&personalId="+bean.getPersonalId();
		GsonRequest<MessageBean> mygsonRequest = new GsonRequest<MessageBean>(
				url, MessageBean.class,
				new Response.Listener<MessageBean>() {
					@Override
					public void onResponse(MessageBean response) {
						if (response.getStatusCode() > 0) {// 成功移动到好友黑名单
							mAdapter.deleteItem(bean);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}});
		RequestManager.addRequest(mygsonRequest, context);
	}
	
	/**
	 * One 80 dp item with a white 12-size title, used for view type 0.
	 */
	private void createMenu1(SwipeMenu menu) {
		SwipeMenuItem item1 = new SwipeMenuItem(context);
		item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		item1.setWidth(dp2px(80));
		item1.setTitle("删除");
		item1.setTitleColor(Color.WHITE);
		item1.setTitleSize(12);
		menu.addMenuItem(item1);
	}

	/**
	 * The delete item is added first and delete-and-blacklist second, which matches indexes 0 and
	 * 1 in the menu click listener.
	 */
	private void createMenu2(SwipeMenu menu) {
		SwipeMenuItem item1 = new SwipeMenuItem(context);
		item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		item1.setWidth(dp2px(80));
		item1.setTitle("删除");
		item1.setTitleColor(Color.WHITE);
		item1.setTitleSize(12);
		menu.addMenuItem(item1);

		SwipeMenuItem item2 = new SwipeMenuItem(context);
		item2.setBackground(new ColorDrawable(Color.rgb(51, 51, 153)));
		item2.setWidth(dp2px(80));
		item2.setTitle("删除并加入黑名单");
		item2.setTitleColor(Color.WHITE);
		item2.setTitleSize(12);
		menu.addMenuItem(item2);
	}

	/**
	 * Converts dp to pixels using the display density and truncates through the int cast; for
	 * example, at density 2.0, 80 dp gives 160 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * 刷新InstanceMessage
	 */
	public void RefreshInstanceMessage() {
		// Fetches the same endpoint as Initial and passes the new list to AddNewList. The click
		// listeners are not rebuilt, so they keep reading the list captured by Initial. If
		// mAdapter is still null, the reply is discarded.
		String url = MyApp.IPPathV5 + "message/home?key="
				+ "YOUR_API_KEY" + "&memberId=" + MyApp.userId;
		if (menulistView != null) {
			GsonRequest<InstanceMessage_Home_Bean> gsonRequest = new GsonRequest<InstanceMessage_Home_Bean>(
					url, InstanceMessage_Home_Bean.class,
					new Response.Listener<InstanceMessage_Home_Bean>() {
						@Override
						public void onResponse(InstanceMessage_Home_Bean response) {
							ArrayList<MainMessageBean> reslist = response.getMessageList();
							if (mAdapter != null) {
								mAdapter.AddNewList(reslist);
								mAdapter.notifyDataSetChanged();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			RequestManager.addRequest(gsonRequest, context);
		}
	}

}
