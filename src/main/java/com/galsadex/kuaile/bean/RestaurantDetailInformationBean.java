/*
 * Holds one restaurant's detail record as mutable fields, read and written through plain getters
 * and setters that only return or assign. Nothing here derives one field from another, so values
 * such as distance or phones stay exactly as a caller or parser set them. Two lists, photoList and
 * featuresFoodList, start as empty ArrayLists, so reading them before any setter gives an empty
 * list. The other three lists, phoneSet, cuisineStyleSet and diningTypeSet, stay null until set.
 * Getters hand back the stored list objects themselves, so a caller that edits a returned list
 * changes this bean too. toString joins nearly every field into one text for logging.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class RestaurantDetailInformationBean {
	
	//餐厅id
	long restaurantId;
	//餐厅名称
	String restaurantName;
	//餐厅中文名
	String chineseName;
	//扩展名称
	String extName;
	//餐厅地址
	String address;
	//餐厅电话集合
	ArrayList<String> phoneSet;
	//排序号
	long sortNo;
	//创建时间
	String createTime;
	//更新时间
	String updateTime;
	//经度
	double lng;
	//纬度
	double lat;
	//距离currentLocation的距离
	double distance;
	//城市id
	long cityId;
	//城市名称
	String cityName;
	//cocName
	String cocName;
	//菜系集合 // name id
	ArrayList<CookingStyleBean> cuisineStyleSet;
	//用餐类型集合
	ArrayList<DiningStyleBean> diningTypeSet;
	//营业时间
	String businessHours;
	//路线
	String route;
	//餐厅图片目录 类似tes0088
	String photoName;
	//相册的图片 
	ArrayList<String > photoList = new ArrayList<>();
	//人均价格
	double averagePrice;
	//评论人数
	int commentCount;
	//是否收藏
	boolean isCollect;
	//是否推荐
	boolean isRecommend;
	//是否已倒闭
	boolean isCloseDown;
	//荣誉
	String honor;
	//菜系
	String cuisineStyle;
	//用餐类型
	String diningType;
	//餐厅电话（多个以逗号分割）
	String phones;
	//餐厅收藏数量
	int scsNBCount;
	//餐厅平均评分
	double resCommentAverage;
	//餐厅描述
	String description;
	//更新用户id
	long updatePersonId;
	
	//特色菜列表
	ArrayList<FeatureFoodBean> featuresFoodList = new ArrayList<>();
	
	//分享链接
	String shareResUrl;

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

	public void setExtName(String extname) {
		this.extName = extname;
	}

	public String getExtName() {
		return extName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Has no initializer, so this returns null until setPhoneSet is called; check for null before
	 * iterating.
	 */
	public ArrayList<String> getPhoneSet() {
		return phoneSet;
	}

	/**
	 * Stores the caller's list object itself, and later edits by that caller show through
	 * getPhoneSet. It does not touch the comma-separated phones string, so callers must keep
	 * phoneSet and phones consistent themselves.
	 */
	public void setPhoneSet(ArrayList<String> phoneSet) {
		this.phoneSet = phoneSet;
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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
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

	/**
	 * Returns only what setDistance stored; the bean never works it out from lng and lat, and it
	 * stays 0.0 if never set.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	public String getCocName() {
		return cocName;
	}

	public void setCocName(String cocName) {
		this.cocName = cocName;
	}

	/**
	 * Null until setCuisineStyleSet runs, unlike photoList and featuresFoodList, which start
	 * empty.
	 */
	public ArrayList<CookingStyleBean> getCuisineStyleSet() {
		return cuisineStyleSet;
	}

	public void setCuisineStyleSet(ArrayList<CookingStyleBean> cuisineStyleSet) {
		this.cuisineStyleSet = cuisineStyleSet;
	}

	public ArrayList<DiningStyleBean> getDiningTypeSet() {
		return diningTypeSet;
	}

	public void setDiningTypeSet(ArrayList<DiningStyleBean> diningTypeSet) {
		this.diningTypeSet = diningTypeSet;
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

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	/**
	 * Starts as an empty list, so this is non-null unless setPhotoList was given null.
	 */
	public ArrayList<String> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<String> photoList) {
		this.photoList = photoList;
	}

	public double getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(double averagePrice) {
		this.averagePrice = averagePrice;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	/**
	 * Because the accessors are named getIsCollect and setIsCollect, JavaBeans introspection sees
	 * the property as "isCollect" and not "collect". Renaming them changes that property name for
	 * any tool that maps fields by accessor.
	 */
	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * Unlike isCollect, this pair uses isCloseDown and setCloseDown, so introspection names the
	 * property "closeDown" even though the field is isCloseDown.
	 */
	public boolean isCloseDown() {
		return isCloseDown;
	}

	public void setCloseDown(boolean isCloseDown) {
		this.isCloseDown = isCloseDown;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getCuisineStyle() {
		return cuisineStyle;
	}

	public void setCuisineStyle(String cuisineStyle) {
		this.cuisineStyle = cuisineStyle;
	}

	public String getDiningType() {
		return diningType;
	}

	public void setDiningType(String diningType) {
		this.diningType = diningType;
	}

	public String getPhones() {
		return phones;
	}

	/**
	 * A single comma-separated string kept apart from phoneSet. Setting one never updates the
	 * other.
	 */
	public void setPhones(String phones) {
		this.phones = phones;
	}

	public int getScsNBCount() {
		return scsNBCount;
	}

	public void setScsNBCount(int scsNBCount) {
		this.scsNBCount = scsNBCount;
	}

	public double getResCommentAverage() {
		return resCommentAverage;
	}

	public void setResCommentAverage(double resCommentAverage) {
		this.resCommentAverage = resCommentAverage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getUpdatePersonId() {
		return updatePersonId;
	}

	public void setUpdatePersonId(long updatePersonId) {
		this.updatePersonId = updatePersonId;
	}

	/**
	 * Starts as an empty list, so callers can append without a null check unless
	 * setFeaturesFoodList replaced it with null.
	 */
	public ArrayList<FeatureFoodBean> getFeaturesFoodList() {
		return featuresFoodList;
	}

	public void setFeaturesFoodList(ArrayList<FeatureFoodBean> featuresFoodList) {
		this.featuresFoodList = featuresFoodList;
	}

	public String getShareResUrl() {
		return shareResUrl;
	}

	public void setShareResUrl(String shareResUrl) {
		this.shareResUrl = shareResUrl;
	}

	@Override
	public String toString() {
		// The label starts with "Near8_RestaurantDetailInformationBean" and not with the class
		// name, so search logs for that prefix. Each nested list prints through its own toString,
		// so CookingStyleBean, DiningStyleBean and FeatureFoodBean entries look however those
		// classes define it.
		return "Near8_RestaurantDetailInformationBean [restaurantId="
				+ restaurantId + ", restaurantName=" + restaurantName
				+ ", chineseName=" + chineseName + ", address="
				+ address + ", phoneSet=" + phoneSet + ", sortNo=" + sortNo
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ ", lng=" + lng + ", lat=" + lat + ", distance=" + distance
				+ ", cityId=" + cityId + ", cityName=" + cityName
				+ ", cocName=" + cocName + ", cuisineStyleSet="
				+ cuisineStyleSet + ", diningTypeSet=" + diningTypeSet
				+ ", businessHours=" + businessHours + ", route=" + route
				+ ", photoName=" + photoName + ", photoList=" + photoList
				+ ", averagePrice=" + averagePrice + ", commentCount="
				+ commentCount + ", isCollect=" + isCollect + ", isRecommend="
				+ isRecommend + ", isCloseDown=" + isCloseDown + ", honor="
				+ honor + ", cuisineStyle=" + cuisineStyle + ", diningType="
				+ diningType + ", phones=" + phones + ", scsNBCount="
				+ scsNBCount + ", resCommentAverage=" + resCommentAverage
				+ ", description=" + description + ", updatePersonId="
				+ updatePersonId + ", featuresFoodList=" + featuresFoodList
				+ ", shareResUrl=" + shareResUrl + "]";
	}
	
}
