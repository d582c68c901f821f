/*
 * Shows restaurants in a list. getView inflates discover_restaurant_item once per recycled row,
 * caches its six views in a ViewHolder stored as the tag, and fills them from the bean at that
 * position: photo, name, cuisine, address, honor and recommend marker. refreshList replaces the
 * contents in place, so the adapter keeps the list object the constructor received.
 */
package com.galsadex.kuaile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class RestaurantAdapter extends BaseAdapter {
	
	public RestaurantAdapter(Context context, ArrayList<RestaurantBean> list) {
		this.context = context;
		this.list = list;
	}

	ArrayList<RestaurantBean> list;
	Context context;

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
		// Uses the restaurant id as the row id, and -1 when there is no list.
		return null == list ? -1 : list.get(position).getRestaurantId();
	}
	
	/**
	 * Clears first and then copies, so the adapter's list object stays the same. Passing that same
	 * list leaves it empty, and a null reslist throws after the clear has already run.
	 */
	public void refreshList(ArrayList<RestaurantBean> reslist){
		list.clear();
		list.addAll(reslist);
	}

	private class ViewHolder {
		NetworkImageView photo;// 图片
		TextView restaurantName;// 餐厅名称
		TextView cusineStyleNames;// 菜系
		TextView address;// 地址
		TextView honor;// 荣誉
		TextView recommend;// 推荐
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discover_restaurant_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (NetworkImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.restaurantName = (TextView) convertView
					.findViewById(R.id.restaurantName);
			viewHolder.cusineStyleNames = (TextView) convertView
					.findViewById(R.id.cusineStyleNames);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.honor = (TextView) convertView.findViewById(R.id.honor);
			viewHolder.recommend = (TextView) convertView
					.findViewById(R.id.recommend);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RestaurantBean restaurantBean = list.get(position);

		// 设置Url
		viewHolder.photo.setImageUrl(GetImagePath.getImagePath(
				restaurantBean.getPhotoName(), 200, 150), RequestManager.getImageLoader());
		

		// 设置餐厅名称
		viewHolder.restaurantName.setText(restaurantBean.getExtName());

		// 设置菜系
		viewHolder.cusineStyleNames.setText(restaurantBean.getCusineStyleNames());

		// 设置地址
		viewHolder.address.setText(restaurantBean.getAddress());

		// 设置荣誉
		String honorString = restaurantBean.getHonor();
		// Only an exact empty string hides the honor label. A null honor is not equal to "" and
		// takes the visible branch.
		if ("".equals(honorString)) {
			viewHolder.honor.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches here and for the recommend marker, because a
			// recycled row may still carry the state of the row it showed before.
			viewHolder.honor.setVisibility(View.VISIBLE);
			viewHolder.honor.setText(honorString);
		}
		// 设置推荐
		if (restaurantBean.getisRecommend()) {
			viewHolder.recommend.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommend.setVisibility(View.GONE);
		}
		return convertView;
	}

}
