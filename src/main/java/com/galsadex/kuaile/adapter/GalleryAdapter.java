/*
 * Binds a list holding one of four element kinds into RecyclerView cells that share one layout.
 * The type code given at construction decides how each element is read. onCreateViewHolder
 * inflates the layout and caches four child views in the holder. onBindViewHolder casts the
 * element for that type, asks GetImagePath for a 200x150 image URL, loads it through the shared
 * Volley ImageLoader and fills the name text. A click handler is attached only while a listener is
 * registered, so setOnItemClickLitener should be called before items are bound.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.RegionBean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{

	
	private LayoutInflater mInflater;

	Context context;
	/**
	 * The element class must match type: 1 expects RegionBean, 2 ScenicSpotsBean, 3 String and 4
	 * RestaurantBean; any other class makes the cast in onBindViewHolder throw ClassCastException.
	 */
	private ArrayList<?> list;
	/**
	 * Checked against 1 to 4 in onBindViewHolder; any other value loads no image and sets no text
	 * for the cell.
	 */
	int type;

	
	public GalleryAdapter(Context context,ArrayList<?> list,int type){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.type = type;
	}
	
	public static  class ViewHolder extends RecyclerView.ViewHolder
	{
		
		TextView name_txtView;
		NetworkImageView imgView;
		NetworkImageView before_imge;
		RelativeLayout relativelayout_item;

		public ViewHolder(View itemView)  
		{
			super(itemView);
		}

	}

	
	/**
	 * Read on each bind; while it is null, a bound cell gets no click handler.
	 */
	private  OnItemClickLitener mOnItemClickLitener;  
	  
    public interface OnItemClickLitener  
    {  
        void onItemClick(View view, int position);  
    }  
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)  
    {  
        this.mOnItemClickLitener = mOnItemClickLitener;  
    } 
    
    
	@Override
	public int getItemCount() {
		// A null list counts as empty, so nothing is bound.
		return list != null ? list.size() : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the view itself; the parent is passed
		// only so the item's layout params are applied.
		View view = mInflater.inflate(R.layout.recommend_imageshow_item,
				parent, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.imgView = (NetworkImageView) view.findViewById(R.id.imgView);
		viewHolder.name_txtView = (TextView) view
				.findViewById(R.id.name_txtView);
		viewHolder.relativelayout_item = (RelativeLayout) view.findViewById(R.id.relativelayout_item);
		viewHolder.before_imge = (NetworkImageView) view
				.findViewById(R.id.before_imge);

		return viewHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder,  final int i) {
		ImageLoader imageLoader = RequestManager.getImageLoader();

		if (type == 1) {
			RegionBean bean = (RegionBean) list.get(i);
			String url = bean.getPhotoName();
			String imageUrl = GetImagePath.getImagePath(url, 200, 150);
			viewHolder.imgView.setImageUrl(imageUrl, imageLoader);
			String name = bean.getName();
			viewHolder.name_txtView.setText(name);
			int count = list.size();
			// Padding values here are raw pixels. With 5 items, i == 4 gets 4 px on every side,
			// including the right; earlier items keep the right side at zero.
			if (i ==count-1 ) {
				viewHolder.relativelayout_item
						.setPadding(4, 4, 4, 4);
			} else {
				// A recycled holder gets the layout's padding back: 4dp left, top and bottom.
				int dp4 = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
				viewHolder.relativelayout_item.setPadding(dp4, dp4, 0, dp4);
			}
		} else if (type == 2) {
			ScenicSpotsBean bean = (ScenicSpotsBean) list.get(i);
			String url = bean.getPhotoName();
			String imageUrl = GetImagePath.getImagePath(url, 200, 150);
			viewHolder.imgView.setImageUrl(imageUrl, imageLoader);
			String name = bean.getChineseName();
			// A null or empty Chinese name falls back to getName.
			if(name ==null||name.length()<=0){
				name = bean.getName();
			}
			viewHolder.name_txtView.setText(name);
		}else if (type == 3) {
			// Type 3 elements are plain photo name strings, not beans.
			String url = (String) list.get(i);
			String imageUrl = GetImagePath.getImagePath(url, 200, 150);
			viewHolder.imgView.setImageUrl(imageUrl, imageLoader);
			// Image-only cells hide the name text and the before_imge view.
			viewHolder.name_txtView.setVisibility(View.GONE);
			viewHolder.before_imge.setVisibility(View.GONE);
		}else if (type == 4) {
			RestaurantBean bean = (RestaurantBean) list.get(i);
			String url = bean.getPhotoName();
			String imageUrl = GetImagePath.getImagePath(url, 200, 150);
			viewHolder.imgView.setImageUrl(imageUrl, imageLoader);
		}

		if (mOnItemClickLitener != null)  
        {  
			viewHolder.itemView.setOnClickListener(new View.OnClickListener()  
            {  
                @Override  
                public void onClick(View v)  
                {  
                	// Reports the position captured when this holder was bound, together with the
                	// whole item view.
                	mOnItemClickLitener.onItemClick(viewHolder.itemView, i);  
                }  
            });  
        }  
	}


}
