/*
 * Each page is a GestureImageView that instantiateItem adds to the container and destroyItem
 * removes. The view itself is the page key, so isViewFromObject compares identity. Images come
 * through the shared Volley ImageLoader at size 0x0, which requests the full picture.
 */
package com.galsadex.kuaile.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.gusture.image.GestureImageView;
import com.android.volley.toolbox.ImageLoader;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 浏览大图: one zoomable page per photo name, loaded at full size.
 */
public class ImagePagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<String> list;

	public ImagePagerAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GestureImageView image = new GestureImageView(context);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		String imageUrl = GetImagePath.getImagePath(list.get(position), 0, 0);
		RequestManager.getImageLoader().get(imageUrl,
				ImageLoader.getImageListener(image, 0, 0));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
