/*
 * Wraps a list of RestaurantBean objects that starts empty, with a getter, a setter and toString
 * for logging.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class Restaurant_List_Bean {

	ArrayList<RestaurantBean> list = new ArrayList<RestaurantBean>();

	public ArrayList<RestaurantBean> getList() {
		return list;
	}

	public void setList(ArrayList<RestaurantBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "Near2_ChineseRestaurant_Bean [list=" + list + "]";
	}
	
}
