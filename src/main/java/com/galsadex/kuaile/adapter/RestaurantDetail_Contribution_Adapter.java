/*
 * Lists restaurant members, each with a name, contribution text and round avatar, and reuses rows
 * through a ViewHolder tag. On every row except the one for the signed-in user, tapping the avatar
 * starts a chat with that member through IntoStartChatListener. The user's own row gets no
 * listener.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.listener.IntoStartChatListener;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**餐馆详情贡献页的列表的适配器
 *
 */  
public class RestaurantDetail_Contribution_Adapter extends BaseAdapter {
	public RestaurantDetail_Contribution_Adapter(Context context,ArrayList<MemberInfo_Bean> list) {
		this.context = context;
		this.list = list;
	}  

	Context context;
	ArrayList<MemberInfo_Bean> list;
	
	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != list ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Falls back to 0 when the list is null, not -1 as the other adapters do.
		return null != list ? list.get(position).getMemberId() : 0;
	}

	
	
	private class ViewHolder {
		 TextView memberName;//成员名称
		 TextView memberContribute;//成员贡献
		 CircleNetworkImageView memberUserHeader;//成员头像
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup parent) {
		MemberInfo_Bean bean;
		String memberimageUrl;
		ViewHolder holder;
		
		// Views are inflated and looked up only here; the tag lets recycled rows skip
		// findViewById.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.resdetail_member_contribution_item, null);
			holder.memberName = (TextView) contentView.findViewById(R.id.memberName);
			holder.memberContribute = (TextView) contentView.findViewById(R.id.memberContribute);
			holder.memberUserHeader = (CircleNetworkImageView) contentView.findViewById(R.id.memberUserHeader);
			
			contentView.setTag(holder);
		}else {
			holder = (ViewHolder) contentView.getTag();
		}
		

		bean = list.get(postion);
		memberimageUrl = GetImagePath.getImagePath(bean.getPhoto(), 150, 150);
		holder.memberName.setText(bean.getNickName());//成员名称
		holder.memberContribute.setText(bean.getDescribe());//成员贡献
		holder.memberUserHeader.setImageUrl(memberimageUrl,
				RequestManager.getImageLoader());//成员照片
		
		// Compares the signed-in id held in MyApp.userId with the member id, so no member gets a
		// chat link to themselves.
		if (MyApp.userId != bean.getMemberId()) {
			// A new MainMessageBean is built on each bind with the member's nickname, id and
			// personal type, so each listener holds the data of the row it was attached to.
			MainMessageBean messagebean = new MainMessageBean();
			messagebean.setPersonalName(bean.getNickName());
			messagebean.setPersonalId(bean.getMemberId());
			messagebean.setPersonalType(bean.getPersonalType());
			holder.memberUserHeader
					.setOnClickListener(new IntoStartChatListener(context,
							messagebean));
		} else {
			// 回收的视图可能带着其他成员的聊天监听
			holder.memberUserHeader.setOnClickListener(null);
		}
		
		
		return contentView;
	}


}
