/*
 * Reuses SquareGridView_Adapter's cells for a photo list and adds a tap that starts
 * BrowseImageActivity, with the whole list under "list" and the tapped position under "index".
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.kuaile.util.BrowseImageActivity;

import java.util.ArrayList;

/**
 * 我的照片墙适配器: the comment photo grid's cells, and tapping a photo opens the photo browser
 * at that photo.
 */
public class MyPhotoGridAdapter extends SquareGridView_Adapter {

	public MyPhotoGridAdapter(Context context, ArrayList<String> photoSet) {
		super(context, photoSet);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The comment grid turns its cells off; here the cell itself takes the tap.
		view.setEnabled(true);
		// A new listener on each bind captures this position, so a recycled cell opens the right
		// photo.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("list", photoSet);
				intent.putExtra("index", position);
				intent.setClass(context, BrowseImageActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

}
