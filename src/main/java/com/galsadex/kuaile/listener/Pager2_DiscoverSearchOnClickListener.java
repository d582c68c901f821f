/*
 * Starts the search results screen with the typed text as the str extra. An empty field shows a
 * short toast instead.
 */
package com.galsadex.kuaile.listener;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galsadex.kuaile.model.b_discover.DiscoverSearchResultActivity;

/**
 * 发现页面的搜索按钮点击监听
 * */
public class Pager2_DiscoverSearchOnClickListener implements View.OnClickListener {

	Context context;
	EditText editText;
	public static ProgressDialog progressDialog;

	public Pager2_DiscoverSearchOnClickListener(Context context,
			EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// length counts characters, so text made only of spaces counts as input and is sent as
		// typed.
		if (editText.length() != 0) {
			Intent intent = new Intent();
			intent.setClass(context, DiscoverSearchResultActivity.class);
			intent.putExtra("str", editText.getText().toString());
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}
}
