/*
 * Mutable holder for everything on a restaurant's detail page: the restaurant itself, contributing
 * members, comments, related articles, nearby spots and restaurants, and the number of
 * contributions. Every list starts empty, but restaurantDetail starts null and stays null until
 * setRestaurantDetail is called, so readers must check it. commentCount, articleCount and
 * journalAccountNum are stored separately from the lists. A list can therefore hold only a first
 * few items while the count gives the total.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 餐厅详情页
 */
public class RestaurantDetailInformationHomeBean {

	// 餐厅详情
	RestaurantDetailInformationBean restaurantDetail;
	// 贡献会员
	ArrayList<MemberInfo_Bean> memberList = new ArrayList<MemberInfo_Bean>();
	// 评论
	ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	// 评论总数
	int commentCount;
	// 相关文章
	ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();
	// 相关文章总数
	int articleCount;
	// 附近景点
	ArrayList<ScenicSpotsBean> nearScenicSpotsList = new ArrayList<ScenicSpotsBean>();
	// 附近餐厅
	ArrayList<RestaurantBean> nearRestaurantList = new ArrayList<RestaurantBean>();
	// 用户贡献数
	int journalAccountNum;

	/**
	 * Returns null when the response left the restaurant detail unset.
	 */
	public RestaurantDetailInformationBean getRestaurantDetail() {
		return restaurantDetail;
	}

	public void setRestaurantDetail(RestaurantDetailInformationBean restaurantDetail) {
		this.restaurantDetail = restaurantDetail;
	}

	public ArrayList<MemberInfo_Bean> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<MemberInfo_Bean> memberList) {
		this.memberList = memberList;
	}

	public ArrayList<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Not derived from commentList.size(); a list with 3 comments can sit next to a count of 40.
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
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
	 * Not derived from articleList.size(); it is stored as given.
	 */
	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public ArrayList<ScenicSpotsBean> getNearScenicSpotsList() {
		return nearScenicSpotsList;
	}

	public void setNearScenicSpotsList(ArrayList<ScenicSpotsBean> nearScenicSpotsList) {
		this.nearScenicSpotsList = nearScenicSpotsList;
	}

	public ArrayList<RestaurantBean> getNearRestaurantList() {
		return nearRestaurantList;
	}

	public void setNearRestaurantList(ArrayList<RestaurantBean> nearRestaurantList) {
		this.nearRestaurantList = nearRestaurantList;
	}

	public int getJournalAccountNum() {
		return journalAccountNum;
	}

	/**
	 * Stored as given; no list in this class backs this number.
	 */
	public void setJournalAccountNum(int journalAccountNum) {
		this.journalAccountNum = journalAccountNum;
	}

}
