/*
 * On click, opens Start_Chat_PopupWindow with the conversation bean in its extras. The bean is
 * fixed at construction, so each avatar needs its own listener.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.model.e_instance.Start_Chat_PopupWindow;

/**
 * 点击其他用户头像: opens the start-chat popup, which passes "mainmessage" on to the chat page.
 */
public class IntoStartChatListener implements View.OnClickListener {

	Context context;
	MainMessageBean bean;

	public IntoStartChatListener(Context context, MainMessageBean bean) {
		this.context = context;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Works only because MainMessageBean is Serializable; the key must stay the same as the
		// one used where the popup reads it.
		bundle.putSerializable("mainmessage", bean);
		intent.setClass(context, Start_Chat_PopupWindow.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
