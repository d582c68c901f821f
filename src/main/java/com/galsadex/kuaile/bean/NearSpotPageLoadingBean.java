/*
 * Holds a page of nearby ScenicSpotsBean spots plus a separately stored total.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class NearSpotPageLoadingBean {
	int totalCount;//景点总数
	ArrayList<ScenicSpotsBean> scenicList = new ArrayList<ScenicSpotsBean>();

	/**
	 * The accessor pair is named ScenicSpotsList while the field is scenicList; both read and
	 * write that one field.
	 */
	public ArrayList<ScenicSpotsBean> getScenicSpotsList() {
		return scenicList;
	}

	public void setScenicSpotsList(ArrayList<ScenicSpotsBean> scenicSpotsList) {
		this.scenicList = scenicSpotsList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	
}
