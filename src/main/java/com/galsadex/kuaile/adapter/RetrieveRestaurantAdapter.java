/*
 * Shows restaurants in a list. Each row holds a photo, a recommend marker, the name, a
 * city-and-cuisine line, the address and a star rating taken from the average comment score. Rows
 * are inflated from restaurant_item once, and their views are cached in a ViewHolder tag. Every
 * field is rewritten on each bind, so recycled rows drop earlier content.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class RetrieveRestaurantAdapter extends BaseAdapter {
	public RetrieveRestaurantAdapter(Context context, ArrayList<RestaurantBean> list) {
		this.context = context;
		this.list = list;
	}

	Context context;
	ArrayList<RestaurantBean> list;

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The restaurant id serves as the row id, with -1 when the list is null.
		return null == list ? -1 : list.get(position).getRestaurantId();
	}

	private class ViewHolder {
		// imageView
		NetworkImageView networkImageView;
		// 推荐
		TextView recommend;
		// 名称
		TextView name;
		// 城市C
		TextView cityC;
		// 地址
		TextView address;
		// 评分
		RatingBar ratingBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.restaurant_item, null);
			viewHolder = new ViewHolder();
			viewHolder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.image);
			viewHolder.recommend = (TextView) convertView.findViewById(R.id.recommend);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.cityC = (TextView) convertView.findViewById(R.id.cityC);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The list is read directly here. getView is reached only for positions below getCount,
		// and getCount is 0 for a null list.
		RestaurantBean bean = list.get(position);

		// 设置Url
		String imageUrl = GetImagePath.getImagePath(bean.getPhotoName(), 0, 0);
		// The shared ImageLoader is fetched from RequestManager on every bind, and the recycled
		// view is given the current bean's URL, so the image follows the row's current bean.
		ImageLoader imageLoader = RequestManager.getImageLoader();
		viewHolder.networkImageView.setImageUrl(imageUrl, imageLoader);

		// 设置是否显示推荐
		if (bean.getisRecommend()) {
			viewHolder.recommend.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommend.setVisibility(View.GONE);
		}

		// 设置餐厅名称
		viewHolder.name.setText(bean.getRestaurantName());

		// City and cuisine styles are joined by one space: "X" and "Y" give "X Y". The text is
		// written only when both are non-null, and cleared otherwise.
		String cityName = bean.getCityName();
		String cusineStyleNames = bean.getCusineStyleNames();

		// 设置城市、菜系
		if (cityName != null && cusineStyleNames != null) {
			viewHolder.cityC.setText(cityName + " " + cusineStyleNames);
		} else {
			viewHolder.cityC.setText("");
		}

		// 设置餐厅地址
		viewHolder.address.setText(bean.getAddress());

		// 设置餐厅评分
		viewHolder.ratingBar.setRating((float) bean.getResCommentAverage());

		return convertView;
	}

}
