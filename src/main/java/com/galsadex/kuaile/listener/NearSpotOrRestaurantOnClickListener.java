/*
 * Routes a tap to a spot or restaurant screen, chosen by a type code from 1 to 7 and by whether an
 * id was given. Type 1 always opens the spot screen and adds the id only when it is nonzero. For
 * types 2 to 7, a nonzero id opens the page-loading screen with id, type and fromwhere extras,
 * while an id of 0 opens a list screen carrying only the type. Types outside 1 to 7 start nothing.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.model.a_near.NearRestaurantActivity;
import com.galsadex.kuaile.model.a_near.NearRestaurantNoCountActivity;
import com.galsadex.kuaile.model.a_near.NearRestaurantPageLoadingActivity;
import com.galsadex.kuaile.model.a_near.Near_1_SpotActivity;

public class NearSpotOrRestaurantOnClickListener implements View.OnClickListener {

	/**
	 * id stays at its default 0, so onClick always takes the no-id branch for this listener.
	 */
	public NearSpotOrRestaurantOnClickListener(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * fromWhere stays null. For types 2 to 7, that null is sent as the fromwhere extra.
	 */
	public NearSpotOrRestaurantOnClickListener(Context context, int type,
			long id) {
		this.context = context;
		this.type = type;
		this.id = id;
	}

	public NearSpotOrRestaurantOnClickListener(Context context, int type,
			long id, String fromWhere) {
		this.context = context;
		this.type = type;
		this.id = id;
		this.fromWhere = fromWhere;
	}

	Context context;
	int type;
	/**
	 * 0 doubles as "no id", so an item whose real id is 0 is routed like a list request.
	 */
	long id = 0;
	String fromWhere;
	String url;

	@Override
	public void onClick(View v) {
		Intent intent;
		intent = new Intent();
		switch (type) {
		// Type 1 sends neither a type nor a fromwhere extra in either branch.
		case 1:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.setClass(context, Near_1_SpotActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, Near_1_SpotActivity.class);
				context.startActivity(intent);
			}
			break;
		// Types 2 and 3 open the restaurant list screen when no id is given.
		case 2:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.putExtra("type", 2);
				intent.putExtra("fromwhere", fromWhere);
				intent.setClass(context,
						NearRestaurantPageLoadingActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, NearRestaurantActivity.class);
				intent.putExtra("type", 2);
				context.startActivity(intent);
			}
			break;
		case 3:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.putExtra("type", 3);
				intent.putExtra("fromwhere", fromWhere);
				intent.setClass(context,
						NearRestaurantPageLoadingActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, NearRestaurantActivity.class);
				intent.putExtra("type", 3);
				context.startActivity(intent);
			}
			break;
		// Types 4 to 7 share the id branch with 2 and 3, but without an id they open the no-count
		// restaurant screen. For example, type 5 with id 0 starts NearRestaurantNoCountActivity
		// with type 5.
		case 4:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.putExtra("type", 4);
				intent.putExtra("fromwhere", fromWhere);
				intent.setClass(context,
						NearRestaurantPageLoadingActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, NearRestaurantNoCountActivity.class);
				intent.putExtra("type", 4);
				context.startActivity(intent);
			}
			break;
		case 5:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.putExtra("type", 5);
				intent.putExtra("fromwhere", fromWhere);
				intent.setClass(context,
						NearRestaurantPageLoadingActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, NearRestaurantNoCountActivity.class);
				intent.putExtra("type", 5);
				context.startActivity(intent);
			}
			break;
		case 6:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.putExtra("type", 6);
				intent.putExtra("fromwhere", fromWhere);
				intent.setClass(context,
						NearRestaurantPageLoadingActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, NearRestaurantNoCountActivity.class);
				intent.putExtra("type", 6);
				context.startActivity(intent);
			}
			break;
		case 7:
			if (id != 0) {
				intent.putExtra("id", id);
				intent.putExtra("type", 7);
				intent.putExtra("fromwhere", fromWhere);
				intent.setClass(context,
						NearRestaurantPageLoadingActivity.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, NearRestaurantNoCountActivity.class);
				intent.putExtra("type", 7);
				context.startActivity(intent);
			}
			break;
		}
	}

}
