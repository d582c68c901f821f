/*
 * Chat-detail ListView adapter. Each row layout holds both a left and a right bubble. getView
 * shows the right bubble when the sender id equals MyApp.userId and the left bubble otherwise. A
 * date header is shown on the first row, and on later rows only when
 * MyTimeUtil.IsGreaterThanOneMinutes reports true for the previous row's time and this row's time,
 * so the header depends on list order. addItem prepends and addItemLast appends. checkIsContain
 * records message ids so the caller can skip duplicates.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.InstanceMessageBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.MyTimeUtil;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 
 * 类描述：约人消息详细适配器
 *
 */
public class Instance_Message_Detail_Adapter extends BaseAdapter{
	
	Context context;
	/**
	 * The constructor replaces both initial lists with its arguments, so a null argument leaves
	 * the field null.
	 */
	ArrayList<InstanceMessageBean> list = new ArrayList<InstanceMessageBean>();
	ArrayList<String> idList = new ArrayList<String>();
	
	public Instance_Message_Detail_Adapter(Context context,
			ArrayList<InstanceMessageBean> list, ArrayList<String> idList) {
		super();
		this.context = context;
		this.list = list;
		this.idList = idList;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return list != null ? list.get(postion) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	public void addItem(InstanceMessageBean bean){
		// Inserting at index 0 shifts every existing position by one. The former first row's date
		// header is then decided against the new row.
		list.add(0, bean);
	}
	
	public void addItemLast(InstanceMessageBean bean){
		list.add(bean);
	}
	
	public boolean checkIsContain(String id){
		// Check-and-record: returns true if id was seen before; otherwise stores it and returns
		// false. It needs a non-null idList.
		boolean isContain = idList.contains(id);
		if(! isContain){
			idList.add(id);
		}
		return isContain;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.instance_message_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.sendDateTextView = (TextView) convertView.findViewById(R.id.sendDateTextView);
			
			viewHolder.relative_left = (RelativeLayout) convertView.findViewById(R.id.relative_left);
			viewHolder.relative_right = (RelativeLayout) convertView.findViewById(R.id.relative_right);
			
			viewHolder.userHeadPortrait_left = (NetworkImageView) convertView.findViewById(R.id.userHeadPortrait_left);
			viewHolder.userHeadPortrait_right = (NetworkImageView) convertView.findViewById(R.id.userHeadPortrait_right);
			
			viewHolder.textTextView_left = (TextView) convertView.findViewById(R.id.textTextView_left);
			viewHolder.textTextView_right = (TextView) convertView.findViewById(R.id.textTextView_right);
			
			viewHolder.name_left = (TextView) convertView.findViewById(R.id.name_left);
			viewHolder.name_right = (TextView) convertView.findViewById(R.id.name_right);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		InstanceMessageBean bean = list.get(position);
		boolean isSend = false;
		// Messages from the logged-in user (MyApp.userId) go on the right side, and all others go
		// on the left.
		if(bean.getSenderId() == MyApp.userId){
			isSend = true;
		}
		// The text is always set. Visibility is decided below, because a recycled row may have had
		// its header hidden.
		viewHolder.sendDateTextView.setText(MyTimeUtil.formstTimeToDefaultTime(bean.getCreateTime()));
		// 与上一条消息间隔不足一分钟时不显示日期
		if(position > 0){
			String dateTime_previous = "";
			String dateTime_now = "";
			// For position > 0 the previous message is list.get(position - 1), so the header
			// compares neighbours in list order, not in time order.
			InstanceMessageBean bean_previous = list.get(position - 1);
			dateTime_previous = bean_previous.getCreateTime();
			dateTime_now = bean.getCreateTime();
			boolean isGreater = MyTimeUtil.IsGreaterThanOneMinutes(dateTime_previous, dateTime_now);
			if(isGreater){
				viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.sendDateTextView.setVisibility(View.GONE);
			}
		}else{
			viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
		}
		
		if(isSend){
			viewHolder.textTextView_right.setText(bean.getMessageContent());
			ImageLoader imageLoader = RequestManager.getImageLoader();
			String imageUrl = GetImagePath.getImagePath(bean.getSenderHead(), 0, 0);
			viewHolder.userHeadPortrait_right.setImageUrl(imageUrl, imageLoader);
			viewHolder.name_right.setText(bean.getSenderName());
			
			// Both sides are set each time, because a convertView may have shown the other side
			// before.
			viewHolder.relative_left.setVisibility(View.GONE);
			viewHolder.relative_right.setVisibility(View.VISIBLE);
		}else{
			viewHolder.textTextView_left.setText(bean.getMessageContent());
			ImageLoader imageLoader = RequestManager.getImageLoader();
			String imageUrl = GetImagePath.getImagePath(bean.getSenderHead(), 0, 0);
			viewHolder.userHeadPortrait_left.setImageUrl(imageUrl, imageLoader);
			viewHolder.name_left.setText(bean.getSenderName());
			
			viewHolder.relative_left.setVisibility(View.VISIBLE);
			viewHolder.relative_right.setVisibility(View.GONE);
		}
		return convertView;
	}
	 class ViewHolder{
		 RelativeLayout relative_left;
		 RelativeLayout relative_right;
		 TextView sendDateTextView;
		 NetworkImageView userHeadPortrait_left;
		 NetworkImageView userHeadPortrait_right;
		 TextView textTextView_left;
		 TextView textTextView_right;
		 TextView name_left;
		 TextView name_right;
		 
	 }

}
