/*
 * On tap, opens the screen listing more items, passing the fromWhere tag and an id.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.model.b_discover.MoreFeatureFoodActivity;

/**
 * 更多特色美食，热门景点，酒店点击监听
 * */
public class MoreFeatureFoodClickListener implements View.OnClickListener {

	Context context;
	String fromWhere;
	long id;
	boolean isFromNear;

	public MoreFeatureFoodClickListener(Context context, long id,String fromWhere) {
		this.context = context;
		this.id = id;
		this.fromWhere=fromWhere;
	}
	
	/**
	 * No id is given here, so the id extra goes out as 0.
	 */
	public MoreFeatureFoodClickListener(Context context,String fromWhere) {
		this.context = context;
		this.fromWhere=fromWhere;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(context, MoreFeatureFoodActivity.class);
		intent.putExtra("fromWhere", fromWhere);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
}
