/*
 * Mutable holder for one conversation row on the messages screen: the other party's id, type, name
 * and avatar, the last message, its time and an unread flag. It is Serializable so that it can be
 * put in a Bundle, which IntoStartChatListener does under "mainmessage".
 */
package com.galsadex.kuaile.bean;

import java.io.Serializable;

/**
 * 即时消息主页的一行 (会话对象)
 */
public class MainMessageBean implements Serializable {

	/**
	 * Fixed at 1, so serialized data keeps reading back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 对方id
	long personalId;
	// 对方类型 10 官方 20 会员
	int personalType;
	// 对方名称
	String personalName;
	// 对方头像图片名
	String personalHead;
	// 最后一条消息
	String messageContent;
	// 时间
	String createTime;
	// 是否有新消息
	boolean hasNewMessage;

	public long getPersonalId() {
		return personalId;
	}

	public void setPersonalId(long personalId) {
		this.personalId = personalId;
	}

	public int getPersonalType() {
		return personalType;
	}

	/**
	 * The setter accepts any int; the codes used are 10 and 20, and a row that was never set keeps
	 * the default 0.
	 */
	public void setPersonalType(int personalType) {
		this.personalType = personalType;
	}

	public String getPersonalName() {
		return personalName;
	}

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public String getPersonalHead() {
		return personalHead;
	}

	public void setPersonalHead(String personalHead) {
		this.personalHead = personalHead;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isHasNewMessage() {
		return hasNewMessage;
	}

	/**
	 * Defaults to false, so a row counts as read unless this is set.
	 */
	public void setHasNewMessage(boolean hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

}
