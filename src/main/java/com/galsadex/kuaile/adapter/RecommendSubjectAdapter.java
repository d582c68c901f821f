/*
 * Backs a list of recommended subjects. Each row is inflated once from recommend_subject_item, and
 * its image and title views are cached in a ViewHolder stored as the view's tag. On each bind the
 * row is refilled with the image URL and title of the bean at that position. The constructor
 * stores the bean list and the id list by reference, so addItem and checkIsRepeat also change the
 * caller's lists.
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
import com.galsadex.kuaile.bean.RecommendSubjectBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class RecommendSubjectAdapter extends BaseAdapter {
	
	ArrayList<RecommendSubjectBean> list;
	Context context;
	ArrayList<Long> idList;
	
	public RecommendSubjectAdapter(Context context, ArrayList<RecommendSubjectBean> list,ArrayList<Long> idList){
		this.context = context;
		this.list = list;
		this.idList = idList;
	}
	
	public int getCount() {
		return null==list? 0 : list.size();
	}

	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	public long getItemId(int position) {
		return null == list ? -1 : list.get(position).getId();
	}
	
	/**
	 * Reports whether an id was seen before, and records it if not. With idList holding 3 and 5,
	 * checking 5 returns true and changes nothing, while checking 7 returns false and appends 7.
	 * It never touches the bean list.
	 */
	public boolean checkIsRepeat(long id){
		boolean isContain = idList.contains(id);
		if (isContain == false) {
			idList.add(id);
		}		
		return isContain;
	}

	private class ViewHolder {
		NetworkImageView imageView;
		TextView title;
	}
	
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageLoader imageLoader = RequestManager.getImageLoader();
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_subject_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both image and title are rewritten on every bind, so a recycled row keeps nothing from
		// an earlier position.
		RecommendSubjectBean bean = list.get(position);
		String imageName = bean.getImgName();
		String imageUrl = GetImagePath.getImagePath(imageName, 0, 0);
		viewHolder.imageView.setImageUrl(imageUrl, imageLoader);
		viewHolder.title.setText(bean.getTitle());

		return convertView;
	}
	
	public void addItem(RecommendSubjectBean bean){
		list.add(bean);
	}

}
