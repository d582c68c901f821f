/*
 * Reloads the discover comment list from the server into the static Discover.outCommentList and
 * notifies Discover.commentAdapter. Both methods build the same query from saved longitude and
 * latitude, MyApp.userId and a page size of 6. The first waits 70 seconds on a pool thread before
 * sending, while the second sends at once. Success replaces the list's contents, and failure shows
 * MyApp.error_hand as a toast.
 */
package com.galsadex.kuaile.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.bean.DiscoverBean;
import com.galsadex.kuaile.model.b_discover.Discover;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * @description 刷新
 */
public class Refresh {
	
	Context context;
	public Refresh(Context context) {
		this.context = context;
	}
	
	/**
	 * 带间隔无进度框刷新
	 */
	public void refreshDiscoverCommentWithTime1(){
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					// 70 * 1000 ms is 70 seconds; an interruption is swallowed, and the request is
					// still sent afterwards.
					Thread.sleep(70*1000);
				} catch (Exception e) {
				}
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the main thread after the wait, so position and userId are read when the
				// request is sent, not when the refresh was scheduled.
				String url = MyApp.IPPathV2 + "discover/info?key="
						+ "YOUR_API_KEY" + "&lng="
						+ MyLatLon.longitude(context) + "&lat="
						+ MyLatLon.latitude(context) + "&memberId="
						+ MyApp.userId + "&pageSize=6";
				Response.Listener<DiscoverBean> listen = new Response.Listener<DiscoverBean>() {
					@Override
					public void onResponse(DiscoverBean response) {
						// The list and the adapter are each checked for null, so a missing one is
						// skipped without stopping the other steps.
						if (Discover.outCommentList != null) {
							Discover.outCommentList.clear();
						}
						ArrayList<CommentBean> commentList = response.getCommentList();
						if (Discover.outCommentList != null) {
							Discover.outCommentList.addAll(commentList);
						}
						if (Discover.commentAdapter != null) {
							Discover.commentAdapter.notifyDataSetChanged();
						}
					}
				};
				Response.ErrorListener error = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, MyApp.error_hand,
								Toast.LENGTH_SHORT).show();
					}
				};
				GsonRequest<DiscoverBean> gsonRequest = new GsonRequest<DiscoverBean>(
						url, DiscoverBean.class, listen, error);
				RequestManager.addRequest(gsonRequest, context);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 在线程池中等待,不阻塞串行执行的其他任务
	}

	/**
	 * 无间隔刷新
	 */
	public void refreshDoscoverCommentWithoutTime1() {
		// Same query as the delayed refresh, built immediately when the method is called.
		String url = MyApp.IPPathV2 + "discover/info?key="
				+ "YOUR_API_KEY" + "&lng="
				+ MyLatLon.longitude(context) + "&lat="
				+ MyLatLon.latitude(context) + "&memberId=" + MyApp.userId
				+ "&pageSize=6";
		Response.Listener<DiscoverBean> listen = new Response.Listener<DiscoverBean>() {
			@Override
			public void onResponse(DiscoverBean response) {
				// Clears and refills the existing list object instead of replacing the static
				// reference, then notifies the adapter.
				if (Discover.outCommentList != null) {
					Discover.outCommentList.clear();
					Discover.outCommentList.addAll(response.getCommentList());
					Discover.commentAdapter.notifyDataSetChanged();
				}
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		GsonRequest<DiscoverBean> gsonRequest = new GsonRequest<DiscoverBean>(
				url, DiscoverBean.class, listen, error);
		RequestManager.addRequest(gsonRequest, context);
	}

}
