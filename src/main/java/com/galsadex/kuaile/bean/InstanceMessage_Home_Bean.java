/*
 * Holds a message list and a new-message flag. Unlike the other beans here, messageList has no
 * initializer, so getMessageList returns null until it is set.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class InstanceMessage_Home_Bean {
	
	ArrayList<MainMessageBean> messageList;
	boolean hasNewMessage;
	
	public ArrayList<MainMessageBean> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<MainMessageBean> messageList) {
		this.messageList = messageList;
	}
	
	
	public boolean isHasNewMessage() {
		return hasNewMessage;
	}


	public void setHasNewMessage(boolean hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}
}
