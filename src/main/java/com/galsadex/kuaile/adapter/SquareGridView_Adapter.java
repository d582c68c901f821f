/*
 * Fills a grid of review photos. Each cell is a NetworkImageView loaded from GetImagePath with the
 * photo name at that position and the fixed arguments 160 and 160. Cells are inflated once and
 * reused through a GridViewHolder tag.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**点评列表_图片九宫格适配器
 *
 */
public class SquareGridView_Adapter extends BaseAdapter {
	public SquareGridView_Adapter( Context context,ArrayList<String> photoSet) {
		
		this.context = context;
		this.photoSet=photoSet;
	}
	
	
	ArrayList<String> photoSet;
	Context context;
	@Override
	public int getCount() {
		
		// A null photoSet gives an empty grid.
		return null==photoSet?0:photoSet.size();
	}

	@Override
	public Object getItem(int position) {
		
		return photoSet==null?null:photoSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Photo names carry no id, so the position itself is the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder gridViewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.near8_comment_listview_item_item, null);
			gridViewHolder = new GridViewHolder() ;
			gridViewHolder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.image);
			// The cell is made non-clickable, disabled and unpressed only at inflation. A recycled
			// cell keeps these states, so the reuse branch does not repeat them.
			convertView.setClickable(false);
			convertView.setEnabled(false);
			convertView.setPressed(false);
			convertView.setTag(gridViewHolder);			
		}else{
			gridViewHolder=(GridViewHolder) convertView.getTag();
		}
		
		ImageLoader imageLoader = RequestManager.getImageLoader();
		String photoname = photoSet.get(position);
		String imageUrl=GetImagePath.getImagePath(photoname, 160,160);
		gridViewHolder.networkImageView.setImageUrl(imageUrl, imageLoader);
		
		return convertView;
	}
	private class GridViewHolder{
		NetworkImageView networkImageView;
	}

}
