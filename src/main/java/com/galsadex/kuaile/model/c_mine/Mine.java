/*
 * Builds the profile page of the main pager from static state. initMine looks up that page's
 * views, wires the account, feedback, photo and settings clicks, and publishes the photo and
 * nickname views through MyApp. It then calls linkNet with a member-info URL. linkNet's Volley
 * response fills in the images, nickname, marks and counters, and attaches the remaining click
 * handlers. All fields are static, so initMine must run before linkNet or the listeners use
 * context or pager, and each call to initMine replaces the views and context from the previous
 * one.
 */
package com.galsadex.kuaile.model.c_mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.MainActivity;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MarkBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.bean.Mine_Bean;
import com.galsadex.kuaile.listener.GetPictureListenerForOnePicture;
import com.galsadex.kuaile.model.a_near.RestaurantCommentActivity;
import com.galsadex.kuaile.model.a_near.RestaurantContributeActivity;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.model.d_more.MyAccountActivity;
import com.galsadex.kuaile.model.e_instance.Instance_Message_Detail;
import com.galsadex.kuaile.util.AddDesignationUtil;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class Mine {
	/**
	 * Assigned in initMine; every listener in this class starts its activity from this context.
	 */
	static Context context;
	public static TextView commentNum, photoNum, kCoin,
			integral;
	public static LinearLayout opinionfeedback, setting, myAccount, designation;
	static List<View> views;
	static Button nickname;
	static View pager;
	static CircleNetworkImageView photo;

	public static void initMine(Context context, List<View> views,
			MainActivity mainactivity) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set(Fields.SCREEN_NAME, "[Android]Mine");
		easyTracker.send(MapBuilder.createAppView().build());
		MyApp.mineHaveRun = true;
		// The profile is the fifth page, at index 4, so views must hold at least five pages or get
		// throws IndexOutOfBoundsException.
		pager = views.get(4);
		photo = (CircleNetworkImageView) pager.findViewById(R.id.photo);
		nickname = (Button) pager.findViewById(R.id.nickname);
		commentNum = (TextView) pager.findViewById(R.id.commentNum);
		photoNum = (TextView) pager.findViewById(R.id.photoNum);
		integral = (TextView) pager.findViewById(R.id.integral);
		kCoin = (TextView) pager.findViewById(R.id.kCoin);
		opinionfeedback = (LinearLayout) pager.findViewById(R.id.opinionfeedback);
		designation = (LinearLayout) pager.findViewById(R.id.designation);
		setting = (LinearLayout) pager.findViewById(R.id.setting);
		myAccount = (LinearLayout) pager.findViewById(R.id.myAccount);
		Mine.context = context;
		Mine.views = views;
		
		myAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MyAccountActivity.class);
				// The screen is started through MainActivity with request code 1, so its result is
				// delivered to MainActivity rather than to this class.
				mainactivity.startActivityForResult(intent, 1);
			}
		});
		opinionfeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the conversation target and passes it to the message detail screen as the
				// Serializable "mainmessage" extra, with a fixed id and type.
				MainMessageBean messagebean = new MainMessageBean();
				messagebean.setPersonalName("示例工作室");
				messagebean.setPersonalId(1);
				messagebean.setPersonalType(10);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("mainmessage", messagebean);
				intent.setClass(context, Instance_Message_Detail.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		photo.setOnClickListener(new GetPictureListenerForOnePicture(context, mainactivity));

		// Both MyApp fields point at the same view, so writing through either one changes the
		// single image on this page.
		MyApp.mineAccountPhoto = photo;
		MyApp.minePhoto = photo;
		MyApp.mineNickname = nickname;
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = context
						.getSharedPreferences("user", Context.MODE_PRIVATE);

				// The value -1 means no stored id, in which case MyApp.userId keeps its current
				// value before settings opens.
				long userId = preferences.getLong("userId", -1);
				if (userId != -1) {
					MyApp.userId = userId;
				}
				Intent intent = new Intent();
				intent.setClass(context, SettingActivity.class);
				context.startActivity(intent);
			}
		});
		// The member id and coordinates are read once, when the URL is built, so a later login or
		// location change needs a new linkNet call with a rebuilt URL.
		String url = MyApp.IPPathV5 + "member/info?key=YOUR_API_KEY&"
				+ "memberId=" + MyApp.userId
				+ "&lat=" + MyLatLon.latitude(context) + "&lng=" + MyLatLon.longitude(context);
		linkNet(url);
	}

	public static void linkNet(String url) {
		Listener<Mine_Bean> listener = new Listener<Mine_Bean>() {

			@SuppressLint("InflateParams")
			@Override
			public void onResponse(final Mine_Bean response) {
				// The dialog is dismissed on both the success and the error path, so it does not
				// stay on screen whichever way the request ends.
				if (MyApp.mineProgressDialog != null) {
					MyApp.mineProgressDialog.dismiss();
				}
				// A statusCode of 0 or less counts as failure: no handlers are wired and only the
				// generic error toast is shown.
				if (response.getStatusCode() > 0) {
					// Each successful response sets these listeners again, and a new
					// setOnClickListener replaces the old one instead of stacking.
					pager.findViewById(R.id.comment).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, RestaurantCommentActivity.class);
							intent.putExtra("fromwhere", "mine");
							context.startActivity(intent);
						}
					});
					pager.findViewById(R.id.myCollect).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, MyCollectActivity.class);
							context.startActivity(intent);
						}
					});
					pager.findViewById(R.id.contribute).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("fromwhere", "mine");
							intent.setClass(context, RestaurantContributeActivity.class);
							context.startActivity(intent);
						}
					});
					NetworkImageView title_Imge = (NetworkImageView) pager
							.findViewById(R.id.backgroud_title);
					title_Imge.setImageUrl(GetImagePath.getImagePath(response.getCityPhoto(), 0, 0),
							RequestManager.getImageLoader());
					MemberInfo_Bean memberInfo = response.getMemberInfo();
					// Without memberInfo the images of the member, the nickname and the counters
					// keep their previous contents, but the logout handler is still attached
					// below.
					if (memberInfo != null) {
						photo.setImageUrl(GetImagePath.getImagePath(memberInfo.getPhoto(), 0, 0),
								RequestManager.getImageLoader());
						nickname.setText(memberInfo.getNickName());

						ArrayList<MarkBean> markList = memberInfo.getMarkList();
						// only add the marks once
						if (designation.getChildCount() < markList.size()) {
							new AddDesignationUtil().add(context, designation, markList);
						}

						int countComment = memberInfo.getCommentNum();
						commentNum.setText(countComment + "");
						// A count of zero leaves no new listener, but a listener attached by an
						// earlier refresh stays in place.
						if (countComment > 0) {
							commentNum.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.setClass(context, RestaurantCommentActivity.class);
									intent.putExtra("fromwhere", "mine");
									context.startActivity(intent);
								}
							});
						}

						int countPhoto = memberInfo.getPhotoNum();
						photoNum.setText(countPhoto + "");
						if (countPhoto > 0) {
							photoNum.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent();
									intent.setClass(context, PhotosGridActivity.class);
									context.startActivity(intent);
								}
							});
						}

						// The same int cast is used for the zero check and for the displayed text,
						// so both work from the same value.
						int totalIntegral = (int) memberInfo.getIntegral();
						integral.setText(((int) memberInfo.getIntegral()) + "");
						if (totalIntegral > 0) {
							integral.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("fromwhere", "mine");
									intent.setClass(context, RestaurantContributeActivity.class);
									context.startActivity(intent);
								}
							});
						}
						kCoin.setText(((int) memberInfo.getkCoin()) + "");
					}
					// The logout option is wired only after a response with a positive statusCode.
					pager.findViewById(R.id.exitLogin).setOnClickListener(
							exitLoginListener);
				} else {
					Toast.makeText(context,
							MyApp.error_hand,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.mineProgressDialog != null) {
					MyApp.mineProgressDialog.dismiss();
				}
				Toast.makeText(context,
						MyApp.error_hand,
						Toast.LENGTH_SHORT).show();
			}
		};
		// GsonRequest parses the response into Mine_Bean for listener, and any Volley error goes
		// to errorListener; RequestManager queues it with context.
		GsonRequest<Mine_Bean> gsonRequest = new GsonRequest<Mine_Bean>(url, Mine_Bean.class, listener,
				errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

	static OnClickListener exitLoginListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Builder builder = new AlertDialog.Builder(
					MyApp.mainContext);
			builder.setItems(R.array.loginExit,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// first item logs the user out and clears the stored user data
							case 0:
								// The in-memory login state is reset and the "user" preferences
								// are cleared, so the stored userId that the settings click reads
								// back is also removed; commit() writes synchronously.
								MyApp.isLogin = false;
								MyApp.userId = 0;
								MyApp.instanceHaveRun = false;
								SharedPreferences preferences = context.getSharedPreferences("user",
										Context.MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.clear();
								editor.commit();
								// This runs whatever click handler is attached to
								// MyApp.discover_relative, as if the user had tapped it.
								MyApp.discover_relative.performClick();
								break;

							default:
								break;
							}
						}
					});
			builder.create().show();
		}
	};

	static OnItemClickListener listViewItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			// The adapter's row id is passed as the "id" extra to the detail screen.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};
}
