/*
 * ListView adapter for the message list. Each row shows a round avatar, the message text, the
 * sender name, a formatted time, and a dot for unread messages. The message and person-id lists
 * come from the caller and are changed in place by the add, remove and clear methods. None of
 * those methods calls notifyDataSetChanged, so the caller must do so afterwards. IsContain uses
 * the person-id list to record which ids have already been seen.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.MyTimeUtil;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 
 * 类描述：约人主界面消息列表适配器
 *
 */
public class Instance_Home_Message_Adapter extends BaseAdapter{
	
	/**
	 * Returned by getViewTypeCount; matches the two values getItemViewType can return.
	 */
	private static final int ITEMCOUNT = 2;
	
	Context context;
	ArrayList<MainMessageBean> messageHomeList;
	/**
	 * Ids seen so far; IsContain both checks and fills it.
	 */
	ArrayList<Long> personIdList;
	
	
	
	public Instance_Home_Message_Adapter(Context context,
			ArrayList<MainMessageBean> messageHomeList,ArrayList<Long> personIdList) {
		super();
		this.context = context;
		this.messageHomeList = messageHomeList;
		this.personIdList = personIdList;
	}

	@Override
	public int getCount() {
		return messageHomeList !=null ? messageHomeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageHomeList !=null ? messageHomeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}
	public  void remove(int postion){
		if(messageHomeList != null){
			// Removes by index, and shifts the later rows up by one.
			messageHomeList.remove(postion);
		}
	}

	/**
	 * Check-and-record: returns true if id was already recorded; otherwise adds it and returns
	 * false, so a second call with the same id returns true. With a null list it always returns
	 * false and records nothing.
	 */
	public boolean IsContain(long id){
		boolean isContain = false;
		if(personIdList != null){
			// The long is boxed to Long, and contains compares by value through equals.
			isContain = personIdList.contains(id);
			if(! isContain){
				personIdList.add(id);
			}
		}
		
		return isContain;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Personal type 10 maps to view type 0 and all others to 1. ListView only hands a
		// convertView to rows whose view type matches.
		MainMessageBean bean  = messageHomeList.get(position);
		int type = bean.getPersonalType();
		if(type == 10){
			return 0;
		}else{
			return 1;
		}
	}
	
	
	public void AddNewList(ArrayList<MainMessageBean> messaList){
			// Replaces the contents in place, so the same list object stays shared with the
			// caller.
			messageHomeList.clear();
			messageHomeList.addAll(messaList);
	}
	public void AddItem(MainMessageBean bean){
		messageHomeList.add(bean);
	}
	public void RemoveAll(){
		messageHomeList.clear();
	}
	public void deleteItem(MainMessageBean bean){
		// Removes the first element that equals bean according to its equals method.
		messageHomeList.remove(bean);
	}
	public void updateIsHasNewMessage(int postion){
		MainMessageBean bean = messageHomeList.get(postion);
		// Clears the unread flag on the bean; the dot is hidden the next time this row is drawn.
		bean.setHasNewMessage(false);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.instance_message_item, null);
			holder = new ViewHolder();
			holder.image = (CircleNetworkImageView) convertView.findViewById(R.id.photo);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainMessageBean bean = messageHomeList.get(position);
		ImageLoader imageLoader = RequestManager.getImageLoader();
		String imageUrl = GetImagePath.getImagePath(bean.getPersonalHead(), 0, 0);
		holder.image.setImageUrl(imageUrl, imageLoader);
		holder.content.setText(bean.getMessageContent());
		String oldTime = bean.getCreateTime();
		holder.name.setText(bean.getPersonalName());
		holder.time.setText(MyTimeUtil.formstTimeToDefaultTimeHome(oldTime));
		// Names of type-10 senders are drawn in rgb(51, 51, 153).
		if(bean.getPersonalType() == 10){
			holder.name.setTextColor(Color.rgb(51, 51, 153));
		}
		boolean isHasNewMessage = bean.isHasNewMessage();
		// Visibility is set in both branches because a recycled convertView may still show the
		// previous row's dot.
		if(! isHasNewMessage){
			holder.dot.setVisibility(View.GONE);
		}else{
			holder.dot.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	 class ViewHolder{
		 CircleNetworkImageView image;
		 TextView content;
		 TextView name;
		 TextView time;
		 ImageView dot;
	 }

}
