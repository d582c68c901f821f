/*
 * Fetches a login key from the server, then hands control to a subclass through getResult. connect
 * makes a new random UUID, stores it in the static myUUID and sends it as guidkey; on success the
 * returned key plus the suffix "a1" goes into the static loginKey before getResult runs. On error
 * the optional progress dialog is dismissed and MyApp.error_hand is shown as a toast. The static
 * fields are shared by all instances, so each connect call overwrites them.
 */
package com.galsadex.kuaile.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.bean.EncryptKeyFromServersBean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.UUID;

/**
 * @description 获取登录秘钥
 */
public abstract class GetLoginKeyAndLink {

	public static String myUUID;
	public static String loginKey;// 登录秘钥

	/**
	 * Null when the single-argument constructor is used; the error path checks for that.
	 */
	ProgressDialog progressDialog;
	Context context;

	public GetLoginKeyAndLink(Context context) {
		this.context = context;
	}

	/**
	 * 需要进度框时自备
	 */
	public GetLoginKeyAndLink(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	public void connect() {
		// A new UUID on every call, so myUUID always matches the most recent key request.
		myUUID = UUID.randomUUID().toString();
		String getKeyUrl = MyApp.IPPath + "key?guidkey=" + myUUID;

		// 激活获取密钥接口
		Response.Listener<EncryptKeyFromServersBean> listener = new Response.Listener<EncryptKeyFromServersBean>() {
			@Override
			public void onResponse(EncryptKeyFromServersBean response) {
				// The success path leaves any progress dialog open; only the error path dismisses
				// it here.
				loginKey = response.getKey() + "a1";
				getResult();// 获取key成功后调用回调函数
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		GsonRequest<EncryptKeyFromServersBean> gsonRequest = new GsonRequest<EncryptKeyFromServersBean>(
				getKeyUrl, EncryptKeyFromServersBean.class, listener, error);
		RequestManager.addRequest(gsonRequest, context);
	}

	public abstract void getResult();

}
