/*
 * Holds one batch of recommended articles plus totalCount, the overall number reported by the
 * server. totalCount is stored on its own and can differ from articleList.size().
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 推荐文章列表
 */
public class RecommendArticleListBean {

	// 文章总数
	int totalCount;
	// 文章
	ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<ArticleBean> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<ArticleBean> articleList) {
		this.articleList = articleList;
	}

}
