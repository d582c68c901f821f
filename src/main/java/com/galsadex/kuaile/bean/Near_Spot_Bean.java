/*
 * Holds two separate lists of ScenicSpotsBean, scenicList and list, each starting empty and each
 * set or read through its own accessor pair.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 周边的景点bean
 */
public class Near_Spot_Bean {
	//最近景点
	ArrayList<ScenicSpotsBean> scenicList = new ArrayList<ScenicSpotsBean>();
	//最近景点
	ArrayList<ScenicSpotsBean> list = new ArrayList<ScenicSpotsBean>();

	public ArrayList<ScenicSpotsBean> getScenicList() {
		return scenicList;
	}

	public void setScenicList(ArrayList<ScenicSpotsBean> scenicList) {
		this.scenicList = scenicList;
	}

	public ArrayList<ScenicSpotsBean> getList() {
		return list;
	}

	public void setList(ArrayList<ScenicSpotsBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Only list goes into the debug line, so the contents of scenicList do not appear in it.
		return "Near1_Spot_Bean [list=" + list + "]";
	}

}
