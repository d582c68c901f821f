/*
 * Holds one collected item as plain fields: who collected it, the referenced item's ids and names,
 * its city, comment statistics, address and cuisine styles. There is no constructor, so unset
 * fields keep Java defaults: null for strings, 0 for numbers and false for the flag. Each getter
 * returns its field and each setter overwrites it, with no checks.
 */
package com.galsadex.kuaile.bean;

public class Collect_Bean {

	/**
	 * The id is a String, while memberId, refId and cityId are longs, so ids are not comparable
	 * across these fields without conversion.
	 */
	String id;
	long memberId;
	String memberName;
	/**
	 * refId and refGuid are two separate identifiers for the referenced item. Nothing here keeps
	 * them consistent.
	 */
	long refId;
	String refGuid;
	String refName;
	String extName;
	String chineseName;
	/**
	 * Kept as the raw string; no date parsing is done here.
	 */
	String createTime;
	int type;
	String photo;
	long cityId;
	String cityName;
	/**
	 * commentAverage is a double and commentCount is an int. Neither is computed from the other
	 * here.
	 */
	double commentAverage;
	int commentCount;
	String address;
	/**
	 * Both cuisine style fields are single strings holding whatever text arrives; no splitting
	 * into a list happens here.
	 */
	String cusineStyleNames;
	String cusineStyleIds;

	/**
	 * The accessors isRecommend and setRecommend follow JavaBeans naming for a property called
	 * recommend, while the field itself is named isRecommend. A mapper that works by field name
	 * and one that works by property name therefore see different keys.
	 */
	boolean isRecommend;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public long getRefId() {
		return refId;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public String getRefGuid() {
		return refGuid;
	}
	public void setRefGuid(String refGuid) {
		this.refGuid = refGuid;
	}
	public String getRefName() {
		return refName;
	}
	public void setRefName(String refName) {
		this.refName = refName;
	}
	public String getExtName() {
		return extName;
	}
	public void setExtName(String extName) {
		this.extName = extName;
	}
	public String getChineseName() {
		return chineseName;
	}
	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public long getCityId() {
		return cityId;
	}
	public void setCityId(long cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public double getCommentAverage() {
		return commentAverage;
	}
	public void setCommentAverage(double commentAverage) {
		this.commentAverage = commentAverage;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCusineStyleNames() {
		return cusineStyleNames;
	}
	public void setCusineStyleNames(String cusineStyleNames) {
		this.cusineStyleNames = cusineStyleNames;
	}
	public String getCusineStyleIds() {
		return cusineStyleIds;
	}
	public void setCusineStyleIds(String cusineStyleIds) {
		this.cusineStyleIds = cusineStyleIds;
	}
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	/**
	 * Prints all nineteen fields under the label Mine_Collect_Bean.
	 */
	@Override
	public String toString() {
		return "Mine_Collect_Bean [id=" + id + ", memberId=" + memberId
				+ ", memberName=" + memberName + ", refId=" + refId
				+ ", refGuid=" + refGuid + ", refName=" + refName
				+ ", extName=" + extName + ", chineseName=" + chineseName
				+ ", createTime=" + createTime + ", type=" + type + ", photo="
				+ photo + ", cityId=" + cityId + ", cityName=" + cityName
				+ ", commentAverage=" + commentAverage + ", commentCount="
				+ commentCount + ", address=" + address
				+ ", cusineStyleNames=" + cusineStyleNames
				+ ", cusineStyleIds=" + cusineStyleIds + ", isRecommend="
				+ isRecommend + "]";
	}

	
	
	
	

}
