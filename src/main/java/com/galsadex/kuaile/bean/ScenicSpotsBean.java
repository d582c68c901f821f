package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * Data holder for one scenic spot. The field comments mark several values as nullable Long, Double
 * or Integer, but the fields are primitives. An absent value therefore reads as 0 or 0.0 and
 * cannot be told from a real zero.
 */
public class ScenicSpotsBean {

	// id Long 非null 否 无 景点id
	long id;
	// name String 非null 否 无 名称
	String name;
	// extName String null 是 无 名称扩展
	String extName;
	// chineseName String null 是 无 中文名称
	String chineseName;
	// address String null 是 无 地址
	String address;
	// phoneSet ArrayList<String> null 是 无 电话集合
	ArrayList<String> phoneSet;
	// route String null 是 无 游览路线
	String route;
	// businessHours String null 是 无 营业时间
	String businessHours;
	// scenicSites String null 是 无 附近区域
	String scenicSites;
	// lng Double null 是 无 经度
	double lng;
	// lat Double null 是 无 纬度
	double lat;
	// description String null 是 无 景点简介
	String description;
	// regionId Long 非null 否 无 区域id
	long regionId;
	// regionName String 非null 否 无 区域名称
	String regionName;
	// createTime String 非null 否 无 创建时间
	String createTime;
	// updateTime String 非null 否 无 更新时间
	String updateTime;
	// photoName String null 是 无 景点图片目录
	String photoName;
	// 组合白色图片地址
	ArrayList<String> photoList;
	// phones String null 是 无 电话
	String phones;
	// 收藏状态
	boolean isCollect;
	// 距离currentLocation的距离
	double distance;
	// createPersonId Long 非null 否 无 创建用户id
	long createPersonId;
	// Long 非null 否 无 更新用户id
	long updatePersonId;
	// nBySSCount Integer null 是 无 相关景点
	int nBySSCount;
	// nByResCount Integer null 是 无 相关中餐 will no
	int nByResCount;
	// nByChinaResCount Integer null 是 无 相关中餐（中餐） is china resturant
	int nByChinaResCount;
	// nByForCResCount Integer null 是 无 相关外餐（外餐） is foreigner resturant
	int nByForCResCount;
	// nByRelaxResCount Integer null 是 无 相关轻餐 is Relaxation resturant
	int nByRelaxResCount;
	// nBySEAResCount Integer null 是 无 相关海鲜餐 is Seafood resturant
	int nBySEAResCount;
	// nByDDTSResCount Integer null 是 无 相关甜品店 is Dessert store
	int nByDDTSResCount;
	// nByTJCTResCount Integer null 是 无 相关特色小吃 is Characteristic snack
	int nByTJCTResCount;

	// scsCommentAverage Double null 是 无 景点平均评分
	double scsCommentAverage;
	// scsCommentCount Integer null 是 无 景点评论人数
	int scsCommentCount;
	// scsCollectNum Integer null 是 无 景点收藏人数
	int scsCollectNum;
	// sortNo Integer null 是 无 排序号
	int sortNo;

	// 存放景点的文章列表
	ArrayList<ArticleBean> articleList;

	public int getScsCollectNum() {
		return scsCollectNum;
	}

	public void setScsCollectNum(int scsCollectNum) {
		this.scsCollectNum = scsCollectNum;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<String> getPhoneSet() {
		return phoneSet;
	}

	public void setPhoneSet(ArrayList<String> phoneSet) {
		this.phoneSet = phoneSet;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getScenicSites() {
		return scenicSites;
	}

	public void setScenicSites(String scenicSites) {
		this.scenicSites = scenicSites;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getRegionId() {
		return regionId;
	}

	public void setRegionId(long regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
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

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	/**
	 * Unlike the restaurant detail bean, photoList, phoneSet and articleList start null here, so
	 * readers must check before iterating. The list passed in is stored by reference, not copied.
	 */
	public void setPhotoList(ArrayList<String> list) {
		this.photoList = list;
	}

	public ArrayList<String> getPhotoList() {
		return photoList;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	/**
	 * The lowercase letter after "get" and "set" keeps the JavaBeans property name equal to the
	 * field name, here "isCollect". The same holds for the nBy accessors, e.g. getnBySSCount maps
	 * to "nBySSCount".
	 */
	public boolean getisCollect() {
		return isCollect;
	}

	public void setisCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * distance is not computed from lng and lat in this class; it stays 0.0 until set.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getCreatePersonId() {
		return createPersonId;
	}

	public void setCreatePersonId(long createPersonId) {
		this.createPersonId = createPersonId;
	}

	/**
	 * The nBy counts are independent stored values. Nothing here sums the per-type restaurant
	 * counts into nByResCount.
	 */
	public int getnBySSCount() {
		return nBySSCount;
	}

	public void setnBySSCount(int nBySSCount) {
		this.nBySSCount = nBySSCount;
	}

	public int getnByResCount() {
		return nByResCount;
	}

	public void setnByResCount(int nByResCount) {
		this.nByResCount = nByResCount;
	}

	public int getnByChinaResCount() {
		return nByChinaResCount;
	}

	public void setnByChinaResCount(int nByChinaResCount) {
		this.nByChinaResCount = nByChinaResCount;
	}

	public int getnByForCResCount() {
		return nByForCResCount;
	}

	public void setnByForCResCount(int nByForCResCount) {
		this.nByForCResCount = nByForCResCount;
	}

	public int getnByRelaxResCount() {
		return nByRelaxResCount;
	}

	public void setnByRelaxResCount(int nByRelaxResCount) {
		this.nByRelaxResCount = nByRelaxResCount;
	}

	public int getnBySEAResCount() {
		return nBySEAResCount;
	}

	public void setnBySEAResCount(int nBySEAResCount) {
		this.nBySEAResCount = nBySEAResCount;
	}

	public void setnByDDTSResCount(int nByDDTSResCount) {
		this.nByDDTSResCount = nByDDTSResCount;
	}

	public int getnByDDTSResCount() {
		return nByDDTSResCount;
	}

	public void setnByTJCTResCount(int nByTJCTResCount) {
		this.nByTJCTResCount = nByTJCTResCount;
	}

	public int getnByTJCTResCount() {
		return nByTJCTResCount;
	}

	public long getUpdatePersonId() {
		return updatePersonId;
	}

	public void setUpdatePersonId(long updatePersonId) {
		this.updatePersonId = updatePersonId;
	}

	public double getScsCommentAverage() {
		return scsCommentAverage;
	}

	public void setScsCommentAverage(double scsCommentAverage) {
		this.scsCommentAverage = scsCommentAverage;
	}

	public int getScsCommentCount() {
		return scsCommentCount;
	}

	public void setScsCommentCount(int scsCommentCount) {
		this.scsCommentCount = scsCommentCount;
	}

	/**
	 * sortNo is an int here but a long in RestaurantDetailInformationBean, so copying a sort
	 * number across needs a narrowing cast.
	 */
	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public void setArticleList(ArrayList<ArticleBean> articleList) {
		this.articleList = articleList;
	}

	/**
	 * Returned without copying, so edits by the caller change this bean's list.
	 */
	public ArrayList<ArticleBean> getArticleList() {
		return articleList;
	}

	
}
