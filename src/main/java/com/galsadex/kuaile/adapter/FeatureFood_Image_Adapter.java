/*
 * Feeds at most four feature-food cells for one restaurant id, copying at most the first four
 * given beans into its own list. When more than four beans were given, the fourth cell shows a
 * fixed icon and "更多" and hands the id to MoreFeatureFoodClickListener. Every other cell loads the
 * bean's icon by URL and passes the bean's details to FeatureFoodIconClickListener.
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
import com.galsadex.kuaile.listener.FeatureFoodIconClickListener;
import com.galsadex.kuaile.listener.MoreFeatureFoodClickListener;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 代言产品
 *
 */
public class FeatureFood_Image_Adapter extends BaseAdapter{

	ArrayList<FeatureFoodBean> featurefoodList = new ArrayList<FeatureFoodBean>();
	Context context;
	/**
	 * Count of the list passed in, not of the copy; it tells getView whether the fourth cell
	 * becomes the "more" entry.
	 */
	int size = 0;
	long refId;
	public FeatureFood_Image_Adapter(Context context, ArrayList<FeatureFoodBean> featurefoodList,long restaurantId){
		this.context = context;
		// A null list gives size 0 and an empty copy, so getCount returns 0.
		size = featurefoodList == null ? 0 : featurefoodList.size();
		this.featurefoodList.clear();
		this.refId = restaurantId;
		// Only the first four items are kept; the fourth becomes the "more" entry
		if(size > 4)
		{
			for(int i = 0;i < 4;i++)
			{
				this.featurefoodList.add(featurefoodList.get(i));
			}
		}
		else if(featurefoodList != null)
		{
			this.featurefoodList.addAll(featurefoodList);
		}
	}
	
	@Override
	public int getCount() {
		return featurefoodList == null ? 0 : featurefoodList.size();
	}

	@Override
	public Object getItem(int position) {
		return featurefoodList == null ? null : featurefoodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return featurefoodList == null ? -1 : featurefoodList.get(position).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 复用convertView
		if (convertView == null) {
			// 加载Item的布局
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_member_item, null);
			
			holder = new ViewHolder();
			holder.image = (NetworkImageView)convertView.findViewById(R.id.image);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader imageLoader = RequestManager.getImageLoader();
		FeatureFoodBean bean = featurefoodList.get(position);
		// Example: six beans give size 6 and a copy of beans 0 to 3, so getCount is 4 and cell 3
		// becomes the "more" entry; exactly four beans show all four cells normally.
		if(size > 4 && position == 3)
		{
			holder.name.setText("更多");
			holder.image.setBackgroundResource(R.drawable.icon4);
			holder.image.setOnClickListener(new MoreFeatureFoodClickListener(context,refId,"city"));
		}
		else
		{
			holder.image.setImageUrl(
					GetImagePath.getImagePath(bean.getIconName(), 0, 0), imageLoader);
			// Passes the restaurant id and the bean's id, name, image name and description to the
			// click handler.
			holder.image.setOnClickListener(new FeatureFoodIconClickListener(context,refId,bean.getId(),bean.getName(),bean.getImgName(),bean.getDescription(),"city"));
			holder.name.setText(bean.getName());
		}
		return convertView;
	}
	
	/**
	 * Holds the image and name views, found once per inflated cell.
	 */
	class ViewHolder {
		NetworkImageView image;
		TextView name;
	}

}
