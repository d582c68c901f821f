/*
 * Holds one page of comments; the list starts empty, so it is null only if setCommentList is given
 * null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class Comment_And_Count_Bean {

	// 评论
	ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();

	public ArrayList<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentBean> commentList) {
		this.commentList = commentList;
	}

}
