/*
 * Mutable holder for one article: ids, title, author, image names, read count, publish time, page
 * address and tags, each set through its own setter. The tag list starts empty rather than null,
 * so a reader can iterate it even when no tags were set.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 文章
 */
public class ArticleBean {

	// 文章id
	long id;
	// 标题
	String title;
	// 作者
	String author;
	// 作者id
	long authorId;
	// 作者头像图片名
	String authorHeadImg;
	// 封面图片名
	String imgName;
	// 阅读数 (String: it goes straight to TextView.setText)
	String readNum;
	// 发表时间
	String publishedTime;
	// 文章页面地址
	String articleUrl;
	// 标签
	ArrayList<MarkBean> markList = new ArrayList<MarkBean>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public String getAuthorHeadImg() {
		return authorHeadImg;
	}

	public void setAuthorHeadImg(String authorHeadImg) {
		this.authorHeadImg = authorHeadImg;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}

	public String getPublishedTime() {
		return publishedTime;
	}

	public void setPublishedTime(String publishedTime) {
		this.publishedTime = publishedTime;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	/**
	 * Returns the list object itself, so adding to or removing from the result changes this
	 * article's tags.
	 */
	public ArrayList<MarkBean> getMarkList() {
		return markList;
	}

	/**
	 * Keeps the given list as is, not a copy; passing null replaces the empty default with null.
	 */
	public void setMarkList(ArrayList<MarkBean> markList) {
		this.markList = markList;
	}

}
