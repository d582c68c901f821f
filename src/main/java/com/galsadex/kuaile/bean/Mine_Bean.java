/*
 * Gathers one member's own data: totals for collects, comments and contributions, the matching
 * lists of Collect_Bean, CommentBean and ContributeBean entries, the member's MemberInfo_Bean, a
 * city photo string, and the message and status code that came with the data. Each total is stored
 * on its own, and nothing here keeps it equal to its list's size. Every member is a plain getter
 * and setter pair, and toString joins most fields into one debug line.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 我的bean
 */
public class Mine_Bean {
	int collectCount;//收藏总数
	int commentCount;//评论总数
	int memberJournalAccountCount;//投稿总数
	String message;
	int statusCode;
	/**
	 * The three lists start empty, so their getters return an empty list rather than null until a
	 * setter replaces them; passing null to a setter makes its getter return null.
	 */
	ArrayList<Collect_Bean> collectList = new ArrayList<Collect_Bean>();
	ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	ArrayList<ContributeBean> memberJournalAccountList = new ArrayList<ContributeBean>();
	/**
	 * memberInfo and the two strings have no default and read as null until set.
	 */
	MemberInfo_Bean memberInfo;
	String cityPhoto;

	public String getCityPhoto() {
		return cityPhoto;
	}

	public void setCityPhoto(String cityPhoto) {
		this.cityPhoto = cityPhoto;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getMemberJournalAccountCount() {
		return memberJournalAccountCount;
	}

	public void setMemberJournalAccountCount(int memberJournalAccountCount) {
		this.memberJournalAccountCount = memberJournalAccountCount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public ArrayList<Collect_Bean> getCollectList() {
		return collectList;
	}

	/**
	 * The setter keeps the passed list itself, so later changes by the caller show through
	 * getCollectList.
	 */
	public void setCollectList(ArrayList<Collect_Bean> collectList) {
		this.collectList = collectList;
	}

	public ArrayList<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<ContributeBean> getMemberJournalAccountList() {
		return memberJournalAccountList;
	}

	public void setMemberJournalAccountList(
			ArrayList<ContributeBean> memberJournalAccountList) {
		this.memberJournalAccountList = memberJournalAccountList;
	}

	public MemberInfo_Bean getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo_Bean memberInfo) {
		this.memberInfo = memberInfo;
	}

	@Override
	public String toString() {
		return "Mine_Bean [collectCount=" + collectCount + ", commentCount="
				+ commentCount + ", memberJournalAccountCount="
				+ memberJournalAccountCount + ", message=" + message
				+ ", statusCode=" + statusCode + ", collectList=" + collectList
				+ ", commentList=" + commentList
				+ ", memberJournalAccountList=" + memberJournalAccountList
				+ ", memberInfo=" + memberInfo + "]";
	}

}
