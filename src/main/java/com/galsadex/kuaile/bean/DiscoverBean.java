/*
 * Holds a discover feed response: a general city list, six city lists grouped by continent, and
 * lists of scenic spots, restaurants, comments, events, articles, top and active restaurants and
 * recommended members. It also holds a status code and message. Every list starts empty, so unset
 * sections read as empty rather than null. There is no toString, so printing this bean gives only
 * Object's class name and hash.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class DiscoverBean {
    /**
     * cityList is separate from the six continent lists. None of them is derived from the others,
     * and one city can appear in several lists.
     */
    ArrayList<RegionBean> cityList     = new ArrayList<RegionBean>();
    ArrayList<RegionBean> asiaCityList = new ArrayList<RegionBean>();
    ArrayList<RegionBean> europeCityList = new ArrayList<RegionBean>();
    ArrayList<RegionBean> northAmericaCityList = new ArrayList<RegionBean>();
    ArrayList<RegionBean> southAmericaCityList = new ArrayList<RegionBean>();
    ArrayList<RegionBean> australiaCityList = new ArrayList<RegionBean>();
    ArrayList<RegionBean> africaCityList = new ArrayList<RegionBean>();
    /**
     * Scenic spots, restaurants, comments, events and articles are each kept in their own list of
     * the matching bean type.
     */
    ArrayList<ScenicSpotsBean> scenicList = new ArrayList<ScenicSpotsBean>();
    ArrayList<RestaurantBean> restaurantList = new ArrayList<RestaurantBean>();
    ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
    /**
     * The field is called activityList but its elements are EventBean.
     */
    ArrayList<EventBean> activityList = new ArrayList<EventBean>();
    ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();
    /**
     * restaurantListTop and restaurantListActive hold the same type as restaurantList. These three
     * lists are filled independently.
     */
    ArrayList<RestaurantBean> restaurantListTop = new ArrayList<RestaurantBean>();
    ArrayList<RestaurantBean> restaurantListActive = new ArrayList<RestaurantBean>();
    /**
     * The recommended members are full MemberInfo_Bean objects, including their password fields
     * when those are set.
     */
    ArrayList<MemberInfo_Bean> recommendMemberList = new ArrayList<MemberInfo_Bean>();
    
    /**
     * Null and 0 until set. No status code value is interpreted here.
     */
    String message ;
    int statusCode ;

    
    /**
     * Each setter stores the caller's list reference, and each getter returns the stored list.
     * Changes made through either one are therefore seen by the bean.
     */
    public void setCityList(ArrayList<RegionBean> cityList) {
        this.cityList = cityList;
    }

    public ArrayList<RegionBean> getCityList() {
        return cityList;
    }
    

    public void setAsiaCityList(ArrayList<RegionBean> asiaCityList) {
        this.asiaCityList = asiaCityList;
    }

    public ArrayList<RegionBean> getAsiaCityList() {
        return asiaCityList;
    }

    public void setEuropeCityList(ArrayList<RegionBean> europeCityList) {
        this.europeCityList = europeCityList;
    }

    public ArrayList<RegionBean> getEuropeCityList() {
        return europeCityList;
    }

    public void setNorthAmericaCityList(ArrayList<RegionBean> northAmericaCityList) {
        this.northAmericaCityList = northAmericaCityList;
    }

    public ArrayList<RegionBean> getNorthAmericaCityList() {
        return northAmericaCityList;
    }

    public void setSouthAmericaCityList(ArrayList<RegionBean> southAmericaCityList) {
        this.southAmericaCityList = southAmericaCityList;
    }

    
    public ArrayList<RegionBean> getSouthAmericaCityList() {
        return southAmericaCityList;
    }

    public ArrayList<RegionBean> getAustraliaCityList() {
        return australiaCityList;
    }

    public void setAustraliaCityList(ArrayList<RegionBean> australiaCityList) {
        this.australiaCityList = australiaCityList;
    }

    public ArrayList<RegionBean> getAfricaCityList() {
        return africaCityList;
    }

    public void setAfricaCityList(ArrayList<RegionBean> africaCityList) {
        this.africaCityList = africaCityList;
    }

    public void setScenicList(ArrayList<ScenicSpotsBean> scenicList) {
        this.scenicList = scenicList;
    }

    public ArrayList<ScenicSpotsBean> getScenicList() {
        return scenicList;
    }

    
	public ArrayList<RestaurantBean> getRestaurantList() {
		return restaurantList;
	}


	public void setRestaurantList(ArrayList<RestaurantBean> restaurantList) {
		this.restaurantList = restaurantList;
	}

	public ArrayList<CommentBean> getCommentList() {
		return commentList;
	}


	public void setCommentList(ArrayList<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<EventBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(ArrayList<EventBean> activityList) {
		this.activityList = activityList;
	}

	public ArrayList<ArticleBean> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<ArticleBean> articleList) {
		this.articleList = articleList;
	}

	public ArrayList<RestaurantBean> getRestaurantListTop() {
		return restaurantListTop;
	}

	public void setRestaurantListTop(ArrayList<RestaurantBean> restaurantListTop) {
		this.restaurantListTop = restaurantListTop;
	}

	public ArrayList<RestaurantBean> getRestaurantListActive() {
		return restaurantListActive;
	}

	public void setRestaurantListActive(ArrayList<RestaurantBean> restaurantListActive) {
		this.restaurantListActive = restaurantListActive;
	}

	public ArrayList<MemberInfo_Bean> getRecommendMemberList() {
		return recommendMemberList;
	}

	public void setRecommendMemberList(
			ArrayList<MemberInfo_Bean> recommendMemberList) {
		this.recommendMemberList = recommendMemberList;
	}

	public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
