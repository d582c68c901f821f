/*
 * Handles the praise tap on a comment. For a signed-in user it raises the shown count and marks
 * the icon at once, then asks the server to record the praise, and it undoes the change if the
 * request fails. The count exists only in optText as "(n)", so both the increment and the rollback
 * parse that text. A user with userId 0 is sent to login/register.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.MessageBean;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

public class OptListener implements View.OnClickListener {

	ImageView optImage;
	TextView optText;
	String id;
	Context context;
	/**
	 * Set once by the constructor and only read afterwards. When true, a signed-in tap does
	 * nothing.
	 */
	boolean isPraise;
	String url;

	public OptListener(Context context, ImageView optImage, TextView optText,
			String id, boolean isPraise) {
		this.context = context;
		this.optImage = optImage;
		this.optText = optText;
		this.id = id;
		this.isPraise = isPraise;
	}

	@Override
	public void onClick(View v) {
		if (MyApp.userId != 0) {
			if (!isPraise) {
				// The count is updated locally before the request is sent. The response is ignored;
				// an error rolls the UI back.
				optText.setVisibility(View.VISIBLE);
				// Made visible first because a count of zero may have been hidden. For example,
				// "(0)" becomes "(1)".
				optText.setText(getText(optText));
				optImage.setImageResource(R.drawable.icon_opt_in);
				// Stops further taps on the image until an error response makes it clickable
				// again.
				optImage.setClickable(false);
				// 执行点赞操作
				sendPraise();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);
		}
	}

	private void sendPraise() {
		// The comment id and the current userId go straight into the query string.
		url = MyApp.IPPath
				+ "commentPraise/add?key=YOUR_API_KEY&commentId="
				+ id + "&memberId=" + MyApp.userId;
		Response.Listener<MessageBean> listener = new Response.Listener<MessageBean>() {

			@Override
			public void onResponse(MessageBean response) {

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Nothing was stored: count, icon and clicks go back to how the tap found them.
				String text = optText.getText().toString();
				// Strips the parentheses and subtracts one. "(3)" becomes 2, is shown as "(2)" and
				// stays visible, while "(1)" becomes 0 and the count is hidden.
				int num = Integer.valueOf(text.substring(1, text.length() - 1)) - 1;
				optText.setText("(" + num + ")");
				optText.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
				optImage.setImageResource(R.drawable.icon_opt_out);
				optImage.setClickable(true);
			}
		};
		GsonRequest<MessageBean> gsonRequest = new GsonRequest<MessageBean>(
				url, MessageBean.class, listener, errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

	/**
	 * 获得点赞后的点赞数，文本格式为"(数量)"
	 * */
	private String getText(TextView optText) {
		// Needs the text to be exactly "(n)", or Integer.valueOf throws. For example, "(4)" yields
		// "(5)".
		String text = (String) optText.getText();
		int num = Integer.valueOf(text.substring(1, text.length() - 1));
		num += 1;
		return "(" + num + ")";
	}

}
