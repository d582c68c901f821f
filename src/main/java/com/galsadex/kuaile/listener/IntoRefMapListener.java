/*
 * Opens the reference map screen on tap. It sends either a list of points or one point's name,
 * address and coordinates as string extras.
 */
package com.galsadex.kuaile.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.processmap.RefMapActivity;

import java.util.ArrayList;

/**
 * 从地点和餐厅详细里面跳转到地图上的地级监听
 * */
@SuppressWarnings("unused")
public class IntoRefMapListener implements View.OnClickListener {

	Context context;
	String refLat;
	String refLng;
	String refextName;
	String refAddress;
	ArrayList<String> lls=null;
	boolean isDomestic=true;

	/**
	 * Pass null for lls to show a single reference point from the other four values.
	 */
	public IntoRefMapListener(Context c, String refextname,
			String refaddress, String reflat, String reflng,ArrayList<String> lls) {
		this.context = c;
		this.refLat = reflat;
		this.refLng = reflng;
		this.refextName = refextname;
		this.refAddress = refaddress;
		this.lls=lls;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// When lls is set, only the list is sent and the four single-point values are left out.
		// The map screen therefore gets one form or the other, never both.
		if(lls!=null){
			intent.putStringArrayListExtra("lls", lls);
		}else{
			intent.putExtra("reflat", refLat);
			intent.putExtra("reflng", refLng);
			intent.putExtra("refextname", refextName);
			intent.putExtra("refaddress", refAddress);
		}

		intent.setClass(context, RefMapActivity.class);
		context.startActivity(intent);
	}

}
