package com.galsadex.kuaile.bean;

/**
 * 周边餐厅与景点混合列表 (Near_Bean.mixList) 的一项。No code reads its members, so it holds none.
 */
public class Near_ResAndSpotBean {

}
