/*
 * Opens the detail screen for a tapped saved item. The item's type in list picks restaurant detail
 * for 10 or spot detail for 20, and the adapter's row id is sent as the id extra.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galsadex.kuaile.bean.Collect_Bean;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;

import java.util.ArrayList;

public class Pager3_MyCollectItemListener implements AdapterView.OnItemClickListener {

	Context context;
	ArrayList<Collect_Bean> list;

	public Pager3_MyCollectItemListener(Context context,
			ArrayList<Collect_Bean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly, so list must hold the adapter's rows in the same order.
		// Any type other than 10 or 20 opens nothing.
		int type = list.get(position).getType();
		if (type == 10) {
			Intent intent = new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			// The id extra is the adapter's row id for this position; no field is read from the
			// Collect_Bean here.
			intent.putExtra("id", id);
			context.startActivity(intent);
		} else if (type == 20) {
			Intent intent = new Intent();
			intent.setClass(context, SpotDetailInformationActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}
}
