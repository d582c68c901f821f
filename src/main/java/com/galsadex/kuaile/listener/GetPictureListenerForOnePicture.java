/*
 * On tap, a signed-in user is sent to the crop screen for a result with request code 1 on the
 * given activity. A user with userId 0 goes to login/register instead.
 */
package com.galsadex.kuaile.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.crop.CropActivity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

public class GetPictureListenerForOnePicture implements View.OnClickListener {

	Activity activity;
	Context context;

	public GetPictureListenerForOnePicture(Context context,Activity activity) {
		this.context = context;
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (MyApp.userId != 0) {
			Intent intent = new Intent();
			intent.setClass(context, CropActivity.class);
			// Started through activity rather than context, so the result comes back to that
			// activity's onActivityResult.
			activity.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);
		}
	}
}
