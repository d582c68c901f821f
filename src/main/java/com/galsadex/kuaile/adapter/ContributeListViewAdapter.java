/*
 * Shows each ContributeBean as one text row: the first ten characters of its creation time, then
 * "@" and the author, then the description. Rows are recycled through a ViewHolder in the view
 * tag. The list is held by reference, so addItem changes the shown data once the adapter is
 * notified.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.ContributeBean;

import java.util.ArrayList;

public class ContributeListViewAdapter extends BaseAdapter{

	Context context;
	ArrayList<ContributeBean> list;
	/**
	 * Set only by the three-argument constructor; checkIsRepeat needs it.
	 */
	ArrayList<Long> idList;
	public ContributeListViewAdapter(Context context,ArrayList<ContributeBean> list){
		this.context = context;
		this.list = list;
	}
	public ContributeListViewAdapter(Context context,ArrayList<ContributeBean> list,ArrayList<Long> idList){
		this.context = context;
		this.list = list;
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
		return 0;
	}
	
	/**
	 * id is boxed to Long, so contains compares by value: checking 5 twice returns false, then
	 * true.
	 */
	public boolean checkIsRepeat(long id){
		boolean isContain = idList.contains(id);
		if(!isContain)
		{
			idList.add(id);
		}
		return isContain;
	}

	public void addItem(ContributeBean item) {
		list.add(item);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near8_contribute_listview_item, null);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.contribute);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ContributeBean bean = list.get(position);
		// createTime must have at least ten characters, or substring throws
		// StringIndexOutOfBoundsException.
		viewHolder.textView.setText(bean.getCreateTime().substring(0, 10)+
				" @"+bean.getCreatePersonName()+
				" "+bean.getDescription());
		return convertView;
	}
	
	private class ViewHolder{
		TextView textView;
	}

}
