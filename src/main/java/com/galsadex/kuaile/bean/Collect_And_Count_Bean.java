/*
 * Pairs a list of Collect_Bean items with a separately stored totalCount. The list starts empty
 * rather than null, and totalCount is not derived from its size.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class Collect_And_Count_Bean {
	
	int totalCount;
	ArrayList<Collect_Bean> myCollectList = new ArrayList<Collect_Bean>();
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public ArrayList<Collect_Bean> getMyCollectList() {
		return myCollectList;
	}
	public void setMyCollectList(ArrayList<Collect_Bean> myCollectList) {
		this.myCollectList = myCollectList;
	}
	/**
	 * The label printed is Mine1_MyCollect_Bean.
	 */
	@Override
	public String toString() {
		return "Mine1_MyCollect_Bean [totalCount=" + totalCount
				+ ", myCollectList=" + myCollectList + "]";
	}
	

}
