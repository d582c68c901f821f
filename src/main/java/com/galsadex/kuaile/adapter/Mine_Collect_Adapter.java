/*
 * ListView adapter for the user's collected items. Each row layout contains both a restaurant
 * block and a scenic-spot block, and getView shows the restaurant block for bean type 10 and the
 * spot block for type 20. Images load through the shared Volley ImageLoader. Rows reuse
 * convertView, with a ViewHolder kept in its tag. The three-argument constructor also supplies
 * idList, which checkIsRepeat uses to record collected ids so the caller can skip duplicates
 * before addItem.
 */
package com.galsadex.kuaile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.Collect_Bean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 
 * 类描述： 个人中心我的收藏适配器
 *
 */
public class Mine_Collect_Adapter extends BaseAdapter{
	
	Context context;
	ArrayList<Collect_Bean> list;
	/**
	 * Stays null when the two-argument constructor is used. checkIsRepeat therefore needs an
	 * adapter built with the three-argument constructor.
	 */
	ArrayList<String> idList;
	
	public Mine_Collect_Adapter(Context context, ArrayList<Collect_Bean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public Mine_Collect_Adapter(Context context, ArrayList<Collect_Bean> list,
			ArrayList<String> idList) {
		super();
		this.context = context;
		this.list = list;
		this.idList = idList;
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the collected item's referenced id, or -1 when there is no list.
		return list == null?-1:list.get(position).getRefId();
	}

	public void addItem(Collect_Bean item){
		// Appends without any duplicate check; checkIsRepeat is the separate check.
		list.add(item);
	}
	
	/**
	 * Check-and-record: returns true if id was already recorded; otherwise adds it and returns
	 * false.
	 */
	public boolean checkIsRepeat(String id){
		boolean isRepeat = false;
		isRepeat = idList.contains(id);
		if(! isRepeat){
			idList.add(id);
		}
		return isRepeat;
	}
	
	 @SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_collect_item, null);
			holder = new ViewHolder();
			holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.networkImageView);
			holder.recommend = (TextView) convertView.findViewById(R.id.recommend);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
			holder.cityAndLabel = (TextView) convertView.findViewById(R.id.cityAndLabel);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			
			holder.spotNetworkImageView = (NetworkImageView) convertView.findViewById(R.id.spotNetworkImageView);
			holder.spotName = (TextView) convertView.findViewById(R.id.spotName);
			holder.spotCity = (TextView) convertView.findViewById(R.id.spotCity);
			holder.spotAddress = (TextView) convertView.findViewById(R.id.spotAddress);
			
			holder.spot =(LinearLayout) convertView.findViewById(R.id.spot);
			holder.restaurant =(LinearLayout) convertView.findViewById(R.id.restaurant);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Collect_Bean bean = list.get(position);
		ImageLoader imageLoader = RequestManager.getImageLoader();
		int type = bean.getType();
		if(type == 10){
			holder.networkImageView.setImageUrl(GetImagePath.getImagePath(bean.getPhoto(), 0, 0), imageLoader);
			boolean isRecommend = bean.isRecommend();
			if(isRecommend){
				holder.recommend.setVisibility(View.VISIBLE);
			}else{
				holder.recommend.setVisibility(View.GONE);
			}
			holder.name.setText(bean.getRefName());
			// The average goes through its string form and is parsed back as a float; an average
			// of 4.5 becomes "4.5" and then 4.5f.
			holder.ratingBar.setRating(Float.valueOf(bean.getCommentAverage()+""));			
			int commentCount = bean.getCommentCount();
			// The count text is shown only for positive counts; 12 gives "(12条点评)".
			if(commentCount > 0){
				holder.commentNum.setText("("+bean.getCommentCount()+"条点评)");
			}else{
				holder.commentNum.setText("");
			}
			// City and cuisine-style names are joined with one space.
			holder.cityAndLabel.setText(bean.getCityName()+" "+bean.getCusineStyleNames());
			holder.address.setText(bean.getAddress());
			
			holder.spot.setVisibility(View.GONE);
			holder.restaurant.setVisibility(View.VISIBLE);
		}else if(type == 20){
			// The recommend label belongs to the restaurant block, so spot rows always hide it.
			holder.recommend.setVisibility(View.GONE);
			holder.spotNetworkImageView.setImageUrl(GetImagePath.getImagePath(bean.getPhoto(), 0, 0), imageLoader);
			holder.spotName.setText(bean.getRefName());
			holder.spotCity.setText(bean.getCityName());
			holder.spotAddress.setText(bean.getAddress());
			
			holder.spot.setVisibility(View.VISIBLE);
			holder.restaurant.setVisibility(View.GONE);
		}
		return convertView;
	}
	 class ViewHolder{
		 NetworkImageView networkImageView;
		 TextView name;
		 TextView address;
		 TextView recommend;
		 TextView commentNum;
		 TextView cityAndLabel;
		 RatingBar ratingBar;
		 
		 NetworkImageView spotNetworkImageView;
		 TextView spotName;
		 TextView spotAddress;
		 TextView spotCity;
		 
		 LinearLayout restaurant;
		 LinearLayout spot;
		 
	
	 }

}
