/*
 * Pairs a separately stored total count with a list of MessageBlacklist_Detail_Bean entries.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 消息的黑名单bean
 */
public class MessageBlacklist_Bean {
	int totalCount;
	/**
	 * Stays null until setBlackList is called; nothing here derives totalCount from its size.
	 */
	ArrayList<MessageBlacklist_Detail_Bean> blackList;

	public ArrayList<MessageBlacklist_Detail_Bean> getBlackList() {
		return blackList;
	}

	public void setBlackList(ArrayList<MessageBlacklist_Detail_Bean> blackList) {
		this.blackList = blackList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
