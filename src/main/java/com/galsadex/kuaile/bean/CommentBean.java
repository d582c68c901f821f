/*
 * Holds one comment: its author, text, time, images, the commented item, price and score, author
 * and like flags, a like count and a list of marks. photoSet and markList start as empty lists,
 * while every other reference field is null until set. Each setter stores the given value as is,
 * so passing null to a list setter replaces the empty default with null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class CommentBean {
	
	String       id             ; // 评论ID
	String       createPersonName; // 评论人名称
	String       commentContent ; // 评论内容
	String       createTime     ; // 日期
	String       userHead       ; // 头像图片地址
	String       restaurantName ; // 餐馆名称
	/**
	 * Returned by reference from getPhotoSet, so a caller that adds to it changes this bean.
	 */
	ArrayList<String> photoSet = new ArrayList<String>();//系列相片

	long         refId          ; // 评论的实体ID
	long         createPersonId ; // 评论人ID
	double       averagePrice   ; // 人均价格
	double       score          ; // 餐厅评分

	/**
	 * Like isPraise, this has accessors isChargeP and setChargeP, which JavaBeans reads as a
	 * property named chargeP, not isChargeP.
	 */
	boolean      isChargeP       ; // 评论人是否为专员
	boolean      isPraise        ; // 是否已点赞

	/**
	 * Nothing links this to isPraise. Calling setPraise leaves praiseCount unchanged, so code that
	 * toggles a like must update both.
	 */
	int          praiseCount     ; // 喜欢本评论的人数
	/**
	 * Holds MarkBean entries and has no relation to photoSet.
	 */
	ArrayList<MarkBean> markList = new ArrayList<MarkBean>();
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatePersonName() {
		return createPersonName;
	}

	public void setCreatePersonName(String createPersonName) {
		this.createPersonName = createPersonName;
	}


	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}


	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	
	public ArrayList<String> getPhotoSet() {
		return photoSet;
	}

	public void setPhotoSet(ArrayList<String> photoSet) {
		this.photoSet = photoSet;
	}

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}

	public long getCreatePersonId() {
		return createPersonId;
	}

	public void setCreatePersonId(long createPersonId) {
		this.createPersonId = createPersonId;
	}

	public double getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(double averagePrice) {
		this.averagePrice = averagePrice;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public boolean isChargeP() {
		return isChargeP;
	}

	public void setChargeP(boolean isChargeP) {
		this.isChargeP = isChargeP;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public ArrayList<MarkBean> getMarkList() {
		return markList;
	}

	public void setMarkList(ArrayList<MarkBean> markList) {
		this.markList = markList;
	}

	/**
	 * Prints all fifteen fields, including both lists through their own toString.
	 */
	@Override
	public String toString() {
		return "CommentBean [id=" + id + ", createPersonName="
				+ createPersonName + ", commentContent=" + commentContent
				+ ", createTime=" + createTime + ", userHead=" + userHead
				+ ", restaurantName=" + restaurantName + ", photoSet="
				+ photoSet + ", refId=" + refId + ", createPersonId="
				+ createPersonId + ", averagePrice=" + averagePrice
				+ ", score=" + score + ", isChargeP=" + isChargeP
				+ ", isPraise=" + isPraise + ", praiseCount=" + praiseCount
				+ ", markList=" + markList + "]";
	}
	
	

	
}
