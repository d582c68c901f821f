/*
 * Mutable holder for the recommendation page: topics, articles, restaurants linked from articles
 * and popular members. Each list starts empty rather than null. topicCount and articleCount are
 * set on their own and are not derived from the list sizes, so a list can hold fewer items than
 * its count says.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 推荐页
 */
public class RecommendBean {

	// 专题
	ArrayList<RecommendSubjectBean> topicList = new ArrayList<RecommendSubjectBean>();
	// 专题总数
	int topicCount;
	// 文章
	ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();
	// 文章总数
	int articleCount;
	// 文章里的餐厅
	ArrayList<RestaurantBean> articleResList = new ArrayList<RestaurantBean>();
	// 热门达人
	ArrayList<MemberInfo_Bean> memberList = new ArrayList<MemberInfo_Bean>();

	public ArrayList<RecommendSubjectBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<RecommendSubjectBean> topicList) {
		this.topicList = topicList;
	}

	public int getTopicCount() {
		return topicCount;
	}

	/**
	 * The stored value is not checked against topicList.size().
	 */
	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public ArrayList<ArticleBean> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<ArticleBean> articleList) {
		this.articleList = articleList;
	}

	public int getArticleCount() {
		return articleCount;
	}

	/**
	 * The stored value is not checked against articleList.size().
	 */
	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public ArrayList<RestaurantBean> getArticleResList() {
		return articleResList;
	}

	public void setArticleResList(ArrayList<RestaurantBean> articleResList) {
		this.articleResList = articleResList;
	}

	public ArrayList<MemberInfo_Bean> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<MemberInfo_Bean> memberList) {
		this.memberList = memberList;
	}

}
