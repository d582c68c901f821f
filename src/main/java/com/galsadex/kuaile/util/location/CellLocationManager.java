package com.galsadex.kuaile.util.location;

/**
 * 基站定位的结果（经纬度）
 */
public class CellLocationManager {

	private double latitude;
	private double longitude;

	public CellLocationManager(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double latitude() {
		return latitude;
	}

	public double longitude() {
		return longitude;
	}
}
