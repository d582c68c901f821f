/*
 * Shows one restaurant's detail page, fetched by a single Volley request whose URL is built in
 * onCreate from the intent's restaurant id, the current member id and the device position. The
 * response callback fills every section and attaches the click handlers that depend on the loaded
 * data, such as collect, share, phone, comment and the links to nearby places. The collect button
 * posts to an add or a cancel endpoint chosen by the shared isCollect flag, which the response
 * first sets. Adding a comment runs as a child activity for a result, and result code 1 repeats
 * the same request so the page refills in place.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.CommentListViewAdapter;
import com.galsadex.kuaile.adapter.GalleryAdapter;
import com.galsadex.kuaile.adapter.Near_ResOrSpot_Adapter;
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.adapter.RestaurantDetail_Contribution_Adapter;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.bean.CookingStyleBean;
import com.galsadex.kuaile.bean.DiningStyleBean;
import com.galsadex.kuaile.bean.FeatureFoodBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.RestaurantDetailInformationBean;
import com.galsadex.kuaile.bean.RestaurantDetailInformationHomeBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.listener.RestaurantCorrectOnClickListener;
import com.galsadex.kuaile.listener.WechatShareListener;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_Detail_Activity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_List_Activity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.util.BrowseImageActivity;
import com.galsadex.kuaile.util.ExpandableTextView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.LinearLineWrapLayout;
import com.galsadex.kuaile.util.ListViewForScrollView;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.util.MyRecycleView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance shows one restaurant. Tapping a nearby restaurant starts a further instance of
 * this same class, with that restaurant's id.
 */
public class RestaurantDetailInformationActivity extends Activity {
	/**
	 * Built only once, in onCreate, so every reload sends the member id and coordinates captured
	 * at that moment.
	 */
	String restaurantDetailUrl;
	/**
	 * The restaurant id from the "id" extra, or 0 when the extra is absent. It is sent as refId by
	 * the collect calls and passed on to the comment, contribution and correction screens.
	 */
	long id;
	/**
	 * POST target used when isCollect is false. cancelCollectUrl below is used when it is true.
	 */
	String addCollectUrl = MyApp.IPPath
			+ "addcollectrestaurant?key=YOUR_API_KEY";
	String cancelCollectUrl = MyApp.IPPath
			+ "cancelcollectrestaurant?key=YOUR_API_KEY";

	/**
	 * Holds the activity itself, set in onCreate. onStart and all the callbacks read it, and
	 * onStart always runs after onCreate, so it is set by then.
	 */
	Context context;
	TextView recommend;
	String mlat = "";
	String mlng = "";
	String commentUrlPath, contributeUrlPath;
	/**
	 * Horizontal photo strip. It stays visible only when the response carries at least one photo.
	 */
	MyRecycleView restaurantdetailImgShow;
	ListViewForScrollView commentListView;
	ListViewForScrollView contributionListView;
	ImageView collectImage;
	Button collectText;
	LinearLayout restaurantCorrect;

