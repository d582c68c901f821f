/*
 * Mutable holder for one chat message: its id, the sender's id, name and avatar image name, the
 * text and the send time. Every field starts at its Java default until a setter fills it.
 */
package com.galsadex.kuaile.bean;

/**
 * 一条聊天消息
 */
public class InstanceMessageBean {

	// 消息id
	String id;
	// 发送人id
	long senderId;
	// 发送人名称
	String senderName;
	// 发送人头像图片名
	String senderHead;
	// 内容
	String messageContent;
	// 发送时间
	String createTime;

	public String getId() {
		return id;
	}

	/**
	 * The message id is a String, while the sender id is a long, so the two must not be compared
	 * directly.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderHead() {
		return senderHead;
	}

	public void setSenderHead(String senderHead) {
		this.senderHead = senderHead;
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

}
