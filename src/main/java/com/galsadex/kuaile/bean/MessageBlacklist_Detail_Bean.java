/*
 * Mutable holder for one blacklist row: the other party's id, type code, name and avatar image
 * name. Every field starts at its Java default until a setter fills it.
 */
package com.galsadex.kuaile.bean;

/**
 * 黑名单中的一行
 */
public class MessageBlacklist_Detail_Bean {

	// 对方id
	long personalId;
	// 对方类型
	int personalType;
	// 对方名称
	String personalName;
	// 对方头像图片名
	String personalHead;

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
	 * Takes any int; nothing here checks the type code.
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

}
