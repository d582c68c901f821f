/*
 * Fills a grid with each member's photo and nickname, recycling cells through a ViewHolder. For
 * any member whose id differs from MyApp.userId, the avatar gets an IntoStartChatListener built
 * from a MainMessageBean that carries the member's nickname, id and type; the matching member's
 * cell has its listener cleared.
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
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.listener.IntoStartChatListener;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 推荐会员 / 热门达人 宫格适配器: avatar and nickname. Tapping another member's avatar opens a
 * chat with that member.
 */
public class Recommend_Member_Adapter extends BaseAdapter {

	Context context;
	ArrayList<MemberInfo_Bean> list;

	public Recommend_Member_Adapter(Context context, ArrayList<MemberInfo_Bean> list) {
		this.context = context;
		this.list = list;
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
		// The row id is the member id, or -1 when there is no list.
		return list == null ? -1 : list.get(position).getMemberId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_member_item, null);
			holder = new ViewHolder();
			holder.image = (NetworkImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo_Bean bean = list.get(position);
		// The photo and name are set on every bind, because a recycled cell still shows the
		// previous member.
		holder.image.setImageUrl(GetImagePath.getImagePath(bean.getPhoto(), 150, 150),
				RequestManager.getImageLoader());
		holder.name.setText(bean.getNickName());
		if (MyApp.userId != bean.getMemberId()) {
			// A new bean is built on each bind, so the listener always carries this position's
			// member even when the cell is reused.
			MainMessageBean messagebean = new MainMessageBean();
			messagebean.setPersonalName(bean.getNickName());
			messagebean.setPersonalId(bean.getMemberId());
			messagebean.setPersonalType(bean.getPersonalType());
			holder.image.setOnClickListener(new IntoStartChatListener(context, messagebean));
		} else {
			// 回收的视图可能带着其他会员的聊天监听
			holder.image.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		NetworkImageView image;
		TextView name;
	}

}
