/*
 * Holds search results in three separate lists for articles, restaurants and scenic spots. Each
 * starts empty, so a search with no hits in one category leaves that list empty, not null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchResultBean {

	// 文章
	ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();
	// 餐厅
	ArrayList<RestaurantBean> restaurantList = new ArrayList<RestaurantBean>();
	// 景点
	ArrayList<ScenicSpotsBean> scenicList = new ArrayList<ScenicSpotsBean>();

	/**
	 * Returns the stored list itself, so changes made by the caller show up here.
	 */
	public ArrayList<ArticleBean> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<ArticleBean> articleList) {
		this.articleList = articleList;
	}

	public ArrayList<RestaurantBean> getRestaurantList() {
		return restaurantList;
	}

	public void setRestaurantList(ArrayList<RestaurantBean> restaurantList) {
		this.restaurantList = restaurantList;
	}

	public ArrayList<ScenicSpotsBean> getScenicList() {
		return scenicList;
	}

	public void setScenicList(ArrayList<ScenicSpotsBean> scenicList) {
		this.scenicList = scenicList;
	}

}
