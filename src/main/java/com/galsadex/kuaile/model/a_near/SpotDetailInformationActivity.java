/*
 * Shows the detail page of one scenic spot whose id arrives as the "id" intent extra. onCreate
 * hides every optional section, builds the detail URL from that id, the member id and the device
 * position, then calls linkNet. linkNet's Volley response fills the views and reveals only the
 * sections that have data. The collect button changes the favourite icon and flag at once, then
 * posts in the background and switches them back if the post fails. Pictures picked as a list or
 * taken with the camera come back through onActivityResult, are downsampled into the shared
 * bitmaps list and handed with the upload URLs to SpotDetailUploadPictures.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.GalleryAdapter;
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.GetPictureListener;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.listener.NearSpotOrRestaurantOnClickListener;
import com.galsadex.kuaile.listener.SpotCorrectOnClickListener;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_Detail_Activity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_List_Activity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.util.BrowseImageActivity;
import com.galsadex.kuaile.util.ExpandableTextView;
import com.galsadex.kuaile.util.ListViewForScrollView;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.util.MyRecycleView;
import com.galsadex.kuaile.util.SpotDetailUploadPictures;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SpotDetailInformationActivity extends Activity {
	
	/**
	 * Rows for nearby spots and for each restaurant category. onCreate hides every one, and
	 * linkNet shows a row only when its count in the response is above zero.
	 */
	LinearLayout nearSpotLayout;
	LinearLayout nearDDTSLayout;
	LinearLayout nearrecommenedResLayout;
	LinearLayout nearChineseResLayout;
	LinearLayout nearSouthEasternAsianResLayout;
	LinearLayout nearExoticismResLayout;
	LinearLayout nearRelaxationResLayout;
	
	/**
	 * collectImage shows the favourite state: icon_60_24 when collected, icon_60_23 when not. It
	 * is set from the response and switched by collectListener.
	 */
	ImageView collectImage;
	Button collectText;
	
	LinearLayout spotAddressLayout;
	LinearLayout spottrafficRouteLayout;
	LinearLayout spotbusinessHouresLayout;
	LinearLayout spotCorrect;
	
	ExpandableTextView spotBrief;
	ImageView showaarticleDiv;
	LinearLayout articleLayout;
	ListViewForScrollView articleList;
	
	// get from the activity
	long id;// spot id
	/**
	 * Detail request URL, built once in onCreate from the spot id, member id and position. linkNet
	 * uses it, and it is also passed to SpotDetailUploadPictures.
	 */
	String url;
	/**
	 * Shared progress dialog. It starts as the loading dialog from onCreate and is replaced by an
	 * upload dialog in onActivityResult, which hands it to SpotDetailUploadPictures.
	 */
	ProgressDialog progressDialog;
	
	Context context;
	
	MyRecycleView spotdetailImgShow;
	/**
	 * Photo names for the gallery, cleared and refilled on each detail response. The adapter and
	 * the image browser are given this same list object.
	 */
	ArrayList<String> photoStrsList = new ArrayList<String>();
	NetworkImageView coverImage;
	TextView photoCount;
	
	/**
	 * Favourite flag. It is set from the response, switched before each collect request and
	 * restored by that request's failure handler.
	 */
	boolean isCollect;
	
	/**
	 * Endpoint for adding the spot to the member's favourites; the post carries refId and
	 * memberId.
	 */
	String addCollectUrl = MyApp.IPPath
			+ "addcollectscenicspots?key=YOUR_API_KEY";
	/**
	 * Endpoint for removing the spot from favourites, with the same refId and memberId parameters.
	 */
	String cancelCollectUrl = MyApp.IPPath
			+ "cancelcollectscenicspots?key=YOUR_API_KEY";
	
	/**
	 * The two upload endpoints are always handed together to SpotDetailUploadPictures.
	 */
	String uploadPicUrl1 = MyApp.IPPath
			+ "scenic/photo/upload?key=YOUR_API_KEY";
	String uploadPicUrl2 = MyApp.IPPath
			+ "scenic/photo/uploadCompleted?key=YOUR_API_KEY";
	
	/**
	 * list holds file paths from the multi-picture result. bitmaps collects the downsampled
	 * images, and each upload confirmation appends to it.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	ArrayList<String> responses = new ArrayList<String>();
	
	@Override
	protected void onStart() {
		super.onStart();
		// Depends on context, which onCreate sets, and onCreate runs before onStart. Sends a
		// screen view for the scenic detail screen.
		EasyTracker easyTracker = EasyTracker.getInstance(this.context);
		easyTracker.set("&cd", "[Android]Scenic Detail");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_detail_information);
		// Photo count starts hidden; the view is later passed to SpotDetailUploadPictures.
		photoCount = (TextView) findViewById(R.id.photoCount);
		photoCount.setVisibility(View.GONE);
		// context must be assigned before the next line, because GetPictureListener is constructed
		// with it.
		this.context = this;
		findViewById(R.id.uploadPic).setOnClickListener(
				new GetPictureListener(context, this));
		collectImage = (ImageView) findViewById(R.id.collect1);
		collectText = (Button) findViewById(R.id.collect2);
		
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		
		// get the parameter
		id = this.getIntent().getLongExtra("id", 0);
		// Example: id 12 with userId 0 gives "...&id=12&memberId=0&lng=...&lat=...". A guest still
		// requests details, and the position comes from MyLatLon.
		url = MyApp.IPPathV6+"scenicspotsdetail?key=YOUR_API_KEY&id="
				+ id
				+ "&memberId="
				+ MyApp.userId
				+ "&lng="
				+ MyLatLon.longitude(context) + "&lat="
				+ MyLatLon.latitude(context);
		findViewById(R.id.collect).setOnClickListener(collectListener);
		
		// Address, route and hours rows start hidden. linkNet shows each one only when its text is
		// neither null nor empty.
		spotCorrect = (LinearLayout) findViewById(R.id.spotCorrect);
		spotAddressLayout = (LinearLayout) findViewById(R.id.spotAddressLayout);
		spotAddressLayout.setVisibility(View.GONE);
		spottrafficRouteLayout = (LinearLayout) findViewById(R.id.spottrafficRouteLayout);
		spottrafficRouteLayout.setVisibility(View.GONE);
		spotbusinessHouresLayout = (LinearLayout) findViewById(R.id.spotbusinessHouresLayout);
		spotbusinessHouresLayout.setVisibility(View.GONE);
		
		nearDDTSLayout = (LinearLayout) findViewById(R.id.nearDDTSLayout);
		nearDDTSLayout.setVisibility(View.GONE);
		nearSpotLayout = (LinearLayout) findViewById(R.id.nearSpotLayout);
		nearSpotLayout.setVisibility(View.GONE);
		nearrecommenedResLayout = (LinearLayout) findViewById(R.id.nearrecommenedResLayout);
		nearrecommenedResLayout.setVisibility(View.GONE);
		nearChineseResLayout = (LinearLayout) findViewById(R.id.nearChineseResLayout);
		nearChineseResLayout.setVisibility(View.GONE);
		nearSouthEasternAsianResLayout = (LinearLayout) findViewById(R.id.nearSouthEasternAsianResLayout);
		nearSouthEasternAsianResLayout.setVisibility(View.GONE);
		nearExoticismResLayout = (LinearLayout) findViewById(R.id.nearExoticismResLayout);
		nearExoticismResLayout.setVisibility(View.GONE);
		nearRelaxationResLayout = (LinearLayout) findViewById(R.id.nearRelaxationResLayout);
		nearRelaxationResLayout.setVisibility(View.GONE);
		articleLayout = (LinearLayout) findViewById(R.id.articleLayout);
		articleLayout.setVisibility(View.GONE);
		
		showaarticleDiv = (ImageView) findViewById(R.id.showaarticleDiv);
		showaarticleDiv.setVisibility(View.GONE);
		articleList = (ListViewForScrollView) findViewById(R.id.articleList);
		articleList.setVisibility(View.GONE);
		
		spotdetailImgShow = (MyRecycleView) findViewById(R.id.spotdetailImgShow);
		
		// call the progressDialog
		progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		
		// Must run after every view above has been found, because the response handler writes into
		// those fields.
		linkNet();
	}
	View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Result code 2 tells the calling activity that this screen was left through one of
			// the back buttons.
			setResult(2);
			finish();
		}
	};
	
	View.OnClickListener collectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// userId 0 means no member is logged in. In that case the login screen opens and no
			// collect request is sent.
			if (MyApp.userId != 0) {// logined
				// The icon, toast and flag change before the request is sent. A failed request
				// switches the icon and flag back and says so.
				if (isCollect) {// click to cancel collect
					collectImage.setImageResource(R.drawable.icon_60_23);
					Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
					isCollect = false;
					
					AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
					AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
						
						// Success needs no work, because the icon, flag and toast were already
						// switched before posting.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							collectImage.setImageResource(R.drawable.icon_60_24);
							isCollect = true;
							Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
						}
					};
					RequestParams requestParams = new RequestParams();
					// refId is the spot id from the intent extra; memberId is the logged-in
					// member.
					requestParams.put("refId", id);
					requestParams.put("memberId", MyApp.userId);
					asyncHttpClient.post(cancelCollectUrl, requestParams,
							asyncHttpResponseHandler);
					
				} else {
					collectImage.setImageResource(R.drawable.icon_60_24);
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					isCollect = true;
					
					AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
					AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
						
						// Nothing to do on success: the collected state was shown before the post.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							collectImage.setImageResource(R.drawable.icon_60_23);
							isCollect = false;
							Toast.makeText(context, "添加收藏失败", Toast.LENGTH_SHORT).show();
						}
					};
					RequestParams requestParams = new RequestParams();
					requestParams.put("refId", id);
					requestParams.put("memberId", MyApp.userId);
					asyncHttpClient.post(addCollectUrl, requestParams,
							asyncHttpResponseHandler);
					
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(context, More1_LoginRegisterActivity.class);
				context.startActivity(intent);
			}
		}
	};
	
	public void linkNet() {
		
		Response.Listener<ScenicSpotsBean> listener = new Response.Listener<ScenicSpotsBean>() {
			@Override
			public void onResponse(ScenicSpotsBean response) {
				// The loading dialog is dismissed before any view is filled.
				if (progressDialog != null) {
					// stop progress
					progressDialog.dismiss();
					
				}
				
				// 地址
				final String address = response.getAddress();
				// 交通
				final String route = response.getRoute();
				// 营业时间
				final String businessHours = response.getBusinessHours();
				
				// The correction screen receives the raw address, route and hours, any of which
				// may be null or empty.
				spotCorrect
						.setOnClickListener(new SpotCorrectOnClickListener(
								context, response.getId(),address ,route , businessHours));
				
				final TextView spotName = (TextView) findViewById(R.id.spotName);
				spotName.setFocusableInTouchMode(true);
				spotName.setText(response.getExtName());
				spotName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						spotName.requestFocus();
					}
				});
				
				coverImage = (NetworkImageView) findViewById(R.id.coverImage);
				
				ImageLoader imageLoader = RequestManager.getImageLoader();
				
				// The cover URL is built from the image path in MyApp plus the response's photo
				// name. It loads through the shared Volley ImageLoader.
				final String imageUrl = MyApp.imageUrlPath + response.getPhotoName() + "&width=0&height=0";
				coverImage.setImageUrl(imageUrl, imageLoader);
				
				// 获得美图的链接数组
				ArrayList<String> photoList = response.getPhotoList();
				// Clearing first stops a repeated response from doubling the gallery. A null photo
				// list leaves it empty, and the gallery is then hidden.
				photoStrsList.clear();
				if (photoList != null) {
					photoStrsList.addAll(photoList);
				}
				if (photoList != null && photoList.size() > 0) {
					InitialShowImageAdapter();
					spotdetailImgShow.setVisibility(View.VISIBLE);
				} else {
					spotdetailImgShow.setVisibility(View.GONE);
					
				}
				
				// 景点简介
				spotBrief = (ExpandableTextView) findViewById(R.id.expand_text_view);
				String description = response.getDescription();
				
				// An empty or null description hides the expandable brief instead of showing a
				// blank block.
				if (description != null && description.length() > 0) {
					spotBrief.setText(description);
					spotBrief.setVisibility(View.VISIBLE);
					
				} else {
					spotBrief.setVisibility(View.GONE);
				}
				
				// 地址
				TextView spotAddress = (TextView) findViewById(R.id.spotAddress);
				// When the address is empty the row stays hidden, but the map listener below is
				// attached anyway.
				if (address != null && address.length() > 0) {
					spotAddress.setText(address);
					spotAddressLayout.setVisibility(View.VISIBLE);
				}
				// 跳转到地图
				String aString = response.getLat() + "=" + response.getLng()
						+ "=" + response.getExtName() + "=" + response.getAddress();
				// The map listener gets the name, the address and both coordinates as strings; for
				// example, lat 39.9 becomes "39.9".
				spotAddressLayout
						.setOnClickListener(new IntoRefMapListener(context, response.getExtName(), response.getAddress(), Double.toString(response.getLat()), Double.toString(response.getLng()), null));
				
				// 交通路线
				final TextView trafficLine = (TextView) findViewById(R.id.trafficLine);
				if (route != null && route.length() > 0) {
					spottrafficRouteLayout.setVisibility(View.VISIBLE);
					trafficLine.setText(route);
					trafficLine.setFocusableInTouchMode(true);
					trafficLine.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							trafficLine.requestFocus();
						}
					});
				}
				// 营业时间
				final TextView businessHour = (TextView) findViewById(R.id.businessHour);
				if (businessHours != null && businessHours.length() > 0) {
					spotbusinessHouresLayout.setVisibility(View.VISIBLE);
					businessHour.setText(businessHours);
					businessHour.setFocusableInTouchMode(true);
					businessHour.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							businessHour.requestFocus();
						}
					});
				}
				
				// 附近景点
				TextView nearSpotAmount = (TextView) findViewById(R.id.nearSpotAmount);
				// Every nearby section uses the same rule. A count above zero shows the row with
				// the count in brackets, so 5 becomes "(5)". Zero or a negative count leaves the
				// row hidden from onCreate.
				int nearSpotCount = response.getnBySSCount();
				if (nearSpotCount > 0) {
					nearSpotLayout.setVisibility(View.VISIBLE);
					
					nearSpotAmount.setText("(" + nearSpotCount + ")");
				}
				
				// This listener is attached even when the row stays hidden. It passes the spot id
				// to NearSpotPageLoadingActivity.
				nearSpotLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// start activity
								Intent intent = new Intent();
								intent.setClass(context,
										NearSpotPageLoadingActivity.class);
								intent.putExtra("id", id);
								context.startActivity(intent);
								
							}
						});
				
				// 吃货推荐
				TextView nearDDTSCount = (TextView) findViewById(R.id.nearDDTSCount);
				int nearDDTSAmount = response.getnByDDTSResCount();
				if (nearDDTSAmount > 0) {
					nearDDTSLayout.setVisibility(View.VISIBLE);
					
					nearDDTSCount.setText("(" + nearDDTSAmount + ")");
				}
				
				// Each restaurant row gives the shared listener its own number (2 through 7, in
				// order), the spot id and the source "scenic".
				nearDDTSLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(
						context, 2, id, "scenic"));
				
				// 推荐餐厅
				TextView nearrecommenedResCount = (TextView) findViewById(R.id.nearrecommenedResCount);
				int nearrecommendedAmount = response.getnByTJCTResCount();
				if (nearrecommendedAmount > 0) {
					nearrecommenedResLayout.setVisibility(View.VISIBLE);
					
					nearrecommenedResCount.setText("(" + nearrecommendedAmount
							+ ")");
					
				}
				
				nearrecommenedResLayout
						.setOnClickListener(new NearSpotOrRestaurantOnClickListener(
								context, 3, id, "scenic"));
				
				// 中餐厅
				TextView nearChineseRestaurantAmount = (TextView) findViewById(R.id.nearChinestRestaurantAmount);
				int nearChineseCount = response.getnByChinaResCount();
				if (nearChineseCount > 0) {
					
					nearChineseResLayout.setVisibility(View.VISIBLE);
					
					nearChineseRestaurantAmount.setText("(" + nearChineseCount
							+ ")");
				} else {
					nearChineseResLayout.setVisibility(View.GONE);
				}
				nearChineseResLayout
						.setOnClickListener(new NearSpotOrRestaurantOnClickListener(
								context, 4, id, "scenic"));
				
				// 东南亚风味
				TextView nearSouthEasternAsianAmount = (TextView) findViewById(R.id.nearSouthEasternAsianFavorAmount);
				int getnBySEAResCount = response.getnBySEAResCount();
				if (getnBySEAResCount > 0) {
					// 显示
					nearSouthEasternAsianResLayout.setVisibility(View.VISIBLE);
					nearSouthEasternAsianAmount
							.setText("(" + getnBySEAResCount + ")");
					
				}
				nearSouthEasternAsianResLayout
						.setOnClickListener(new NearSpotOrRestaurantOnClickListener(
								context, 5, id, "scenic"));
				
				// 异国风情
				TextView nearExoticismAmount = (TextView) findViewById(R.id.nearExoticismAmount);
				int getnByForCResCount = response.getnByForCResCount();
				if (getnByForCResCount > 0) {
					// 显示
					nearExoticismResLayout.setVisibility(View.VISIBLE);
					nearExoticismAmount.setText("(" + getnByForCResCount + ")");
				}
				nearExoticismResLayout
						.setOnClickListener(new NearSpotOrRestaurantOnClickListener(
								context, 6, id, "scenic"));
				
				// 轻松饮食
				TextView nearRelaxationDietAmount = (TextView) findViewById(R.id.nearRelaxationDietAmount);
				int getnByRelaxResCount = response.getnByRelaxResCount();
				if (getnByRelaxResCount > 0) {
					// 显示
					nearRelaxationResLayout.setVisibility(View.VISIBLE);
					nearRelaxationDietAmount.setText("(" + getnByRelaxResCount
							+ ")");
				}
				nearRelaxationResLayout
						.setOnClickListener(new NearSpotOrRestaurantOnClickListener(
								context, 7, id, "scenic"));
				
				// 该景点的攻略
				ArrayList<ArticleBean> arList = response.getArticleList();
				// The article header, divider and list are shown together, and only when the
				// response holds at least one article.
				if (arList.size() > 0) {
					articleLayout.setVisibility(View.VISIBLE);
					showaarticleDiv.setVisibility(View.VISIBLE);
					articleList.setVisibility(View.VISIBLE);
					articleList.setAdapter(new RecommendArticleAdapter(
							context, arList, null));
					
					articleList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent();
									intent.setClass(
											context,
											Recommend_Article_Detail_Activity.class);
									// This id is the row id the list passes for the tapped item.
									// It shadows the spot id field, so it is what the article
									// detail screen receives.
									intent.putExtra("id", id);
									
									context.startActivity(intent);
								}
							});
					
					articleLayout
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 跳转到攻略列表
									Intent intent = new Intent();
									intent.setClass(context,
											Recommend_Article_List_Activity.class);
									// The article list screen gets the spot id and "scenic" as the
									// place it was opened from.
									intent.putExtra("id", id);
									intent.putExtra("fromwhere", "scenic");
									
									context.startActivity(intent);
								}
							});
					
				}
				// The icon follows the server's state, so every detail response overwrites any
				// earlier local switch.
				isCollect = response.getisCollect();
				if (response.getisCollect()) {
					collectImage.setImageResource(R.drawable.icon_60_24);
				} else {
					collectImage.setImageResource(R.drawable.icon_60_23);
				}
				
			}
		};
		Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the dialog is dismissed and a toast is shown; every optional section
				// stays hidden.
				if (progressDialog != null) {
					// stop progress
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
				
			}
		};
		// Gson parses the response body into ScenicSpotsBean, which goes to the listener above.
		GsonRequest<ScenicSpotsBean> detailRequest = new GsonRequest<ScenicSpotsBean>(
				url, ScenicSpotsBean.class, listener, responseErrorListener);
		// The request is queued with this activity passed as the second argument.
		RequestManager.addRequest(detailRequest, this);
	}
	
	/**
	 * 为美图长廊设置适配器。using RecycleView.
	 */
	private void InitialShowImageAdapter() {
		// Does nothing for an empty list, which matches the caller's own size check.
		if (photoStrsList != null && photoStrsList.size() > 0) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					context);
			// Horizontal orientation, so the photos scroll sideways in one row.
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			spotdetailImgShow.setLayoutManager(linearLayoutManager);
			final ArrayList<String> photoList = photoStrsList;
			GalleryAdapter mAdapter = new GalleryAdapter(context,
					photoStrsList, 3);
			mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent();
					// The browser gets the whole photo list and the tapped index, so it can open
					// at that photo.
					intent.putStringArrayListExtra("list", photoList);
					intent.putExtra("index", position);
					intent.setClass(context, BrowseImageActivity.class);
					context.startActivity(intent);
				}
			});
			spotdetailImgShow.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Only RESULT_OK is handled. Request code 1 carries a list of file paths under "dataList";
		// code 2 means a camera picture saved at MyApp.pictureFile.
		if (resultCode == Activity.RESULT_OK) {
			// resultCode为回传的标记
			if (requestCode == 1) {
				// Nothing is decoded or sent until the user confirms; the negative button does
				// nothing.
				new AlertDialog.Builder(this).setMessage("确定把所选图片上传吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@SuppressWarnings("unchecked")
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 显示进度条
								progressDialog = ProgressDialog.show(
										SpotDetailInformationActivity.this,
										null, MyApp.upload_Str);
								
								// 接收传过来的图片的链接集合
								Bundle bundle = data.getExtras();
								ArrayList<String> tDataList = (ArrayList<String>) bundle
										.getSerializable("dataList");
								
								// Without a dataList extra, list keeps whatever it already held.
								if (tDataList != null) {
									list = tDataList;
								}
								
								BitmapFactory.Options options1 = new BitmapFactory.Options();
								// With inJustDecodeBounds set, decodeFile only fills outWidth and
								// outHeight and loads no pixels.
								options1.inJustDecodeBounds = true;
								
								int size = list.size();
								if (size > 0) {
									for (int i = 0; i < size; i++) {
										String path1 = list.get(i);
										
										BitmapFactory.decodeFile(path1,
												options1);
										double b1 = options1.outWidth;
										double h1 = options1.outHeight;
										double b2 = 0;
										double h2 = 0;
										double be = 0;
										// Finds the smallest whole divisor that brings the width
										// to at most 720 and the height to at most 1280. Example:
										// 3000 by 4000 tries 1, 2, 3 and 4 (750 is still over
										// 720), then stops at 5, giving 600 by 800.
										do {
											b2 = b1 / ++be;
											h2 = h1 / be;
										} while (b2 > 720 || h2 > 1280);
										
										BitmapFactory.Options options = new BitmapFactory.Options();
										// The divisor found above becomes the sample size for the
										// real decode.
										options.inSampleSize = (int) be;
										
										Bitmap bitmap = BitmapFactory
												.decodeFile(path1, options);
										
										// 将获得的bitmap 放入数组中
										bitmaps.add(bitmap);
									}
								}
								// 上传图片
								new SpotDetailUploadPictures(
										SpotDetailInformationActivity.this,
										bitmaps, uploadPicUrl1, uploadPicUrl2,
										id, progressDialog, coverImage,photoCount,url,SpotDetailInformationActivity.this)
										.uploadPictures();
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				
			} else if (requestCode == 2) {
				new AlertDialog.Builder(this).setMessage("确定把所选图片上传吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 进度条
								progressDialog = ProgressDialog.show(
										SpotDetailInformationActivity.this,
										null, MyApp.upload_Str);
								
								BitmapFactory.Options options1 = new BitmapFactory.Options();
								options1.inJustDecodeBounds = true;
								
								// Camera result: a single file, decoded with the same bounds check
								// and divisor loop as the list case.
								String path1 = MyApp.pictureFile
										.getAbsolutePath();
								
								BitmapFactory.decodeFile(path1, options1);
								double b1 = options1.outWidth;
								double h1 = options1.outHeight;
								double b2 = 0;
								double h2 = 0;
								double be = 0;
								// Same divisor search: the first value where width/be ≤ 720 and
								// height/be ≤ 1280.
								do {
									b2 = b1 / ++be;
									h2 = h1 / be;
								} while (b2 > 720 || h2 > 1280);
								
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = (int) be;
								
								Bitmap bitmap = BitmapFactory.decodeFile(path1,
										options);
								
								// 将获得的bitmap 放入数组中
								bitmaps.add(bitmap);
								// 上传图片
								new SpotDetailUploadPictures(
										SpotDetailInformationActivity.this,
										bitmaps, uploadPicUrl1, uploadPicUrl2,
										id, progressDialog, coverImage,photoCount,url,SpotDetailInformationActivity.this)
										.uploadPictures();
								
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				
			}
			
		}
		
		// Called for every result, including unhandled codes, so the superclass still sees them.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
