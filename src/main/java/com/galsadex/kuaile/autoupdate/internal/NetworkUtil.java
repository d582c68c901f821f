/*
 * Reads the active network from ConnectivityManager and reduces it to one of three int codes:
 * NOCONNECTION, WIFI or MOBILE.
 */
package com.galsadex.kuaile.autoupdate.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	public static final int NOCONNECTION = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	
	public static int getNetworkType(Context con)
	{
		ConnectivityManager connMgr
			= (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		int netType = NOCONNECTION;
		// With no active network the result is null, so the result stays NOCONNECTION.
		if(networkInfo != null)
		{
			int nType = networkInfo.getType();
			if(nType == ConnectivityManager.TYPE_WIFI)
			{
				netType = WIFI;
			}
			else
			{
				// Every connected type other than TYPE_WIFI is reported as MOBILE.
				netType = MOBILE;
			}
		}
		return netType;
	}

}
