/*
 * Holds two lists side by side, dining types as MenuBean entries and cuisine styles as
 * CookingStyleBean entries, with plain getters, setters and a toString that prints both.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class MenuAndCookingStyleBean {
	/**
	 * Neither list is created here, so each getter returns null until its setter runs.
	 */
	ArrayList<MenuBean> diningTypeList;
	ArrayList<CookingStyleBean> cuisineStyleList;

	public ArrayList<MenuBean> getDiningTypeList() {
		return diningTypeList;
	}

	public void setDiningTypeList(ArrayList<MenuBean> menuList) {
		this.diningTypeList = menuList;
	}

	public ArrayList<CookingStyleBean> getCuisineStyleList() {
		return cuisineStyleList;
	}

	public void setCuisineStyleList(ArrayList<CookingStyleBean> cookingStyleList) {
		this.cuisineStyleList = cookingStyleList;
	}

	@Override
	public String toString() {
		return "MenuAndCookingStyleBean [diningTypeList=" + diningTypeList
				+ ", cuisineStyleList=" + cuisineStyleList + "]";
	}

}
