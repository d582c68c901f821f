/*
 * Lists scenic spots in a ListView, each with a picture, name, region, address and an optional
 * distance. The caller's list backs the adapter: addItem appends to it, and checkIsRepeat records
 * ids to skip repeats across pages. checkIsRepeat works only when the four-argument constructor
 * supplies an id list. Each row's views are cached in a tag-held holder and rebound on reuse.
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
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class Near_Spot_Adapter extends BaseAdapter {
    ArrayList<ScenicSpotsBean> list = null;
    /**
     * Stays null unless the four-argument constructor passes a list, and checkIsRepeat reads it.
     */
    ArrayList<Long> idList;

    /**
     * Shorter constructors keep this default, so distance is shown.
     */
    boolean isShowDistance = true;
    Context context;


    public Near_Spot_Adapter(Context context,
                             ArrayList<ScenicSpotsBean> list) {
        this.context = context;
        this.list = list;
    }

    public Near_Spot_Adapter(Context context,
                             ArrayList<ScenicSpotsBean> list, boolean isShowDistance) {
        this.context = context;
        this.list = list;
        this.isShowDistance = isShowDistance;
    }

    public Near_Spot_Adapter(Context context,
                             ArrayList<ScenicSpotsBean> list, boolean isShowDistance, ArrayList<Long> idList) {
        this.context = context;
        this.list = list;
        this.isShowDistance = isShowDistance;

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
        // Uses the spot id as the row id, and -1 when there is no list.
        return list == null ? -1 : list.get(position).getId();
    }


    /**
     * Appends to the caller's list without notifying the view.
     */
    public void addItem(ScenicSpotsBean item) {
        list.add(item);
    }

    /**
     * Returns whether the id was seen before. A new id is recorded, so a second call with it
     * returns true.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Here the holder is a local, so each call works only on its own row's views.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.spot_item_near, null);
            viewHolder = new ViewHolder();
            viewHolder.networkImageView = (NetworkImageView) convertView
                    .findViewById(R.id.image);
            viewHolder.distance = (TextView) convertView
                    .findViewById(R.id.distance);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.city = (TextView) convertView.findViewById(R.id.city);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ScenicSpotsBean bean = list.get(position);
        // Calls GetImagePath with 200 and 150, as the restaurant adapters do.
        String imageUrl = GetImagePath.getImagePath(bean.getPhotoName(), 200, 150);
        viewHolder.networkImageView.setImageUrl(imageUrl,
                RequestManager.getImageLoader());
        viewHolder.name.setText(bean.getExtName());
        viewHolder.city.setText(bean.getRegionName());
        viewHolder.address.setText(bean.getAddress());
        // 计算距离
        if (isShowDistance) {
            // Rounded down to tenths, then scaled by 1000. For example, 0.93 gives 9, then 900,
            // shown as 距离900m; 1.0 gives 1000, shown as 距离1.0km. Under 0.1 it shows 距离<100m.
            int distance = (int) (bean.getDistance() * 10);
            distance = distance * 100;
            if (distance <= 0) {
                viewHolder.distance.setText("距离<" + 100 + "m");
            } else {
                if (distance >= 1000) {
                    double temp = distance / 1000.0;
                    viewHolder.distance.setText("距离" + temp + "km");
                } else {
                    viewHolder.distance.setText("距离" + distance + "m");
                }
            }
        } else {
            // Hides the distance field when this adapter was built with isShowDistance false.
            viewHolder.distance.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name, city, distance, address;
        NetworkImageView networkImageView;
    }
}
