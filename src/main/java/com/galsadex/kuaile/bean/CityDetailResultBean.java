/*
 * Holds the result of a city detail request: the region, its food, scenic, restaurant and article
 * lists with their counts, plus a status code and message. Each list starts as an empty list, so a
 * bean whose lists were never set returns empty lists, not null. A setter given null replaces that
 * empty list with null.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

/**
 * 城市详情接口返回结果
 */
public class CityDetailResultBean {
    /**
     * Stays null until setRegionInfo is called, unlike the list fields.
     */
    RegionBean   regionInfo;
	ArrayList<FeatureFoodBean> featuresFoodList = new ArrayList<FeatureFoodBean>();//特色美食
    
    ArrayList<ScenicSpotsBean>  scenicList      = new ArrayList<ScenicSpotsBean>();//景点

    /**
     * Stored apart from scenicList and never derived from its size, so the two can differ. The
     * same holds for tjctCount and articleCount.
     */
    int         scenicCount;
    ArrayList<RestaurantBean> tjctList     = new ArrayList<RestaurantBean>();//珍品餐厅
    int         tjctCount;
    ArrayList<ArticleBean> articleList        = new ArrayList<ArticleBean>();
    int         articleCount;
    /**
     * Null and 0 until set; no value of statusCode is checked here.
     */
    String      message;
    int         statusCode;


    public RegionBean getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegionBean regionInfo) {
        this.regionInfo = regionInfo;
    }

    public int getScenicCount() {
        return scenicCount;
    }

    public void setScenicCount(int scenicCount) {
        this.scenicCount = scenicCount;
    }

    public ArrayList<RestaurantBean> getTjctList() {
        return tjctList;
    }

    public void setTjctList(ArrayList<RestaurantBean> tjctList) {
        this.tjctList = tjctList;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public ArrayList<ArticleBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(ArrayList<ArticleBean> articleList) {
        this.articleList = articleList;
    }

    public ArrayList<FeatureFoodBean> getFeaturesFoodList() {
        return featuresFoodList;
    }

    public void setFeaturesFoodList(ArrayList<FeatureFoodBean> featuresFoodList) {
        this.featuresFoodList = featuresFoodList;
    }

    public ArrayList<ScenicSpotsBean> getScenicList() {
        return scenicList;
    }

    public void setScenicList(ArrayList<ScenicSpotsBean> scenicList) {
        this.scenicList = scenicList;
    }

    public int getTjctCount() {
        return tjctCount;
    }

    public void setTjctCount(int tjctCount) {
        this.tjctCount = tjctCount;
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

    /**
     * Prints only the food and scenic lists, the message and the status. The region, restaurant
     * and article fields and all counts are left out, and the label reads CityBean2.
     */
    @Override
    public String toString() {
        return "CityBean2 [featuresFoodList=" + featuresFoodList + ", scenicList=" + scenicList + ", message=" + message
                + ", statusCode=" + statusCode + "]";
    }

}
