/*
 * Binds CommentBean items to ListView rows, recycling inflated rows through a ViewHolder kept in
 * each row's tag. Each getView fills the avatar, praise icon and count, name, score, marks, time,
 * text, place name and photo grid. It also attaches new listeners for chat, praise, photo browsing
 * and the detail screen. The list is kept by reference, not copied, so addItem and refreshList
 * change the shown data; neither of them calls notifyDataSetChanged.
 */
package com.galsadex.kuaile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MarkBean;
import com.galsadex.kuaile.listener.IntoStartChatListener;
import com.galsadex.kuaile.listener.OptListener;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.util.AddDesignationUtil;
import com.galsadex.kuaile.util.BrowseImageActivity;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.MyGridView;
import com.galsadex.kuaile.util.MyTimeUtil;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class CommentListViewAdapter extends BaseAdapter{

	Context context;
	ArrayList<CommentBean> list;
	/**
	 * Set only by the constructor that takes it, so checkIsRepeat works only on adapters built
	 * that way.
	 */
	ArrayList<String> idList;
	/**
	 * Stays 0 unless the int constructor sets it; a value of 1 stops getView from installing the
	 * grid's invalid-position touch handler.
	 */
	int fromwhere;
	boolean haveRun;
	public CommentListViewAdapter(Context context,ArrayList<CommentBean> list){
		this.context = context;
		this.list = list;
	}
	public CommentListViewAdapter(Context context,ArrayList<CommentBean> list,ArrayList<String> idList){
		this.context = context;
		this.list = list;
		this.idList = idList;
	}
	
	public CommentListViewAdapter(Context context,ArrayList<CommentBean> list,int fromwhere){
		this.context = context;
		this.list = list;
		this.fromwhere = fromwhere;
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
		// Returns refId, the same value the invalid-position handler sends as "id", so comments
		// that share a refId also share an item id.
		return list == null ? -1 : list.get(position).getRefId();
	}

	public void addItem(CommentBean item) {
		list.add(item);
	}

	/**
	 * Clears before copying, so passing the adapter's own list leaves it empty, because addAll
	 * then has nothing to add.
	 */
	public void refreshList(ArrayList<CommentBean> commlist) {
		list.clear();
		list.addAll(commlist);
	}
	/**
	 * Stores an id the first time it is seen and reports whether it was already present: checking
	 * "a" twice returns false, then true.
	 */
	public boolean checkIsRepeat(String id){
		boolean isContain = idList.contains(id);
		if(!isContain)
		{
			idList.add(id);
		}
		return isContain;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for new rows; a recycled row gets its holder back
		// from the tag, so each view below must be reset on every bind.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near8_comment_listview_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.userHeadPortrait = (NetworkImageView)convertView.findViewById(R.id.userHeadPortrait);
			viewHolder.optImage = (ImageView)convertView.findViewById(R.id.optImage);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.optText = (TextView)convertView.findViewById(R.id.optText);
			viewHolder.markLayout = (LinearLayout)convertView.findViewById(R.id.markLayout);
			viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			viewHolder.commentTime = (TextView)convertView.findViewById(R.id.commentTime);
			viewHolder.commentText = (TextView)convertView.findViewById(R.id.commentText);
			viewHolder.restaurantName = (TextView)convertView.findViewById(R.id.restaurantName);
			viewHolder.gridView = (MyGridView)convertView.findViewById(R.id.pics);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final CommentBean bean = list.get(position);
		final boolean isPraise = bean.isPraise();
		
		String userHead = bean.getUserHead();
		viewHolder.userHeadPortrait.setImageUrl(GetImagePath.getImagePath(userHead, 0, 0), RequestManager.getImageLoader());
		// Only comments by other users get a chat listener, built from the author's name and id.
		if(MyApp.userId != bean.getCreatePersonId())
		{
			MainMessageBean messagebean = new MainMessageBean();
			messagebean.setPersonalName(bean.getCreatePersonName());
			messagebean.setPersonalId(bean.getCreatePersonId());
			messagebean.setPersonalType(20);
			viewHolder.userHeadPortrait.setOnClickListener(new IntoStartChatListener(context,messagebean));
		}
		else
		{
			// A reused row may still carry the previous author's chat listener.
			viewHolder.userHeadPortrait.setOnClickListener(null);
		}
		// The OptListener attached further down makes the icon clickable through
		// setOnClickListener, whichever branch runs here.
		if(isPraise){
			viewHolder.optImage.setImageResource(R.drawable.icon_opt_in);
		}else{
			viewHolder.optImage.setImageResource(R.drawable.icon_opt_out);
			viewHolder.optImage.setClickable(true);
		}
		int praiseCount = bean.getPraiseCount();
		// Example: 3 praises show "(3)"; 0 hides the count and resets its text to "(0)", so no
		// earlier number stays in the view.
		if(praiseCount > 0)
		{
			viewHolder.optText.setVisibility(View.VISIBLE);
			viewHolder.optText.setText("(" + praiseCount + ")");
		}
		else
		{
			viewHolder.optText.setVisibility(View.GONE);
			viewHolder.optText.setText("(0)");
		}
		viewHolder.title.setText(bean.getCreatePersonName());
		viewHolder.ratingBar.setRating((float)bean.getScore());
		
		// getMarkList must not return null, because size is called on it directly.
		ArrayList<MarkBean> markList = bean.getMarkList();
		int markCount = markList.size();
		
		// A reused row still holds the previous comment's marks.
		viewHolder.markLayout.removeAllViews();
		// removeAllViews leaves zero children, so marks are added whenever the comment has any:
		// two marks give 0 < 2 and add runs, while no marks give 0 < 0 and nothing is added.
		if(viewHolder.markLayout.getChildCount() < markCount){
			new AddDesignationUtil().add(context, viewHolder.markLayout,markList);
		}
		// Built anew on each bind so that it captures this comment's id and praise state, not
		// those of the row's previous comment.
		viewHolder.optImage.setOnClickListener(new OptListener(context, viewHolder.optImage, viewHolder.optText, bean.getId(), isPraise));
		viewHolder.commentTime.setText(MyTimeUtil.formstTimeToDefaultTimeHome(bean.getCreateTime()));
		viewHolder.commentText.setText(bean.getCommentContent());
		viewHolder.restaurantName.setText("@" + bean.getRestaurantName());
		
		ArrayList<String> photoSet = bean.getPhotoSet();
		if(photoSet != null){
			viewHolder.gridView.setAdapter(new SquareGridView_Adapter(context, photoSet));
		}else{
			// A reused row must not keep the previous comment's photos.
			viewHolder.gridView.setAdapter(null);
		}
		// Opens BrowseImageActivity with the whole photo list and the tapped index; position here
		// is the grid cell, and it shadows the row position.
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("list", bean.getPhotoSet());
				intent.putExtra("index", position);
				intent.setClass(context, BrowseImageActivity.class);
				context.startActivity(intent);
			}
		});
		// fromwhere is fixed for each adapter, so either every row gets this handler or none does,
		// and no recycled row keeps a handler from another mode.
		if(fromwhere != 1){
			viewHolder.gridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
				
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					Intent intent = new Intent();
					intent.setClass(context, RestaurantDetailInformationActivity.class);
					intent.putExtra("id", bean.getRefId());
					context.startActivity(intent);
					return false;
				}
			});
		}
					
		return convertView;
	}
	
	private class ViewHolder{
		NetworkImageView userHeadPortrait;
		ImageView optImage;
		TextView title;
		TextView optText;
		LinearLayout markLayout;
		RatingBar ratingBar;
		TextView commentTime;
		TextView commentText;
		TextView restaurantName;
		MyGridView gridView;
	}

}
