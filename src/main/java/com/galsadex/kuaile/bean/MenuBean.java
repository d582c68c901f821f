package com.galsadex.kuaile.bean;

/**
 * 用餐类型 (dropdownitemdata 的 diningTypeList)。与餐厅详情里的 DiningStyleBean 是同一个东西。
 */
public class MenuBean extends DiningStyleBean {

}
