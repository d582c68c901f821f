/*
 * Opens the feature detail screen when an item's icon is tapped, passing its id, name, image name,
 * brief, refId and fromwhere tag as intent extras.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.model.b_discover.FeatureDetailActivity;

public class FeatureFoodIconClickListener implements View.OnClickListener {

	boolean isFromNear;
	Context context;
	long id;
	long refId;
	String name;
	String imgName;
	String brief;
	String fromwhere;

	/**
	 * refId keeps its default of 0 here, and that 0 is still sent as the refId extra on click.
	 */
	public FeatureFoodIconClickListener(Context context, long id, String name,
			String imgName, String brief,String fromwhere) {
		this.context = context;
		this.id = id;
		this.name = name;
		this.imgName = imgName;
		this.brief = brief;
		this.fromwhere=fromwhere;
	}
	
	/**
	 * Same as the other constructor, but also records refId so the detail screen receives a real
	 * value.
	 */
	public FeatureFoodIconClickListener(Context context, long refId, long id, String name,
			String imgName, String brief,String fromwhere) {
		this.context = context;
		this.refId=refId;
		this.id = id;
		this.name = name;
		this.imgName = imgName;
		this.brief = brief;
		this.fromwhere=fromwhere;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(context, FeatureDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("imgName", imgName);
		intent.putExtra("brief", brief);
		intent.putExtra("refId", refId);
		intent.putExtra("fromwhere", fromwhere);
		context.startActivity(intent);
	}
}
