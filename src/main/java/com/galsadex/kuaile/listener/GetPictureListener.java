/*
 * Adapts GetPictureItemListener to a button click. A logged-in user goes through the inherited
 * item handler; when MyApp.userId is 0 the login screen opens instead.
 */
package com.galsadex.kuaile.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

/**
 * The button form of GetPictureItemListener: album (request code 1) or camera (request code 2),
 * results to activity's onActivityResult. A logged-out user is sent to login instead.
 */
public class GetPictureListener extends GetPictureItemListener implements View.OnClickListener {

	public GetPictureListener(Context context, Activity activity) {
		super(context, activity);
	}

	@Override
	public void onClick(View v) {
		if (MyApp.userId != 0) {
			// Passes no adapter view and position and id 0 to the inherited item handler.
			onItemClick(null, v, 0, 0);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);
		}
	}

}
