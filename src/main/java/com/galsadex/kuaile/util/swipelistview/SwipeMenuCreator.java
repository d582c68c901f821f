package com.galsadex.kuaile.util.swipelistview;

/**
 * Used to populate a SwipeMenu. Defines the appearance of the menu.
 * 创建者SwipeMenu接口
 *
 */
public interface SwipeMenuCreator {

    /**
     * Returns nothing, so any setup must be made on the given menu.
     */
    void create(SwipeMenu menu);
}
