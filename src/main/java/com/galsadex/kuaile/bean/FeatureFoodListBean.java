/*
 * Pairs a list of FeatureFoodBean items with a separately stored totalCount. The list starts
 * empty, and totalCount is not taken from its size.
 */
package com.galsadex.kuaile.bean;

import java.util.ArrayList;

public class FeatureFoodListBean {

    ArrayList<FeatureFoodBean> featuresFoodList = new ArrayList<FeatureFoodBean>();//特色美食
    int totalCount;

    public ArrayList<FeatureFoodBean> getFeaturesFoodList() {
        return featuresFoodList;
    }

    public void setFeaturesFoodList(ArrayList<FeatureFoodBean> featuresFoodList) {
        this.featuresFoodList = featuresFoodList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Prints both fields, with the list printed through the elements' toString.
     */
    @Override
    public String toString() {
        return "FeatureFoodListBean [featuresFoodList=" + featuresFoodList
                + ", totalCount=" + totalCount + "]";
    }
    
    

}
