/*
 * Receives location fixes and stores latitude and longitude as strings under "latitude" and
 * "longitude" in MyApp.sharedPreferences. setLocationResultForText also builds a nearby-info URL
 * and passes it to Near.initNear when a Near was given. Null input is ignored.
 */
package com.galsadex.kuaile.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.galsadex.kuaile.model.a_near.Near;
import com.galsadex.kuaile.volley.app.MyApp;

public class LocationResult {

	Context context;
	Near near;

	public LocationResult(Context context,Near near) {
		this.context = context;
		this.near = near;
	}

	public void setLocationResult(Location location) {

		if (location != null) {
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			Log.i("location", "lat=" + latitude + "lng=" + longitude);
			SharedPreferences.Editor editor = MyApp.sharedPreferences.edit();
			editor.putString("latitude", latitude+"");
			editor.putString("longitude", longitude+"");
			// commit() writes synchronously on the calling thread.
			editor.commit();
		}
	}
	public void setLocationResultForText(CellLocationManager cell) {

		if (cell != null) {
			double longitude = cell.longitude();
			double latitude = cell.latitude();
			Log.i("location", "lat=" + latitude + "lng=" + longitude);
			// In the query string, longitude comes before latitude, and memberId is taken from
			// MyApp.userId.
			String url=MyApp.IPPathV3+"member/nearby/info?key=YOUR_API_KEY&lng="+longitude+"&lat="+latitude+"&memberId="+MyApp.userId;
			if(near!=null){
				near.initNear(url);
			}
			SharedPreferences.Editor editor = MyApp.sharedPreferences.edit();
			editor.putString("latitude", latitude+"");
			editor.putString("longitude", longitude+"");
			editor.commit();
		}
	}

}
