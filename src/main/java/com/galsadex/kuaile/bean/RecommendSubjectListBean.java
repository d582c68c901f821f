/*
 * Wraps one list of RecommendSubjectBean topics that starts empty, so getTopicList returns an
 * empty list until setTopicList replaces it.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 推荐专题返回 bean
 */
public class RecommendSubjectListBean {
	ArrayList<RecommendSubjectBean> topicList = new ArrayList<RecommendSubjectBean>();

	public ArrayList<RecommendSubjectBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<RecommendSubjectBean> topicList) {
		this.topicList = topicList;
	}

	
}
