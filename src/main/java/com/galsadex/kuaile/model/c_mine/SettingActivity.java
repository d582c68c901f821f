/*
 * Settings screen: two back views close it, the blacklist row opens MyBlackListActivity and the
 * share row is wired to RecommendListener. context is assigned in onCreate and used by onStart and
 * by the click handlers. Android always calls onCreate before onStart, so context is set by the
 * time it is read.
 */
package com.galsadex.kuaile.model.c_mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.listener.RecommendListener;

/**
 * Settings screen opened from the Mine page: the blacklist row opens MyBlackListActivity, and the
 * share row shares the app to WeChat through RecommendListener.
 */
public class SettingActivity extends Activity {
	Context context;

	@Override
	protected void onStart() {
		super.onStart();
		// Uses the context field, which onCreate has already set because onStart always runs after
		// it.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set(Fields.SCREEN_NAME, "[Android]Setting");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must be set before the listeners are created or clicked, because the blacklist listener
		// and RecommendListener both use it.
		context = this;

		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		findViewById(R.id.blacklist).setOnClickListener(blacklistListener);
		findViewById(R.id.shareApp).setOnClickListener(new RecommendListener(context));
	}

	/**
	 * Field initializers run before onCreate, but they only capture context and read it at click
	 * time, when it is set.
	 */
	View.OnClickListener blacklistListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, MyBlackListActivity.class);
			// Started without a request code, so nothing comes back to this screen.
			startActivity(intent);
		}
	};
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
