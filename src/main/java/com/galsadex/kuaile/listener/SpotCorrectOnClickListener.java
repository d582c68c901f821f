/*
 * Shows a correction menu for one scenic spot and opens the matching correction page. The spot id
 * goes along on every choice. The address, route or opening hours also go along so the page can
 * show the current value. The values are captured at construction, so a listener built before the
 * data loads passes what it had then. A user whose MyApp.userId is 0 is sent to login instead.
 */
package com.galsadex.kuaile.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.model.c_mine.Correct_OpenHourseActivity;
import com.galsadex.kuaile.model.c_mine.Correct_SpotAddressActivity;
import com.galsadex.kuaile.model.c_mine.Correct_TrafficRouteActivity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

/**
 * 景点详情页面点击纠错按钮监听器: address, traffic route or opening hours, each on its own
 * correction page with the current value. A logged-out user is sent to login instead.
 */
public class SpotCorrectOnClickListener implements View.OnClickListener {
	/** 上下文 */
	Context context;
	/** 景点id */
	long id;
	/**
	 * Current values handed to the correction pages; each can be null if the spot lacked it.
	 */
	String address;
	String route;
	String businessHours;

	public SpotCorrectOnClickListener(Context context, long id, String address,
			String route, String businessHours) {
		this.context = context;
		this.id = id;
		this.address = address;
		this.route = route;
		this.businessHours = businessHours;
	}

	@Override
	public void onClick(View v) {
		// userId 0 counts as logged out.
		if (MyApp.userId != 0) {
			// The array order must match the switch cases below: indices 0 to 2 pick a page and
			// index 3, cancel, falls to default.
			String[] items = { "地址纠错", "交通路线纠错", "开放时间纠错", "取消" };
			new AlertDialog.Builder(context).setItems(items,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							// Set before the switch so every correction page gets the spot id as a
							// long extra.
							intent.putExtra("id", id);
							switch (which) {
							case 0:// 地址纠错
								intent.setClass(context, Correct_SpotAddressActivity.class);
								intent.putExtra("address", address);
								break;
							case 1:// 交通路线纠错
								intent.setClass(context, Correct_TrafficRouteActivity.class);
								intent.putExtra("route", route);
								break;
							case 2:// 开放时间纠错
								intent.setClass(context, Correct_OpenHourseActivity.class);
								intent.putExtra("businessHours", businessHours);
								break;
							// Cancel, index 3, returns without starting anything; the dialog
							// closes on any choice.
							default:
								return;
							}
							// Reached only for indices 0 to 2, after the class and the matching
							// extra have been set.
							context.startActivity(intent);
						}
					}).create().show();
		} else {
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);
		}
	}

}
