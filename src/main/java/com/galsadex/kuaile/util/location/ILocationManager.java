/*
 * Gets a one-off position fix through Android's LocationManager, using the network and GPS
 * providers. requestCurrentLocation stores the callback, works out which providers may be used,
 * registers the shared listener and starts a 20-second timeout. The first fix or the timeout
 * unregisters the listener. getLastKnownLocation reads the flags set by that request, so before
 * any request it returns null. Static helpers reverse-geocode coordinates and test connectivity.
 */
package com.galsadex.kuaile.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ILocationManager {
	String TAG = "MyLocationManager";

	private LocationManager lm;
	private Context mContext;
	private Timer timer;
	private LocationResult locationResult;

	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;

	public ILocationManager(Context context) {
		this.mContext = context;
		lm = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	// 获取最后已知地理位置
	public Location getLastKnownLocation() {
		Location netLocation = null, gpsLocation = null;
		if (networkEnabled) {
			netLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (gpsEnabled) {
			gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		Location currentLocation = null;
		// When both providers have a fix, the newer timestamp wins; on equal times the network fix
		// is chosen.
		if (gpsLocation != null && netLocation != null) {
			if (gpsLocation.getTime() > netLocation.getTime())
				currentLocation = gpsLocation;
			else
				currentLocation = netLocation;
		} else {
			if (gpsLocation == null) {
				if (netLocation != null) {
					currentLocation = netLocation;
				}
			} else {
				currentLocation = gpsLocation;
			}
		}

		return currentLocation;
	}

	// 请求当前的地理位置
	public void requestCurrentLocation(LocationResult locationResult) {
		this.locationResult = locationResult;
		try {
			// If either check throws, the exception is only printed, and the flags keep whatever
			// values they had already reached.
			this.networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			this.gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (this.networkEnabled) {
				// 如果手机没有联网,停止网络定位
				this.networkEnabled &= checkNet(mContext);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.networkEnabled) {
			// Zero time and distance give every update. The listener unregisters after the first
			// fix, or when the timer below runs out without one.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, LocationRequestListener);
		}
		if (this.gpsEnabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, LocationRequestListener);
		}
		// Cancelling the old timer stops its pending task from unregistering the listener that
		// this new request has just registered.
		if (timer != null) {
			timer.cancel();
		}
		// The task captures this timer locally, so it cancels its own timer and not one created by
		// a later request.
		final Timer ownTimer = timer = new Timer();
		// No fix within 20 seconds (indoors, say): stop asking; a pull-down refresh asks again.
		ownTimer.schedule(new TimerTask() {
			public void run() {
				lm.removeUpdates(LocationRequestListener);
				ownTimer.cancel();
			}
		}, 20000);
	}

	// 经纬度转换为地址
	public static String getGeoLocationString(Context context, double latitude, double longitude) {
		List<Address> addresses;
		String addressStr = "";
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);

			StringBuilder sb = new StringBuilder();
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				// The i < 1 bound keeps at most the first address line, with a trailing space
				// appended.
				for (int i = 0; i <= address.getMaxAddressLineIndex() && i < 1; i++)
					sb.append(address.getAddressLine(i) + " ");

				addressStr = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns "" when the geocoder finds nothing or throws an IOException.
		return addressStr;
	}

	//定位位置侦听器
	LocationListener LocationRequestListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The first fix from either provider ends the request: the timeout is cancelled and
			// both registrations are removed.
			timer.cancel();
			lm.removeUpdates(this);
			if (locationResult != null)
				locationResult.setLocationResult(location);
		}

		public void onStatusChanged(String s, int i, Bundle bundle) {
		}

		public void onProviderEnabled(String s) {
		}

		public void onProviderDisabled(String s) {
		}
	};

	// 检测网络
	public static boolean checkNet(Context context) {
		boolean status = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activityNetWork = manager.getActiveNetworkInfo();
			if (activityNetWork != null) {
				// Both available and connected are required, so a network that is still connecting
				// counts as offline.
				if (activityNetWork.isAvailable() && activityNetWork.isConnected())
					status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

}
