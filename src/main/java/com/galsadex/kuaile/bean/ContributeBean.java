/*
 * Mutable holder for one user contribution record: its id, creation time, contributor name and
 * description. Only the time string has a length rule, because the list cuts it to its first
 * characters.
 */
package com.galsadex.kuaile.bean;

/**
 * 用户贡献记录
 */
public class ContributeBean {

	// 记录id
	long id;
	// 时间 (at least 10 characters: the list shows its first 10)
	String createTime;
	// 贡献人名称
	String createPersonName;
	// 内容
	String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreatePersonName() {
		return createPersonName;
	}

	public void setCreatePersonName(String createPersonName) {
		this.createPersonName = createPersonName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
