/*
 * Lists restaurants in a ListView. Each row shows a picture, name, rating, comment count, city and
 * cuisine, address, honor text, an optional distance and a recommend label. Four constructors add,
 * in turn, two display flags and an id list. The caller's list backs the adapter: addItem appends
 * to it, and checkIsRepeat records ids so later pages can skip repeats. Each row's views are
 * cached in a tag-held holder and rebound on reuse.
 */
package com.galsadex.kuaile.adapter;

import android.annotation.SuppressLint;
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

public class Near_Restaurants_Adapter extends BaseAdapter{
	
	ArrayList<RestaurantBean> list;
	Context context;
	/**
	 * These defaults are kept by the shorter constructors, so distances are shown unless a
	 * constructor turns them off.
	 */
	boolean isShowImgDiv=false;
	boolean isShowDistance=true;
	int size;
	/**
	 * Stays null unless the five-argument constructor is used, and checkIsRepeat needs it set.
	 */
	ArrayList<Long> idList;
	/**
	 * list must not be null here, since its size is read at once, although getCount and getItem
	 * allow null.
	 */
	public Near_Restaurants_Adapter(Context context,ArrayList<RestaurantBean> list){
		this.context=context;
		this.list=list;
		size=list.size();
	}
	public Near_Restaurants_Adapter(Context context,ArrayList<RestaurantBean> list,boolean isShowImgDiv){
		this.context=context;
		this.list=list;
		size=list.size();
		this.isShowImgDiv=isShowImgDiv;
	}
	public Near_Restaurants_Adapter(Context context,ArrayList<RestaurantBean> list,boolean isShowImgDiv,boolean isShowDistance){
		this.context=context;
		this.list=list;
		size=list.size();
		this.isShowImgDiv=isShowImgDiv;
		this.isShowDistance=isShowDistance;
	}
	public Near_Restaurants_Adapter(Context context,ArrayList<RestaurantBean> list,boolean isShowImgDiv,boolean isShowDistance, ArrayList<Long> idList) {
		this.context=context;
		this.list=list;
		size=list.size();
		this.isShowImgDiv=isShowImgDiv;
		this.isShowDistance=isShowDistance;
		this.idList = idList;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the restaurant id as the row id, and -1 when there is no list.
		return list == null ? -1 : list.get(position).getRestaurantId();
	}
	public void addItem(RestaurantBean bean) {
		list.add(bean);
	}
	/**
	 * Returns true for a repeated id. Otherwise it records the id and returns false, so a second
	 * call with the same id returns true.
	 */
	public boolean checkIsRepeat(long id) {
	    boolean isContain = idList.contains(id);
	    if (!isContain) {       
	        idList.add(id);
	    }
	    return isContain;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View indexConvertView, ViewGroup parent) {
		if(indexConvertView==null){
			// viewHolder is a shared field, and it points at the holder of the row being bound.
			viewHolder=new ViewHolder();
			indexConvertView=LayoutInflater.from(context).inflate(R.layout.near_listview_item, null);
			viewHolder.imageView=(NetworkImageView) indexConvertView.findViewById(R.id.imageView);
			viewHolder.name=(TextView) indexConvertView.findViewById(R.id.name);
			viewHolder.distance=(TextView) indexConvertView.findViewById(R.id.distance);
			viewHolder.recommend=(TextView) indexConvertView.findViewById(R.id.recommend);
			viewHolder.ratingBar=(RatingBar) indexConvertView.findViewById(R.id.ratingBar);
			viewHolder.commentCount=(TextView) indexConvertView.findViewById(R.id.commentCount);
			viewHolder.cityAndStyle=(TextView) indexConvertView.findViewById(R.id.cityAndStyle);
			viewHolder.address=(TextView) indexConvertView.findViewById(R.id.address);
			viewHolder.description=(TextView) indexConvertView.findViewById(R.id.description);
			indexConvertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) indexConvertView.getTag();
		}
		RestaurantBean bean=list.get(position);
		//得到一个ImageLoader对象
    	ImageLoader imageLoader=RequestManager.getImageLoader();
		final String imgUrl = GetImagePath.getImagePath(bean.getPhotoName(), 200, 150 );
		viewHolder.imageView.setImageUrl(imgUrl, imageLoader);
		viewHolder.name.setText(bean.getExtName());
		// RatingBar takes a float, so the average is narrowed.
		viewHolder.ratingBar.setRating((float)bean.getResCommentAverage());
		int commentCount=bean.getResCommentCount();
		// With no comments the count text is hidden instead of showing (0条点评).
		if (commentCount>0) {
			viewHolder.commentCount.setVisibility(View.VISIBLE);
			viewHolder.commentCount.setText("("+commentCount+"条点评)");
		}else {
			viewHolder.commentCount.setVisibility(View.GONE);
		}
		viewHolder.cityAndStyle.setText(bean.getCityName()+" "+bean.getCusineStyleNames());
		viewHolder.address.setText(bean.getAddress());
		viewHolder.description.setText(bean.getHonor());
		// Distance is rounded down to tenths and scaled by 1000. For example, 0.46 gives 4, then
		// 400, shown as 距离400m; 2.55 gives 2500, shown as 距离2.5km. Below 0.1 it reads 距离<100m.
		if (isShowDistance) {
			//处理 距离
	        int distance=(int)(bean.getDistance() * 10);
	        distance=distance*100;
			if(distance<=0){
				viewHolder.distance.setText("距离<"+100+"m");
			}else {
				if(distance>=1000){
					double temp=distance/1000.0;
					viewHolder.distance.setText("距离"+temp+"km");
				}else {
					viewHolder.distance.setText("距离"+distance+"m");
				}
			}
		}else {
			viewHolder.distance.setVisibility(View.GONE);
		}
		
		// Set both ways, because a recycled row may still show the label from an earlier
		// restaurant.
		if(bean.getisRecommend()){
			viewHolder.recommend.setVisibility(View.VISIBLE);
		}else{
			viewHolder.recommend.setVisibility(View.GONE);
		}
		
		return indexConvertView;
	}
	
	ViewHolder viewHolder;
	private class ViewHolder{
		TextView name,distance,recommend,commentCount,cityAndStyle,address,description;
		RatingBar ratingBar;
		NetworkImageView imageView;
	}

}
