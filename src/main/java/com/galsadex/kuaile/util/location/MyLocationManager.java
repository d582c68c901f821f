/*
 * register ignores both of its parameters and only constructs a CellInfoManager with the stored
 * context.
 */
package com.galsadex.kuaile.util.location;

import android.content.Context;
import android.location.LocationManager;

public class MyLocationManager {
	Context context;

	public MyLocationManager(Context c) {
		this.context = c;
	}

	public void register(LocationManager locationManager, boolean mGpsEnabled) {

		new CellInfoManager(context);
	}
}
