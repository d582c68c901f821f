/*
 * Opens RestaurantDetailInformationActivity for the tapped row. The adapter's item id is passed on
 * as the restaurant id. The detail page is started from mainActivity, so MainActivity receives the
 * result.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galsadex.kuaile.MainActivity;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;

/**
 * 发现页餐厅 / 评论列表的点击: the row id is the restaurant id. Started from MainActivity with
 * request code 2, so on return the Discover restaurants and comments are reloaded.
 */
public class RestaurantItenListener implements AdapterView.OnItemClickListener {

	Context context;
	MainActivity mainActivity;

	public RestaurantItenListener(Context context, MainActivity mainActivity) {
		this.context = context;
		this.mainActivity = mainActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(context, RestaurantDetailInformationActivity.class);
		// Sent as a long extra named "id"; this only works if the adapter's getItemId returns the
		// restaurant id.
		intent.putExtra("id", id);
		// Launched through mainActivity rather than context, so the result with request code 2
		// reaches MainActivity's onActivityResult.
		mainActivity.startActivityForResult(intent, 2);
	}

}
