/*
 * Describes one restaurant as plain fields covering identity and names, address and phones,
 * creation and update records, coordinates and a distance, city, type, dining and cuisine tags,
 * hours, route, and closed and recommended flags. It also holds comment statistics, currency,
 * honor, source, recommendation sources and feature foods. Every member is a getter and setter
 * pair that stores or returns its field as is, with no validation or conversion. Multi-value items
 * such as dining types, cuisine styles, recommendation sources and feature food ids are each kept
 * as a single string, so any splitting is up to the code that reads them.
 */
package com.galsadex.kuaile.bean;

public class RestaurantBean {
	/**
	 * Ids are long primitives, so an id that was never set reads as 0 rather than null.
	 */
	long restaurantId;// 餐厅id
	String restaurantName;//餐厅名称
	String chineseName;//中文名
	String extName;
	String address;
	String phones;
	long sortNo;
	/**
	 * createTime and updateTime are plain strings; no date parsing happens in this class.
	 */
	String createTime;
	long createPersonId;
	String updateTime;
	long updatePersonId;
	/**
	 * Coordinates are doubles that default to 0.0, so a restaurant never given coordinates reports
	 * lat 0 and lng 0 rather than an absent value.
	 */
	double lng;// 餐厅经度
	double lat;// 餐厅纬度
	/**
	 * distance is only stored; nothing here computes it from lng and lat.
	 */
	double distance;
	String photoName;
	/**
	 * cityId and cityName are stored separately and never checked against each other.
	 */
	long cityId;//城市id
	String cityName;//城市名
	String restaurantType;//餐厅类型
	String diningTypes;//用餐类型
	/**
	 * diningTypes and diningTypeNames, like cusineStyleIds and cusineStyleNames, are parallel
	 * strings, and nothing here keeps them in step.
	 */
	String diningTypeNames;//用餐类型名
	String cusineStyleIds;//菜肴类型id
	String cusineStyleNames;//菜肴类型名
	String businessHours;//营业时间
	String route;//来往方式
	/**
	 * Both flags default to false when never set.
	 */
	boolean isCloseDown;//是否已关闭
	boolean isRecommend;//是否推荐
	/**
	 * The average and the count are stored separately; changing resCommentCount does not recompute
	 * resCommentAverage.
	 */
	double resCommentAverage;//评论平均
	int resCommentCount;//评论数
	String currencyUnit;//当地货币
	String honor;//荣誉
	String source;
	String recommendSourceIds; //推荐来源id
	String recommendSourceNames;//推荐来源名
	/**
	 * This field starts with a capital letter, unlike the rest; its accessors are
	 * getFeaturesFoodIds and setFeaturesFoodIds.
	 */
	String FeaturesFoodIds;//餐厅特色美食ids
	
	public long getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(long restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public long getSortNo() {
		return sortNo;
	}

	public void setSortNo(long sortNo) {
		this.sortNo = sortNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getCreatePersonId() {
		return createPersonId;
	}

	public void setCreatePersonId(long createPersonId) {
		this.createPersonId = createPersonId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public long getUpdatePersonId() {
		return updatePersonId;
	}

	public void setUpdatePersonId(long updatePersonId) {
		this.updatePersonId = updatePersonId;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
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

	public String getRestaurantType() {
		return restaurantType;
	}

	public void setRestaurantType(String restaurantType) {
		this.restaurantType = restaurantType;
	}

	public String getDiningTypes() {
		return diningTypes;
	}

	public void setDiningTypes(String diningTypes) {
		this.diningTypes = diningTypes;
	}

	public String getDiningTypeNames() {
		return diningTypeNames;
	}

	public void setDiningTypeNames(String diningTypeNames) {
		this.diningTypeNames = diningTypeNames;
	}

	public String getCusineStyleIds() {
		return cusineStyleIds;
	}

	public void setCusineStyleIds(String cusineStyleIds) {
		this.cusineStyleIds = cusineStyleIds;
	}

	public String getCusineStyleNames() {
		return cusineStyleNames;
	}

	public void setCusineStyleNames(String cusineStyleNames) {
		this.cusineStyleNames = cusineStyleNames;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	/**
	 * The closed flag is read through isCloseDown and written through setCloseDown, following the
	 * boolean is-getter form.
	 */
	public boolean isCloseDown() {
		return isCloseDown;
	}

	public void setCloseDown(boolean isCloseDown) {
		this.isCloseDown = isCloseDown;
	}

	/**
	 * The recommended flag instead uses getisRecommend and setisRecommend with a lowercase i, so
	 * callers must use these exact spellings.
	 */
	public boolean getisRecommend() {
		return isRecommend;
	}

	public void setisRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public double getResCommentAverage() {
		return resCommentAverage;
	}

	public void setResCommentAverage(double resCommentAverage) {
		this.resCommentAverage = resCommentAverage;
	}

	public int getResCommentCount() {
		return resCommentCount;
	}

	public void setResCommentCount(int resCommentCount) {
		this.resCommentCount = resCommentCount;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getSource() {
		return source;
	}

	public void setRecommendSourceIds(String recommendSourceIds) {
		this.recommendSourceIds = recommendSourceIds;
	}

	public String getRecommendSourceIds() {
		return recommendSourceIds;
	}

	public void setRecommendSourceNames(String recommendSourceNames) {
		this.recommendSourceNames = recommendSourceNames;
	}

	public String getRecommendSourceNames() {
		return recommendSourceNames;
	}
	public void setFeaturesFoodIds(String featuresFoodIds) {
		// No this is needed because the capitalized field name differs from the lowercase
		// parameter.
		FeaturesFoodIds = featuresFoodIds;
	}

	public String getFeaturesFoodIds() {
		return FeaturesFoodIds;
	}
	
	/**
	 * Builds one debug line from restaurantId through honor in declaration order; null strings
	 * print as "null".
	 */
	@Override
	public String toString() {
		return "RestaurantBean [restaurantId=" + restaurantId
				+ ", restaurantName=" + restaurantName + ", chineseName="
				+ chineseName + ", extName=" + extName + ", address="
				+ address + ", phones=" + phones + ", sortNo=" + sortNo
				+ ", createTime=" + createTime + ", createPersonId="
				+ createPersonId + ", updateTime=" + updateTime
				+ ", updatePersonId=" + updatePersonId + ", lng=" + lng
				+ ", lat=" + lat + ", distance=" + distance + ", photoName="
				+ photoName + ", cityId=" + cityId + ", cityName=" + cityName
				+ ", restaurantType=" + restaurantType + ", diningTypes="
				+ diningTypes + ", diningTypeNames=" + diningTypeNames
				+ ", cusineStyleIds=" + cusineStyleIds + ", cusineStyleNames="
				+ cusineStyleNames + ", businessHours=" + businessHours
				+ ", route=" + route + ", isCloseDown=" + isCloseDown
				+ ", isRecommend=" + isRecommend + ", resCommentAverage="
				+ resCommentAverage + ", resCommentCount=" + resCommentCount
				+ ", currencyUnit=" + currencyUnit + ", honor=" + honor + "]";
	}

}
