/*
 * Writes a distance given in kilometres to a TextView, cut down to 100 m steps: 0.05 gives
 * "<100m", 0.45 gives "400m", 1.37 gives "1.3km".
 */
package com.galsadex.kuaile.util;

import android.widget.TextView;

public class SetDistanceText {
	
	public static void setDistanceText(TextView distanceText,double getResult){
		int distanceResault = (int) (getResult*10);
		distanceResault = distanceResault*100;
		String text="";
		if(distanceResault<=0){
			distanceText.setText("<100m");
			return;
		}else if (distanceResault>=1000) {
			text = String.valueOf(distanceResault / 1000.0);
			distanceText.setText(text+"km");
			return;
		} else {
			text = String.valueOf(distanceResault);
			distanceText.setText(text + "m");
			return;
		}
	}

}
