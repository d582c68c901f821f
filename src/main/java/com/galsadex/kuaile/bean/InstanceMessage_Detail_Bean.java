/*
 * Holds one conversation's messages as a list that starts empty, so it is null only if
 * setMessageList is given null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 聊天记录
 */
public class InstanceMessage_Detail_Bean {

	// 消息
	ArrayList<InstanceMessageBean> messageList = new ArrayList<InstanceMessageBean>();

	public ArrayList<InstanceMessageBean> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<InstanceMessageBean> messageList) {
		this.messageList = messageList;
	}

}
