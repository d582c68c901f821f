/*
 * Holds a member's profile: contact details, photo and comment counts, integral and kCoin
 * balances, a member type, a description, a guidKey, password-change fields, flags and marks.
 * Fields keep Java defaults until set, except markList, which starts empty. Each accessor reads or
 * writes its field directly, with no checks.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class MemberInfo_Bean {

	long memberId;
	String email;
	String nickName;
	String phone;
	String photo;
	int commentNum;
	int photoNum;
	/**
	 * Both integral and kCoin are doubles, so they may hold fractional values.
	 */
	double integral;
	double kCoin;
	int personalType;//专员类型
    
	String describe ;// 自我描述
	
	/**
	 * Stored and printed by toString, unlike the password fields.
	 */
	String guidKey;
	// 更改密码相关
	String password;
	/**
	 * password and oldPassword are separate plain fields. Nothing here compares them or checks
	 * them against isPwd.
	 */
	String oldPassword;
	boolean isPwd;
	// 是否有新消息
	boolean isMessage;
	
	ArrayList<MarkBean> markList = new ArrayList<MarkBean>();
	
	/**
	 * A single mark string, stored apart from markList and not derived from it.
	 */
	String mark;
	
	
    public int getPersonalType() {
		return personalType;
	}

	public void setPersonalType(int personalType) {
		this.personalType = personalType;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public double getIntegral() {
		return integral;
	}

	public void setIntegral(double integral) {
		this.integral = integral;
	}

	/**
	 * The getter getkCoin and the setter setkCoin keep the field's lowercase k, so the property
	 * name stays kCoin.
	 */
	public double getkCoin() {
		return kCoin;
	}

	public void setkCoin(double kCoin) {
		this.kCoin = kCoin;
	}

	public String getGuidKey() {
		return guidKey;
	}

	public void setGuidKey(String guidKey) {
		this.guidKey = guidKey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public boolean isPwd() {
		return isPwd;
	}

	public void setPwd(boolean isPwd) {
		this.isPwd = isPwd;
	}

	public boolean getIsMessage() {
		return isMessage;
	}

	public void setIsMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public ArrayList<MarkBean> getMarkList() {
		return markList;
	}

	public void setMarkList(ArrayList<MarkBean> markList) {
		this.markList = markList;
	}

	@Override
	public String toString() {
		// personalType, describe, mark and the two passwords are not printed.
		return "Mine_MemberInfo_Bean [memberId=" + memberId + ", email="
				+ email + ", nickName=" + nickName + ", phone=" + phone
				+ ", photo=" + photo + ", commentNum=" + commentNum
				+ ", photoNum=" + photoNum + ", integral=" + integral
				+ ", kCoin=" + kCoin + ", guidKey=" + guidKey + ", isPwd="
				+ isPwd + ", isMessage=" + isMessage + ", markList=" + markList
				+ "]";
	}
	
	

	
}
