/*
 * ListView adapter for scenic spots. Each row shows a 280x210 image loaded through the shared
 * Volley ImageLoader, the spot's Chinese name, and a nearby-restaurant line built from the bean's
 * count. Rows reuse convertView, with a ViewHolder stored as its tag, so findViewById runs only
 * when a row is first inflated.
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
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 
 * 类描述： 发现热门适配器
 *
 */
public class HotSpotAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<ScenicSpotsBean> scenicList;
	
	public HotSpotAdapter(Context context, ArrayList<ScenicSpotsBean> scenicList) {
		super();
		this.context = context;
		this.scenicList = scenicList;
	}

	@Override
	public int getCount() {
		return scenicList == null?0:scenicList.size();
	}

	@Override
	public Object getItem(int position) {
		return scenicList == null?null:scenicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the bean's own id, or -1 when there is no list.
		return scenicList == null? -1:scenicList.get(position).getId();
	}

	 @SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			
			// Inflated with a null parent, so the root layout params from the item XML are not
			// applied; the lint warning about this is suppressed.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discover_hot_item, null);
			holder  = new ViewHolder(); //事先将组件找好
			holder.image = (NetworkImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.chineseReataurantCount = (TextView) convertView.findViewById(R.id.chineseReataurantCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/*下载网络图片部分------>开始*/
		ImageLoader imageLoader = RequestManager.getImageLoader();
		// getView assumes a non-null list; getCount returns 0 for null, so the ListView never asks
		// for a row then.
		ScenicSpotsBean bean = scenicList.get(position);
		String url = bean.getPhotoName();
		String imageUrl = GetImagePath.getImagePath(url, 280, 210);
		holder.image.setImageUrl(imageUrl, imageLoader); 
		String chineseName = bean.getChineseName();
		holder.name.setText(chineseName);
	    // A count of 3 yields "附近3家餐厅".
	    String restaurantCount = "附近"+bean.getnByResCount()+"家餐厅";
		holder.chineseReataurantCount.setText(restaurantCount);

		return convertView;
	}
	 class ViewHolder{
		 NetworkImageView image;
		 TextView name;
		 TextView chineseReataurantCount;
	 }

}
