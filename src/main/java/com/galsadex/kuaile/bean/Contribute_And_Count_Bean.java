/*
 * Holds a list of contribution records; the list starts empty, so it is null only if a setter
 * passes null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 用户贡献列表
 */
public class Contribute_And_Count_Bean {

	// 贡献记录
	ArrayList<ContributeBean> dataList = new ArrayList<ContributeBean>();

	public ArrayList<ContributeBean> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<ContributeBean> dataList) {
		this.dataList = dataList;
	}

}
