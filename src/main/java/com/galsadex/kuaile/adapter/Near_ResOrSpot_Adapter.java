/*
 * Shows nearby places in a RecyclerView, each as a 200 by 150 picture with a name and a distance.
 * The type passed to the constructor chooses the kind of place. Type 1 reads the list as
 * ScenicSpotsBean items, and type 2 reads it as RestaurantBean items, which also toggle a
 * recommend label. Any other type leaves the row's views as they were. An optional click listener
 * receives the tapped row view and its bound position.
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
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class Near_ResOrSpot_Adapter extends RecyclerView.Adapter<Near_ResOrSpot_Adapter.ViewHolder> {
    /**
     * Elements are cast during binding according to type, so the list must hold only the matching
     * bean class, or a ClassCastException follows.
     */
    private ArrayList<?> list;
    private LayoutInflater mInflater;
    Context context;
    int type;
    // 1.item的点击事件
    public interface MyOnItemClickLitener {
        public void onItemClick(View view, int position);
    }

    private MyOnItemClickLitener mOnItemClickLitener;

    /**
     * onBindViewHolder checks the listener at bind time, so only rows bound after this call get
     * click handlers.
     */
    public void setOnItemClickLitener(MyOnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //2.初始化list,inflater
    public Near_ResOrSpot_Adapter(Context context, ArrayList<?> list,
                                  int type) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type = type;
    }

    //3.复写api
    @Override
    public Near_ResOrSpot_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent and false gives the row the RecyclerView's layout params
        // without attaching it twice.
        View view = mInflater.inflate(R.layout.near_resorspot_imageshow_item, viewGroup, false);
        Near_ResOrSpot_Adapter.ViewHolder viewHolder = new Near_ResOrSpot_Adapter.ViewHolder(view);
        // The views are looked up once per holder here, so binding only sets data.
        viewHolder.imgView = (NetworkImageView) view.findViewById(R.id.imgView);
        viewHolder.name_txtView = (TextView) view.findViewById(R.id.name_txtView);
        viewHolder.relativelayout_item = (RelativeLayout) view.findViewById(R.id.relativelayout_item);
        viewHolder.recommand_text = (TextView) view.findViewById(R.id.recommand_text);
        viewHolder.distance = (TextView) view.findViewById(R.id.distance);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        //得到一个ImageLoader对象
        ImageLoader imageLoader = RequestManager.getImageLoader();
        if (type == 1) {
            ScenicSpotsBean bean = (ScenicSpotsBean) list.get(i);
            final String imgUrl = GetImagePath.getImagePath(bean.getPhotoName(), 200, 150);
            viewHolder.imgView.setImageUrl(imgUrl, imageLoader);
            String name = bean.getExtName();
            viewHolder.name_txtView.setText(name);
            // The distance is rounded down to tenths and then turned into metres. For example,
            // 1.37 gives 13, then 1300, shown as 距离1.3km; 0.68 gives 600, shown as 距离600m.
            // Anything under 0.1 gives 0 and shows 距离<100m.
            int distance = (int) (bean.getDistance() * 10);
            distance = distance * 100;
            if (distance <= 0) {
                viewHolder.distance.setText("距离<" + 100 + "m");
            } else {
                // From 1000 up the text switches to km. Because the metres are whole hundreds, the
                // km value keeps one decimal; for example, 2000 gives 2.0km.
                if (distance >= 1000) {
                    double temp = distance / 1000.0;
                    viewHolder.distance.setText("距离" + temp + "km");
                } else {
                    viewHolder.distance.setText("距离" + distance + "m");
                }
            }
        } else if (type == 2) {
            RestaurantBean bean = (RestaurantBean) list.get(i);
            final String imgUrl = GetImagePath.getImagePath(bean.getPhotoName(), 200, 150);
            viewHolder.imgView.setImageUrl(imgUrl, imageLoader);
            // The label's visibility is set both ways, because a reused holder may still show it
            // from an earlier restaurant.
            if (bean.getisRecommend()) {
                viewHolder.recommand_text.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommand_text.setVisibility(View.GONE);
            }
            String name = bean.getExtName();
            viewHolder.name_txtView.setText(name);
            // This uses the same rounding as the spot branch above; for example, 0.25 gives 2,
            // then 200, shown as 距离200m.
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
        }
        // 4.设置item的click事件
        if (mOnItemClickLitener != null) {
            // Reports the row view and the position the holder was bound at.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,
                            i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return list != null ? list.size() : 0;
    }

    /**
     * A static class, so holders keep no reference to the adapter. Its fields are filled once in
     * onCreateViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView imgView;
        TextView name_txtView;
        TextView distance;
        RelativeLayout relativelayout_item;
        TextView recommand_text;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
