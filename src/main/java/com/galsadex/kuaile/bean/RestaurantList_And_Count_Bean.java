/*
 * Holds one batch of restaurants as a list that starts empty, so it is null only if
 * setRestaurantList is given null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 餐厅列表
 */
public class RestaurantList_And_Count_Bean {

	// 餐厅
	ArrayList<RestaurantBean> restaurantList = new ArrayList<RestaurantBean>();

	public ArrayList<RestaurantBean> getRestaurantList() {
		return restaurantList;
	}

	public void setRestaurantList(ArrayList<RestaurantBean> restaurantList) {
		this.restaurantList = restaurantList;
	}

}
