/*
 * Lists feature foods with icon, name and description, recycling rows through a ViewHolder kept in
 * each row's tag. addItem appends to the list, and checkIsRepeat records ids in idList and returns
 * true for an id already seen so that its item can be skipped.
 */
package com.galsadex.kuaile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.FeatureFoodBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 更多特色美食列表适配器
 */
public class MoreFeatureFoodAdapter extends BaseAdapter {

	Context context;
	ArrayList<FeatureFoodBean> list;
	/**
	 * Holds the list the caller passed in, not a copy, so ids recorded here are visible to the
	 * caller.
	 */
	ArrayList<Long> idList;

	public MoreFeatureFoodAdapter(Context context, ArrayList<FeatureFoodBean> list,
			ArrayList<Long> idList) {
		this.context = context;
		this.list = list;
		this.idList = idList;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the feature food id; the activity sends it on as "id".
		return list == null ? -1 : list.get(position).getId();
	}

	/**
	 * Returns whether the id was already recorded and records it if not.
	 */
	public boolean checkIsRepeat(long id) {
		// contains is a linear scan over boxed longs: recording 5 and then checking 5 again
		// returns true and adds nothing.
		boolean isContain = idList.contains(id);
		if (!isContain) {
			idList.add(id);
		}
		return isContain;
	}

	public void addItem(FeatureFoodBean bean) {
		// This only appends; the list is not redrawn until notifyDataSetChanged is called.
		list.add(bean);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated once and then reused, and the holder caches its three child views so
		// that recycled rows skip findViewById.
		if (convertView == null) {
			// With a null root, the layout_* attributes on the layout's root element are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.more_feature_food_item, null);
			holder = new ViewHolder();
			holder.image = (NetworkImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader imageLoader = RequestManager.getImageLoader();
		FeatureFoodBean bean = list.get(position);
		// Every field is set on each call, because a recycled row still shows its previous item.
		holder.image.setImageUrl(GetImagePath.getImagePath(bean.getIconName(), 80, 80), imageLoader);
		holder.name.setText(bean.getName());
		holder.description.setText(bean.getDescription());
		return convertView;
	}

	class ViewHolder {
		NetworkImageView image;
		TextView name;
		TextView description;
	}

}
