/*
 * Shows a swipeable list of blacklisted contacts, each with a round avatar, a name and a delete
 * button. The caller owns the backing list and the id list. The caller can append later pages
 * through addItemLast and use checkIsContain to skip ids it has already seen. Pressing delete
 * queues a Volley GsonRequest to the blacklist delete endpoint through RequestManager. Only when
 * the reply carries a positive status does the listener remove the row, dismiss it in the
 * SwipeListView and forget its id.
 */
package com.galsadex.kuaile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.MessageBean;
import com.galsadex.kuaile.bean.MessageBlacklist_Detail_Bean;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.swipelistview.SwipeListView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class MyBlackList_Adapter extends BaseAdapter{
	
	Context context;
	ArrayList<MessageBlacklist_Detail_Bean> blackList;
	/**
	 * Ids already seen by this adapter. It starts with the ids of the first page that the caller
	 * passes, and grows through checkIsContain.
	 */
	ArrayList<Long> idList = new ArrayList<Long>();
	
	/**
	 * Both lists are stored by reference, not copied, so the caller and this adapter change the
	 * same lists. The empty list from the field initializer is replaced here.
	 */
	public MyBlackList_Adapter(Context context,ArrayList<MessageBlacklist_Detail_Bean> data,ArrayList<Long> idlist){
		this.context = context;
		this.blackList = data;
		this.idList = idlist;
	}
	
	@Override
	public int getCount() {
		return blackList != null ?blackList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return blackList != null ? blackList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Appends without notifying the view, so the caller decides when to refresh.
	 */
	public void addItemLast(MessageBlacklist_Detail_Bean bean){
		blackList.add(bean);
	}
	/**
	 * Returns true for an id already seen. Otherwise it records the id and returns false, so a
	 * caller can test each incoming item and append it only on false. The long is boxed for a
	 * linear search that compares by value.
	 */
	public boolean checkIsContain(long id) {
	    boolean isContain = idList.contains(id);
	    if (!isContain) {       
	        idList.add(id);
	    }
	    return isContain;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A row is inflated once and its views are cached in its tag, and a reused row is rebound
		// below. The parent is cast to SwipeListView, so this adapter works only inside one.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.myblacklist_item, null);
			// viewHolder is a shared field rather than a local, and it holds the holder of
			// whichever row was bound last.
			viewHolder = new ViewHolder();
			viewHolder.image = (CircleNetworkImageView)convertView.findViewById(R.id.photo);
			viewHolder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		((SwipeListView)parent).recycle(convertView, position);
		final MessageBlacklist_Detail_Bean bean = blackList.get(position);
		
		viewHolder.name.setText(bean.getPersonalName());
		//得到一个ImageLoader对象
		ImageLoader imageLoader=RequestManager.getImageLoader();
		String url = GetImagePath.getImagePath(bean.getPersonalHead(),0,0);
		viewHolder.image.setImageUrl(url, imageLoader);
		// A new listener is set on every bind, so a reused button always deletes the bean of its
		// current row. It captures the bean, not the position.
		viewHolder.delete_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The query names the signed-in member, and names the contact by its type and id.
				String BlackDeleteUrl = MyApp.IPPathV5 +
						"message/blacklist/delete?key=YOUR_API_KEY&memberId=" + MyApp.userId + 
						"&personalType=" + bean.getPersonalType() + "&personalId="+bean.getPersonalId();
				Response.Listener<MessageBean> listener = new Response.Listener<MessageBean>() {

					@Override
					public void onResponse(MessageBean response) {
						// Only a positive status code counts as success. On any other code, or on
						// a network error, the row stays in the list.
						// The row is looked up again: an earlier removal may have moved it.
						int index = blackList.indexOf(bean);
						if(response.getStatusCode() > 0 && index >= 0){
							blackList.remove(index);
							((SwipeListView)parent).dismiss(index);
							// Long.valueOf makes this remove(Object), which deletes by value
							// rather than by index. The id is then no longer seen, so
							// checkIsContain accepts it again.
							idList.remove(Long.valueOf(bean.getPersonalId()));
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				};
				 // Nothing changes until the reply comes back; the list is edited only later, in
				 // onResponse.
				 GsonRequest<MessageBean> mygsonRequest = new 
						 GsonRequest<MessageBean>(BlackDeleteUrl, MessageBean.class,
									listener, errorListener);
					// 将请求加入全局队列中
				 	RequestManager.addRequest(mygsonRequest, context);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		CircleNetworkImageView image;
		Button delete_btn;
		TextView name;
	}
	ViewHolder viewHolder;

}
