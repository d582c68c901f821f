/*
 * Backs an event-carousel ViewPager. For each position, instantiateItem creates a
 * NetworkImageView, points it at the event's image URL through the shared ImageLoader and adds it
 * to the container. It returns the view itself as the page key, which isViewFromObject compares by
 * identity and destroyItem removes.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.bean.EventBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 发现页活动轮播: one page per event, showing its picture. One page per item and no wrap, so
 * the page index matches Discover's dot index.
 */
public class EventPagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<EventBean> list;

	public EventPagerAdapter(Context context, ArrayList<EventBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a fresh view, because pages are not recycled.
		NetworkImageView image = new NetworkImageView(context);
		// CENTER_CROP fills the whole page and cuts off whatever part of the picture overflows.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageUrl(GetImagePath.getImagePath(list.get(position).getImgName(), 0, 0),
				RequestManager.getImageLoader());
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
