/*
 * A full-screen, dialog-like activity that offers actions on a single message conversation passed
 * in as a serialized MainMessageBean. Touching outside the content panel finishes it, while
 * touches on the panel are consumed. Delete sends one request to remove the conversation. The
 * "forever" option sends the same delete and, once the server returns a positive statusCode,
 * follows it with a blacklist request for the same personal type and id. The activity finishes
 * right after any button click, without waiting for the requests.
 */
package com.galsadex.kuaile.model.e_instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MessageBean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.Serializable;

public class Instance_Message_DeletePopupWindow extends Activity implements View.OnClickListener {
	Context context;
	TextView txt_delete_popupwindow, txt_cancel_popupwindow,
			txt_deleteforerver_popupwindow;
	int position;
	LinearLayout linearlayout_popupwindow;
	MainMessageBean bean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instance_message_popupwindow);

		// Stretches the window over the whole screen so that touches beside the panel reach this
		// activity's onTouchEvent.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		context = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Serializable bean_Serializable = bundle.getSerializable("bean");// 获取传递过来对象
		// The position is read but not used by any code in this class.
		position = bundle.getInt("position");
		// With no bean passed, the buttons still close the window, but delete and addBlackList
		// send nothing.
		if (bean_Serializable != null) {
			bean = (MainMessageBean) bean_Serializable;
		}

		txt_delete_popupwindow = (TextView) findViewById(R.id.txt_delete_popupwindow);
		txt_cancel_popupwindow = (TextView) findViewById(R.id.txt_cancel_popupwindow);
		txt_deleteforerver_popupwindow = (TextView) this
				.findViewById(R.id.txt_deleteforerver_popupwindow);
		linearlayout_popupwindow = (LinearLayout)this.findViewById(R.id.linearlayout_popupwindow);
		{
			// swallow clicks on the content so they don't dismiss the window
			linearlayout_popupwindow.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View arg0) {

					
				}
			});
		}
		
		{
			txt_delete_popupwindow.setOnClickListener(this);
			txt_cancel_popupwindow.setOnClickListener(this);
			txt_deleteforerver_popupwindow.setOnClickListener(this);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		finish();
		return true;
	}
	@Override
	public void onClick(View view) {
		// The cancel button matches no case and only reaches the finish below.
		switch (view.getId()) {
		case R.id.txt_delete_popupwindow:
			delete(0);
			break;		
		case R.id.txt_deleteforerver_popupwindow:
			delete(1);
			break;
		}
		finish();
	}
	/**
	 * type 0 deletes the conversation only; type 1 also blacklists the sender after a successful
	 * delete.
	 */
	private void delete(final int type){
		if(bean!=null){
			String url=MyApp.IPPathV5+"message/personal/delete?key=API_KEY_PLACEHOLDER&memberId="+MyApp.userId+"&personalType="+
								bean.getPersonalType()+"&personalId="+bean.getPersonalId();
			Response.Listener<MessageBean> listener=new Response.Listener<MessageBean>() { 
				public void onResponse(MessageBean messageBean) {
					// The blacklist request is chained inside the response so it runs only after
					// the server confirms the delete.
					if(type==1&&messageBean.getStatusCode()>0)
						addBlackList();
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener(){
				// Failures are ignored, with no message to the user.
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			};
			GsonRequest<MessageBean> mygsonRequest = new GsonRequest<MessageBean>(url, MessageBean.class,listener, errorListener);
		    RequestManager.addRequest(mygsonRequest, context);
		}
	}
	/**
	 * Uses the same member, personal type and id as the delete request, and ignores both the reply
	 * and any error.
	 */
	private void addBlackList(){
		if(bean!=null){
			String url=MyApp.IPPathV5+"message/blacklist/add?key=API_KEY_PLACEHOLDER&memberId="+MyApp.userId+"&personalType="+
								bean.getPersonalType()+"&personalId="+bean.getPersonalId();
			Response.Listener<MessageBean> listener=new Response.Listener<MessageBean>() { 
				public void onResponse(MessageBean messageBean) {
					
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			};
			GsonRequest<MessageBean> mygsonRequest = new GsonRequest<MessageBean>(url, MessageBean.class,listener, errorListener);
		    RequestManager.addRequest(mygsonRequest, context);
		}
	}
}