	@Override
	protected void onStart() {
		super.onStart();
		// Records a screen view with a fixed screen name each time the activity becomes visible,
		// including on return from child screens.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Restaurant Detail");
		easyTracker.send(MapBuilder.createAppView().build());
		
		// When the share flag is stored as true, MyApp.userId is overwritten with the stored id,
		// or 0 if none is stored. The collect and comment handlers read MyApp.userId at click
		// time, so they see this value.
		SharedPreferences sp = context.getSharedPreferences("fromWechatShare",
				Activity.MODE_PRIVATE);
		boolean fromShare = sp.getBoolean("fromWechatShare", false);
		if (fromShare) {
			MyApp.userId = sp.getLong("userId", 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_detail_information);

		collectImage = (ImageView) findViewById(R.id.collect1);
		collectText = (Button) findViewById(R.id.collect2);
		context = this;
		recommend = (TextView) findViewById(R.id.recommend);
		// A missing extra gives id 0, which is then sent to the server unchanged.
		id = getIntent().getLongExtra("id", 0);
		restaurantDetailUrl = MyApp.IPPathV6
				+ "restaurant/detail?key=YOUR_API_KEY&id="
				+ id + "&memberId=" + MyApp.userId + "&lng="
				+ MyLatLon.longitude(context) + "&lat="
				+ MyLatLon.latitude(context);

		// Both back views simply close this screen. The listener is a field initializer, so it
		// already exists here.
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		restaurantCorrect = (LinearLayout) findViewById(R.id.restaurantCorrect);

		restaurantdetailImgShow = (MyRecycleView) findViewById(R.id.restaurantdetailImgShow);
		// Starts the first load. Views that depend on data stay in their layout defaults until the
		// response arrives.
		linkInternet(this);
	}

	/**
	 * The progress dialog can be dismissed with back, but that does not stop the request. A late
	 * response still fills the page. Calling this again, as onActivityResult does, reruns the
	 * whole fill and replaces adapters and listeners.
	 */
	private void linkInternet(final Context context) {
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<RestaurantDetailInformationHomeBean> responseListener = new Response.Listener<RestaurantDetailInformationHomeBean>() {

			public void onResponse(RestaurantDetailInformationHomeBean response) {
				// Everything below, including dismissing the progress dialog, happens only for a
				// non-null parsed response.
				if (response != null) {
					final RestaurantDetailInformationBean resDetail = response
							.getRestaurantDetail();

					// The correction row gets its handler only once data has loaded. Before that,
					// tapping it does nothing.
					restaurantCorrect
							.setOnClickListener(new RestaurantCorrectOnClickListener(
									context, id));

					final TextView restaurantName = (TextView) findViewById(R.id.restaurantName);
					restaurantName.setText(resDetail.getExtName());
					restaurantName.setFocusable(true);
					// Tapping the title moves focus to it. setFocusable above lets it accept that
					// focus.
					restaurantName.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							restaurantName.requestFocus();
						}
					});

					NetworkImageView coverImage = (NetworkImageView) findViewById(R.id.coverImage);
					// Two URLs for the same photo name. The 0,0 one feeds the cover image, and the
					// 350,350 one is used only as the share thumbnail.
					String imagePath = GetImagePath.getImagePath(
							resDetail.getPhotoName(), 0, 0);
					final String imagePathSmall = GetImagePath.getImagePath(
							resDetail.getPhotoName(), 350, 350);

					coverImage.setImageUrl(imagePath,
							RequestManager.getImageLoader());

					final ArrayList<String> photoList = resDetail
							.getPhotoList();
					// Chooses between filling the photo strip and hiding it. With zero photos the
					// strip is set to GONE so it takes no space.
					int showTimes = photoList.size(); // 餐厅图片个数
					if (showTimes > 0) {
						restaurantdetailImgShow.setVisibility(View.VISIBLE);
						InitialShowImageAdapter(photoList);
					} else {
						restaurantdetailImgShow.setVisibility(View.GONE);
					}
					// The recommend badge is only ever shown here, never hidden, so a reload keeps
					// it visible once it has appeared.
					if (resDetail.getIsRecommend() == true) {
						recommend.setVisibility(View.VISIBLE);
					}
					// This shared container starts in its layout default. The name, cooking style,
					// brief and dining style blocks each make it visible when their own text is
					// non-empty.
					LinearLayout textLayout = (LinearLayout) findViewById(R.id.textLayout);
					// 餐厅名称
					TextView restaurantName1 = (TextView) findViewById(R.id.restaurantName1);
					String restaurantStr = resDetail.getExtName();
					if (restaurantStr != null && restaurantStr.length() > 0) {
						restaurantName1.setText(restaurantStr);
						textLayout.setVisibility(View.VISIBLE);
						restaurantName1.setVisibility(View.VISIBLE);
					}

					// 烹饪风格
					TextView cookingStyle = (TextView) findViewById(R.id.cookingStyle);
					ArrayList<CookingStyleBean> cuisineStyleSet = resDetail
							.getCuisineStyleSet();
					// Joins the style names with a full-width semicolon, with none after the last
					// name. For example, names A, B and C give "A；B；C", and a single name A gives
					// just "A".
					if (cuisineStyleSet.size() != 0) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < cuisineStyleSet.size(); i++) {
							if (i == cuisineStyleSet.size() - 1) {
								sb.append(cuisineStyleSet.get(i).getName());
							} else {
								sb.append(cuisineStyleSet.get(i).getName()
										+ "；");
							}
						}
						String cookingTypeStr = sb.toString();
						if (cookingTypeStr != null
								&& cookingTypeStr.length() > 0) {
							cookingStyle.setText(cookingTypeStr);
							textLayout.setVisibility(View.VISIBLE);
							cookingStyle.setVisibility(View.VISIBLE);
						}
					}

