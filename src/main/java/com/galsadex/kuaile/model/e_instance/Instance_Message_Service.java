/*
 * A started and bound service that polls the server for whether the current member has new
 * messages. onStartCommand launches a background thread that queues a Volley request and then
 * sleeps ten seconds, looping until onDestroy sets threadDisable. Each call to onStartCommand
 * starts a further such thread. Every reply, or false on error, is stored in MyApp.isHasNewMessage
 * and forwarded to the listener registered through UPDateUI, which clients reach by binding and
 * calling SimpleBinder.getService.
 */
package com.galsadex.kuaile.model.e_instance;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

public class Instance_Message_Service extends Service {

	/**
	 * The type the poll reply is parsed into; only its hasNewMessage flag is read.
	 */
	public class HasNewMessage {
		boolean hasNewMessage;

		public boolean isHasNewMessage() {
			return hasNewMessage;
		}

		public void setHasNewMessage(boolean hasNewMessage) {
			this.hasNewMessage = hasNewMessage;
		}
	}

	private Instance_Message_UpdateUI_Interface updateUI;
	/**
	 * Volatile so the polling thread sees the write made by onDestroy on another thread.
	 */
	private volatile boolean threadDisable = false; // 线程是否停止标示

	// Service绑定时使用的类
	public class SimpleBinder extends Binder {

		// 客户端通过它取得Service实例
		public Instance_Message_Service getService() {
			return Instance_Message_Service.this;
		}
	}

	public SimpleBinder sBinder;

	@Override
	public IBinder onBind(Intent intent) {
		return sBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Created here so onBind returns a binder to any client that binds after creation.
		sBinder = new SimpleBinder();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		getIsHasNewMessage();

		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		super.onDestroy();
		// The loop checks this flag only between iterations, so polling stops after the current
		// sleep ends, up to ten seconds later.
		threadDisable = true;
	}

	/**
	 * 接口(通知activity要更细ui)
	 * 
	 * @param updateUI 接口注册
	 */
	public void UPDateUI(
			Instance_Message_UpdateUI_Interface updateUI) {
		// May be null or replaced at any time; both response callbacks check for null before
		// calling it.
		this.updateUI = updateUI;
	}

	/**
	 * 每10秒通过Volley向服务器查询是否有新消息
	 */
	public void getIsHasNewMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request is queued before the sleep, so the first poll happens at once; an
				// InterruptedException is printed and the loop carries on.
				while (!threadDisable) {
					try {
						IsHasNewMessage();
						Thread.sleep(1000*10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void IsHasNewMessage() {
		// Polls only when MyApp.userId is positive; otherwise the loop just sleeps.
		if(MyApp.userId>0){
			String url = MyApp.IPPathV5 + "message/hasNewMessage?key="+
					   "YOUR_API_KEY" + "&memberId=" + MyApp.userId;
			GsonRequest<HasNewMessage> gsonRequest = new GsonRequest<HasNewMessage>(url,
					HasNewMessage.class, new Response.Listener<HasNewMessage>() {
						@Override
						public void onResponse(HasNewMessage response) {
							MyApp.isHasNewMessage = response.isHasNewMessage();
							if (updateUI != null) {
								updateUI.UpdateUI(MyApp.isHasNewMessage);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed poll is reported as no new messages.
							MyApp.isHasNewMessage=false;
							if (updateUI != null) {
								updateUI.UpdateUI(MyApp.isHasNewMessage);
							}
						}
					});
			RequestManager.addRequest(gsonRequest, getBaseContext());
		}
	}

}
