/*
 * Collects what surrounds one place: a scenic spot count, six per-category restaurant counts, the
 * area address, and lists of nearby restaurants, scenic spots, mixed restaurant-and-spot entries
 * and feature foods. It also keeps the message and status code sent back with them. All lists
 * start empty and every count starts at zero until set. Values are only stored and read back, and
 * no count is computed from a list.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 请求周围信息的 bean
 */
public class Near_Bean {
	// 景点总数
	int scenicCount;
	/**
	 * The per-category restaurant counts are independent ints; nothing sums them or checks them
	 * against restaurantList.
	 */
	int restaurantOfDDTSCount;
	int restaurantOfChinaCount;
	int restaurantOfDNYCount;
	int restaurantOfTJCTCount;
	int restaurantOfYGFWCount;
	int restaurantOfXXYSCount;
	// 周边地址
	String address;
	// 周边餐厅
	ArrayList<RestaurantBean> restaurantList = new ArrayList<RestaurantBean>();
	// 周边景点
	ArrayList<ScenicSpotsBean> scsList = new ArrayList<ScenicSpotsBean>();
	/**
	 * Holds Near_ResAndSpotBean entries kept apart from restaurantList and scsList; the class
	 * never fills it from them.
	 */
	ArrayList<Near_ResAndSpotBean> mixList = new ArrayList<Near_ResAndSpotBean>();
	// 周边特色美食
	ArrayList<FeatureFoodBean> featuresFoodList = new ArrayList<FeatureFoodBean>();
	/*
	 * 错误信息
	 */
	String message;
	/*
	 * 错误代码
	 */
	int statusCode;

	public int getScenicCount() {
		return scenicCount;
	}

	public void setScenicCount(int scenicCount) {
		this.scenicCount = scenicCount;
	}

	public int getRestaurantOfDDTSCount() {
		return restaurantOfDDTSCount;
	}

	public void setRestaurantOfDDTSCount(int restaurantOfDDTSCount) {
		this.restaurantOfDDTSCount = restaurantOfDDTSCount;
	}

	public int getRestaurantOfChinaCount() {
		return restaurantOfChinaCount;
	}

	public void setRestaurantOfChinaCount(int restaurantOfChinaCount) {
		this.restaurantOfChinaCount = restaurantOfChinaCount;
	}

	public int getRestaurantOfDNYCount() {
		return restaurantOfDNYCount;
	}

	public void setRestaurantOfDNYCount(int restaurantOfDNYCount) {
		this.restaurantOfDNYCount = restaurantOfDNYCount;
	}

	public int getRestaurantOfYGFWCount() {
		return restaurantOfYGFWCount;
	}

	public void setRestaurantOfYGFWCount(int restaurantOfYGFWCount) {
		this.restaurantOfYGFWCount = restaurantOfYGFWCount;
	}

	public int getRestaurantOfXXYSCount() {
		return restaurantOfXXYSCount;
	}

	public void setRestaurantOfXXYSCount(int restaurantOfXXYSCount) {
		this.restaurantOfXXYSCount = restaurantOfXXYSCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<RestaurantBean> getRestaurantList() {
		return restaurantList;
	}

	/**
	 * Stores the given list itself, not a copy, so a null argument makes getRestaurantList return
	 * null.
	 */
	public void setRestaurantList(ArrayList<RestaurantBean> restaurantList) {
		this.restaurantList = restaurantList;
	}

	public ArrayList<ScenicSpotsBean> getScsList() {
		return scsList;
	}

	public void setScsList(ArrayList<ScenicSpotsBean> scsList) {
		this.scsList = scsList;
	}

	public ArrayList<Near_ResAndSpotBean> getMixList() {
		return mixList;
	}

	public void setMixList(ArrayList<Near_ResAndSpotBean> mixList) {
		this.mixList = mixList;
	}

	public ArrayList<FeatureFoodBean> getFeaturesFoodList() {
		return featuresFoodList;
	}

	public void setFeaturesFoodList(ArrayList<FeatureFoodBean> featuresFoodList) {
		this.featuresFoodList = featuresFoodList;
	}

	//周边错误信息
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	//周边错误代码
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Unlike the other count accessors, these use a lowercase letter after set and get, so callers
	 * must spell them exactly this way.
	 */
	public void setrestaurantOfTJCTCount(int restaurantOfTJCTCount) {
		this.restaurantOfTJCTCount = restaurantOfTJCTCount;
	}

	public int getrestaurantOfTJCTCount() {
		return restaurantOfTJCTCount;
	}

	/**
	 * Builds a debug line from the address, most counts, the lists and the error fields, printing
	 * each list through its own toString.
	 */
	@Override
	public String toString() {
		return "Near_Bean [scenicCount=" + scenicCount
				+ ", restaurantOfDDTSCount=" + restaurantOfDDTSCount
				+ ", restaurantOfChinaCount=" + restaurantOfChinaCount
				+ ", restaurantOfDNYCount=" + restaurantOfDNYCount
				+ ", restaurantOfYGFWCount=" + restaurantOfYGFWCount
				+ ", restaurantOfXXYSCount=" + restaurantOfXXYSCount
				+ ", address=" + address + ", restaurantList=" + restaurantList
				+ ", scsList=" + scsList + ", mixList=" + mixList
				+ ", featuresFoodList=" + featuresFoodList + ", message="
				+ message + ", statusCode=" + statusCode + "]";
	}


}