					ExpandableTextView restaurantBrief = (ExpandableTextView) findViewById(R.id.expand_text_view);
					// 餐厅简介
					String briefStr = resDetail.getDescription();
					if (briefStr != null && briefStr.length() > 0) {
						textLayout.setVisibility(View.VISIBLE);
						restaurantBrief.setText(briefStr);
						restaurantBrief.setVisibility(View.VISIBLE);
					}

					// 就餐风格
					TextView diningStyle = (TextView) findViewById(R.id.restaurantLabel);
					ArrayList<DiningStyleBean> diningStyleSet = resDetail
							.getDiningTypeSet();
					// The same join as the cooking styles, but a null set is also skipped here.
					if (diningStyleSet != null && diningStyleSet.size() != 0) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < diningStyleSet.size(); i++) {
							if (i == diningStyleSet.size() - 1) {
								sb.append(diningStyleSet.get(i).getName());
							} else {
								sb.append(diningStyleSet.get(i).getName()
										+ "；");
							}
						}
						String diningStyleStr = sb.toString();
						if (diningStyleStr != null
								&& diningStyleStr.length() > 0) {
							diningStyle.setText(diningStyleStr);
							diningStyle.setVisibility(View.VISIBLE);
							textLayout.setVisibility(View.VISIBLE);
						}
					}

					ArrayList<FeatureFoodBean> featureFoodMarkList = resDetail
							.getFeaturesFoodList();
					if (featureFoodMarkList != null
							&& featureFoodMarkList.size() > 0) {
						LinearLineWrapLayout featureFoodMarkLayout = (LinearLineWrapLayout) findViewById(R.id.featureFoodMarkLayout);
						// A reload after commenting fills the tags afresh.
						featureFoodMarkLayout.removeAllViews();
						// A single LayoutParams object is shared by every tag. The margins written
						// in the loop are identical on each pass, 5 below, 2 above and 5 on each
						// side.
						LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(
								LinearLineWrapLayout.LayoutParams.WRAP_CONTENT,
								LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
						// 特色菜标签背景色
						int tagColor = getResources()
								.getColor(R.color.sky_blue);
						// One small one-line label per feature dish, black text at size 12 on the
						// tag colour. They are added in list order, and the wrap layout places
						// them.
						for (int i = 0; i < featureFoodMarkList.size(); i++) {
							TextView textView = new TextView(context);
							textView.setPadding(3, 0, 3, 0);
							layoutParams.bottomMargin = 5;
							layoutParams.topMargin = 2;
							layoutParams.leftMargin = 5;
							layoutParams.rightMargin = 5;
							textView.setLayoutParams(layoutParams);
							textView.setText(featureFoodMarkList.get(i)
									.getName());
							textView.setTextColor(Color.BLACK);
							textView.setTextSize(12);
							textView.setMaxLines(1);
							textView.setBackgroundColor(tagColor);
							featureFoodMarkLayout.addView(textView);
						}

					}

					// The address row becomes visible only with a non-empty address, but the map
					// handler below is attached in either case.
					LinearLayout address = (LinearLayout) findViewById(R.id.goToMap);
					TextView spotAddress = (TextView) findViewById(R.id.restaurantAddress);
					// 餐厅地址
					String spotAddressStr = resDetail.getAddress();
					if (spotAddressStr != null && spotAddressStr.length() > 0) {
						spotAddress.setText(spotAddressStr);
						address.setVisibility(View.VISIBLE);
					}

					String latAndLngStr = resDetail.getLat() + "="
							+ resDetail.getLng() + "="
							+ resDetail.getRestaurantName() + "="
							+ resDetail.getAddress();

					// Opens the map screen with the restaurant's name, address and coordinates.
					// The coordinates are passed as decimal strings produced by Double.toString.
					address.setOnClickListener(new IntoRefMapListener(context,
							resDetail.getRestaurantName(), resDetail
									.getAddress(), Double.toString(resDetail
									.getLat()), Double.toString(resDetail
									.getLng()), null));

					final TextView trafficLine = (TextView) findViewById(R.id.trafficLine);
					// 交通路线
					String trafficStr = resDetail.getRoute();
					// The route text is shown only when non-empty. focusableInTouchMode lets the
					// click below actually move focus to it.
					if (trafficStr != null && trafficStr.length() > 0) {
						findViewById(R.id.trafficLine).setVisibility(
								View.VISIBLE);
						trafficLine.setText(trafficStr);
						trafficLine.setFocusableInTouchMode(true);
						trafficLine.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								trafficLine.requestFocus();
							}
						});
					}
					// 营业时间
					final TextView businessHourForRestaurant = (TextView) findViewById(R.id.businessHour);
					String businessHourForRestaurantStr = resDetail
							.getBusinessHours();

					// The container view businessHoures is the one made visible. The hours text
					// itself goes into businessHour.
					if (businessHourForRestaurantStr != null
							&& businessHourForRestaurantStr.length() > 0) {
						findViewById(R.id.businessHoures).setVisibility(
								View.VISIBLE);
						businessHourForRestaurant
								.setText(businessHourForRestaurantStr);
						businessHourForRestaurant.setFocusableInTouchMode(true);
						businessHourForRestaurant
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										businessHourForRestaurant
												.requestFocus();
									}
								});
					}
					LinearLayout memberListView_layout = (LinearLayout) findViewById(R.id.memberListView_layout);
					ArrayList<MemberInfo_Bean> memberList = response
							.getMemberList();
					// The contributors list is filled only when the response has at least one
					// member. Otherwise its block keeps its layout visibility.
					if (memberList != null && memberList.size() > 0) {// 用户贡献
						memberListView_layout.setVisibility(View.VISIBLE);
						contributionListView = (ListViewForScrollView) findViewById(R.id.contributionListView);
						RestaurantDetail_Contribution_Adapter adapter = new RestaurantDetail_Contribution_Adapter(
								context, memberList);
						contributionListView.setAdapter(adapter);

					}

					ArrayList<CommentBean> commentList = response
							.getCommentList();
					// A null comment list counts as zero, so the layout's no-comment view stays as
					// it is.
					int commentCount = 0;
					if (commentList != null)
						commentCount = commentList.size();

					// With comments, the placeholder is hidden and the list gets an adapter in
					// mode 1.
					if (commentCount > 0) {// 用户评论
						final LinearLayout userComment = (LinearLayout) findViewById(R.id.userComment);
						findViewById(R.id.noComment).setVisibility(View.GONE);
						commentListView = (ListViewForScrollView) findViewById(R.id.commentListView);
						commentListView.setVisibility(View.VISIBLE);
						CommentListViewAdapter adapter = new CommentListViewAdapter(
								context, commentList, 1);

						commentListView.setAdapter(adapter);

						// The "more" link depends on the server's total count, not on how many
						// comments were returned. A total of 4 turns it on even if only 3 rows are
						// listed.
						if (response.getCommentCount() > 3) {
							userComment.setClickable(true);
							findViewById(R.id.comment_btn).setVisibility(
									View.VISIBLE);
							userComment
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(context,
													RestaurantCommentActivity.class);
											intent.putExtra("id", id);
											intent.putExtra("fromwhere", "res");
											context.startActivity(intent);
										}
									});
						}
					}

					ArrayList<ArticleBean> articleList = response
							.getArticleList();
					int articleListCount = articleList.size();

					if (articleListCount > 0) {// 相关文章
						final LinearLayout relative_article_layout = (LinearLayout) findViewById(R.id.relative_article_layout);
						relative_article_layout.setVisibility(View.VISIBLE);
						final LinearLayout relative_article = (LinearLayout) findViewById(R.id.relative_article);
						// Just as with comments, the full list link appears only when the server's
						// article total exceeds 3. That list screen is opened without any
						// restaurant id.
						if (response.getArticleCount() > 3) {
							relative_article
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(context,
													Recommend_Article_List_Activity.class);
											context.startActivity(intent);
										}
									});

							findViewById(R.id.article_btn).setVisibility(
									View.VISIBLE);
						}
						ListViewForScrollView relative_article_ListView = (ListViewForScrollView) findViewById(R.id.relative_article_ListView);
						RecommendArticleAdapter adapter2 = new RecommendArticleAdapter(
								context, articleList, null);
						relative_article_ListView.setAdapter(adapter2);
						// The fourth callback argument is the row id that RecommendArticleAdapter
						// reports, and it is sent on as the article "id".
						relative_article_ListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long articleId) {
										Intent intent = new Intent();
										intent.setClass(context,
												Recommend_Article_Detail_Activity.class);

										intent.putExtra("id", articleId);
										context.startActivity(intent);
									}
								});
					}

					ArrayList<ScenicSpotsBean> nearScenicSpotsList = response
							.getNearScenicSpotsList();
					int nearScenicSpotsListCount = 0;
					if (nearScenicSpotsList != null)
						nearScenicSpotsListCount = nearScenicSpotsList.size();
					// Both nearby sections use the same horizontal list setup. The type argument,
					// 1 for spots and 2 for restaurants, decides how a tapped row is cast and
					// which screen opens.
					if (nearScenicSpotsListCount > 0) {
						LinearLayout near_spots_layout = (LinearLayout) findViewById(R.id.near_spots_layout);
						near_spots_layout.setVisibility(View.VISIBLE);
						MyRecycleView near_spot = (MyRecycleView) findViewById(R.id.near_spot);
						InitialNear(nearScenicSpotsList, near_spot, 1); // 附近景点
					}
					ArrayList<RestaurantBean> nearRestaurantList = response
							.getNearRestaurantList();
					int nearRestaurantListCount = 0;
					if (nearRestaurantList != null)
						nearRestaurantListCount = nearRestaurantList.size();
					if (nearRestaurantListCount > 0) {
						LinearLayout near_restaurant_layout = (LinearLayout) findViewById(R.id.near_restaurant_layout);
						near_restaurant_layout.setVisibility(View.VISIBLE);
						MyRecycleView near_restaurant = (MyRecycleView) findViewById(R.id.near_restaurant);
						InitialNear(nearRestaurantList, near_restaurant, 2); // 附近餐厅
					}

					int journalAccountNum = response.getJournalAccountNum(); // 用户贡献
					// The contribution entry is shown only when the server reports a positive
					// count, and it opens the contribution screen for this restaurant.
					if (journalAccountNum > 0) {
						final LinearLayout userContribute_layout = (LinearLayout) findViewById(R.id.userContribute_layout);
						userContribute_layout.setClickable(true);
						userContribute_layout.setVisibility(View.VISIBLE);
						userContribute_layout
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(context,
												RestaurantContributeActivity.class);
										intent.putExtra("id", id);
										intent.putExtra("fromwhere", "res");
										context.startActivity(intent);
									}
								});
					}
					// The divider is hidden only when all four lower sections, articles,
					// contributions, nearby spots and nearby restaurants, are empty. Comments and
					// contributors do not count here.
					if (articleListCount <= 0 && journalAccountNum <= 0
							&& nearScenicSpotsListCount <= 0
							&& nearRestaurantListCount <= 0) {
						ImageView div_image = (ImageView) findViewById(R.id.div_image);
						div_image.setVisibility(View.GONE);
					}

					// The icon follows the flag: icon_60_24 when collected, icon_60_23 when not.
					// collectListener swaps between the same two images.
					isCollect = resDetail.getIsCollect();
					if (isCollect)
						collectImage.setImageResource(R.drawable.icon_60_24);
					else
						collectImage.setImageResource(R.drawable.icon_60_23);
					// The collect handler is attached only after isCollect is set, so a tap before
					// the first response does nothing.
					findViewById(R.id.collect).setOnClickListener(
							collectListener);
					// The share title is taken from the title view, which already holds the
					// restaurant's ext name set above.
					findViewById(R.id.share)
							.setOnClickListener(
									new WechatShareListener(context, resDetail
											.getShareResUrl(), restaurantName
											.getText().toString(),
											imagePathSmall, resDetail));

					LinearLayout phone = (LinearLayout) findViewById(R.id.phone);
					final ArrayList<String> list = resDetail.getPhoneSet();
					// Adds a final entry to the server's phone list and copies it into an array
					// for the dialog. Two numbers give three items, where 0 and 1 dial and 2 only
					// closes the dialog.
					if (list != null) {
						list.add("取消");
						final String[] arr_item = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							arr_item[i] = list.get(i);
						}
						phone.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setItems(arr_item,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Every item except the appended last one dials that
												// number through ACTION_CALL, which places the call
												// directly rather than opening the dialer.
												if (which != list.size() - 1) {
													Intent intent = new Intent(
															Intent.ACTION_CALL,
															Uri.parse("tel:"
																	+ arr_item[which]));
													context.startActivity(intent);
												}
											}
										});
								AlertDialog dialog = builder.create();
								dialog.show();
							}
						});
					} else {
						// With no phone set, tapping the row only shows a short toast.
						phone.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Toast.makeText(context, "暂无电话信息",
										Toast.LENGTH_SHORT).show();
							}
						});

					}

					Button comment = (Button) findViewById(R.id.comment);
					comment.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Login is checked at click time. A signed-in user opens the
							// add-comment screen for a result, and anyone else is sent to the
							// login page.
							if (MyApp.userId != 0) {
								Intent intent = new Intent();
								intent.setClass(context,
										RestaurantAddCommentActivity.class);
								intent.putExtra("restaurantId", id);
								intent.putExtra("restaurantName",
										resDetail.getRestaurantName());
								// Request code 0. onActivityResult reacts only to result code 1.
								startActivityForResult(intent, 0);

							} else {
								Intent intent = new Intent();
								intent.setClass(context,
										More1_LoginRegisterActivity.class); // 登陆页面
								context.startActivity(intent);

							}
						}
					});

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

				}
			}
		};

		// On a network or parse error the dialog is closed and a generic message is shown. The
		// page keeps whatever it showed before.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		// GsonRequest parses the body into the home bean, and the queued request delivers it to
		// responseListener.
		GsonRequest<RestaurantDetailInformationHomeBean> gsonRequest = new GsonRequest<RestaurantDetailInformationHomeBean>(
				restaurantDetailUrl, RestaurantDetailInformationHomeBean.class,
				responseListener, errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Builds a horizontal list of nearby items. Callers pass spots with type 1 and restaurants
	 * with type 2, and the click handler relies on that pairing for its casts.
	 */
	protected void InitialNear(final ArrayList<?> list,
			RecyclerView near_recyclerView, final int type) { // 附近餐厅景点列表初始化
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		near_recyclerView.setLayoutManager(linearLayoutManager);
		Near_ResOrSpot_Adapter mAdapter = new Near_ResOrSpot_Adapter(context,
				list, type);
		mAdapter.setOnItemClickLitener(new Near_ResOrSpot_Adapter.MyOnItemClickLitener() {

			public void onItemClick(View view, int position) {
				Intent intent = new Intent();
				// Only types 1 and 2 are used in this class. Type 1 opens the spot detail with the
				// spot's id, and type 2 opens this same activity with the restaurant's id.
				switch (type) {
				case 1:
					ScenicSpotsBean bean = (ScenicSpotsBean) list
							.get(position);
					intent.setClass(context, SpotDetailInformationActivity.class);
					intent.putExtra("id", bean.getId());

					break;
				case 2:
					RestaurantBean resBean = (RestaurantBean) list
							.get(position);
					intent.setClass(context,
							RestaurantDetailInformationActivity.class);
					intent.putExtra("id", resBean.getRestaurantId());

					break;
				default:
					break;
				}
				context.startActivity(intent);
			}
		});
		near_recyclerView.setAdapter(mAdapter);
	}

	/**
	 * False until the first response sets it from the server. After that, only a successful
	 * collect reply changes it.
	 */
	boolean isCollect;

	View.OnClickListener collectListener = new View.OnClickListener() { // 收藏

		public void onClick(View v) {

			// Without a signed-in member, the click opens the login page and no request is made.
			if (MyApp.userId != 0) {
				// The icon switches before the server replies. isCollect flips only when a success
				// body parses as JSON with a "message" field. A parse error or a failure response
				// leaves the flag as it was and switches the icon back.
				if (isCollect) {
					collectImage.setImageResource(R.drawable.icon_60_23);
					// A new client is created for each click, and the reply callback updates
					// isCollect and the icon.
					AsyncHttpClient client = new AsyncHttpClient();
					AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject jsonObject = new JSONObject(
										new String(responseBody));
								String message = jsonObject.getString("message");

								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								isCollect = false;

							} catch (JSONException e) {
								collectImage.setImageResource(R.drawable.icon_60_24);
								e.printStackTrace();
							}

						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							collectImage.setImageResource(R.drawable.icon_60_24);
							Toast.makeText(context, "取消收藏失败",
									Toast.LENGTH_SHORT).show();
						}
					};
					RequestParams params = new RequestParams();
					// Both calls send the same two fields, refId set to this restaurant's id and
					// memberId set to the current user id.
					params.put("refId", id);
					params.put("memberId", MyApp.userId);
					client.post(cancelCollectUrl, params, handler);

				} else {
					collectImage.setImageResource(R.drawable.icon_60_24);
					AsyncHttpClient client = new AsyncHttpClient();
					// This is the same flow as cancelling, with the flag, icon and failure text
					// reversed.
					AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject jsonObject = new JSONObject(
										new String(responseBody));
								String message = jsonObject.getString("message");

								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								isCollect = true;

							} catch (JSONException e) {
								collectImage.setImageResource(R.drawable.icon_60_23);
								e.printStackTrace();
							}

						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							collectImage.setImageResource(R.drawable.icon_60_23);
							Toast.makeText(context, "添加收藏失败",
									Toast.LENGTH_SHORT).show();
						}
					};
					RequestParams params = new RequestParams();
					params.put("refId", id);
					params.put("memberId", MyApp.userId);
					client.post(addCollectUrl, params, handler);

				}
			} else {
				Intent intent = new Intent();
				intent.setClass(context, More1_LoginRegisterActivity.class); // 登陆页面
				context.startActivity(intent);
			}
		}

	};

	/**
	 * Fills the photo strip with a horizontal gallery. Tapping a photo opens the full-screen
	 * browser with the whole list and the tapped position as the starting index.
	 */
	protected void InitialShowImageAdapter(final ArrayList<String> photoList) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		restaurantdetailImgShow.setLayoutManager(linearLayoutManager);
		GalleryAdapter mAdapter = new GalleryAdapter(context, photoList, 3);
		mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

			public void onItemClick(View view, int position) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("list", photoList);
				intent.putExtra("index", position);
				intent.setClass(context, BrowseImageActivity.class);
				context.startActivity(intent);
			}
		});
		restaurantdetailImgShow.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses the result code, not the request code. Only 1 is acted on, and that is
		// the code the add-comment screen is expected to return.
		switch (resultCode) {

		case 1:
			String result = data.getStringExtra("message");
			// The child's message is toasted unless it equals the no-notify marker. Either way,
			// the page then reloads.
			if (!result.equals("不通知")) { // 选择不通知则直接刷新界面
				Toast.makeText(context, data.getStringExtra("message"),
						Toast.LENGTH_SHORT).show();
			}
			// The reload reuses the URL from onCreate. The feature tag layout is cleared first,
			// and the other sections get new adapters and listeners.
			linkInternet(this);

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
