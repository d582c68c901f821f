/*
 * Opens the discover search results screen when Enter is pressed in the search box, passing the
 * typed text under "str". If the box is empty, it shows a toast asking for input.
 */
package com.galsadex.kuaile.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galsadex.kuaile.model.b_discover.DiscoverSearchResultActivity;

/**
 * 发现搜索按钮的监控
 * 
 */
public class SearchKeyListener implements View.OnKeyListener {
	Context context;
	EditText editText;
	/** 进度条 */
	public static ProgressDialog progressDialog;

	public SearchKeyListener(Context context, EditText editText) {
		super();
		this.context = context;
		this.editText = editText;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Checking ACTION_DOWN makes one Enter press start only one screen, because its key-up
		// event is ignored.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (editText.length() != 0) {
				Intent intent = new Intent();
				intent.setClass(context, DiscoverSearchResultActivity.class);
				intent.putExtra("str", editText.getText().toString());
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}
		}
		// Returning false leaves every key unconsumed, so the EditText still handles Enter and
		// typing itself.
		return false;
	}

}
