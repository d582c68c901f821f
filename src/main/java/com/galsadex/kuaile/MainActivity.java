/*
 * Runs the app's main screen: five pages in a swipe pager (indexes 0 discover, 1 near, 2 instant
 * messages, 3 recommended articles, 4 mine) with a bottom menu whose child index matches the page
 * index. onCreate restores a cached login, inflates the pages, publishes views and widgets through
 * static MyApp fields, shows a three-second start image, starts the message service, and requests
 * the current location. Selecting a page creates its controller on first use and shows a progress
 * dialog that a Timer dismisses after a timeout. onResume binds to the message service for
 * new-message callbacks and onPause unbinds; onActivityResult handles avatar upload and page
 * refreshes by request code.
 */
package com.galsadex.kuaile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.upload.RequestMap;
import com.android.http.upload.UploadRequestManager;
import com.galsadex.kuaile.adapter.MainPagerAdapter;
import com.galsadex.kuaile.autoupdate.AppUpdateInterface;
import com.galsadex.kuaile.autoupdate.AppUpdateService;
import com.galsadex.kuaile.autoupdate.internal.ResponseParser;
import com.galsadex.kuaile.listener.AddOnClickListener;
import com.galsadex.kuaile.model.a_near.Near;
import com.galsadex.kuaile.model.b_discover.Discover;
import com.galsadex.kuaile.model.b_dissertation.Recommend;
import com.galsadex.kuaile.model.c_mine.Mine;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.model.e_instance.Instance_Message_Home;
import com.galsadex.kuaile.model.e_instance.Instance_Message_Service;
import com.galsadex.kuaile.model.e_instance.Instance_Message_UpdateUI_Interface;
import com.galsadex.kuaile.util.BitmapDrawableByteInputStream;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.GetLoginKeyAndLink;
import com.galsadex.kuaile.util.ViewPageForbiddenScrollToRight;
import com.galsadex.kuaile.util.location.ILocationManager;
import com.galsadex.kuaile.util.location.LocationResult;
import com.galsadex.kuaile.util.pulldownscrollview.PullDownElasticImp;
import com.galsadex.kuaile.util.pulldownscrollview.PullDownScrollView;
import com.galsadex.kuaile.util.swipelistview.SwipeMenuListView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the pull-down refresh listener itself so onRefresh below can reload the near page;
 * the recommended page gets its own anonymous listener in onCreate.
 */
@SuppressLint("InflateParams") public class MainActivity extends Activity implements PullDownScrollView.RefreshListener {
	// page_img页面底部的菜单
	ImageView page_img_0, page_img_1, page_img_2, page_img_3, page_img_4;
	// page_txt页面底部的菜单文字
	TextView page_txt_0, page_txt_1, page_txt_2, page_txt_3, page_txt_4;
	// 用于动态添加viewpager子组件的List
	private List<View> views;
	// viewPager控件
	private ViewPageForbiddenScrollToRight viewPager;
	// 用于记录viewpager更新时选定页
	int[] tp = new int[2];
	// 用于记录最后一次更换的viewPager
	private int lastId = 0;
	// 用于记录viewPager子组件
	private int[] viewIds;
	// 底部菜单布局
	private LinearLayout bottomLayout;
	// 应用版本更新的类
	AppUpdateInterface appUpdate;
	// 应用版本检查路径
	final static String updateUrl = MyApp.IPPathV3
			+ "Android/Version?key=YOUR_API_KEY";
	// 头像上传路径
	String url = MyApp.IPPath + "member/portrait/edit?key=YOUR_API_KEY";
	// 上下文
	public Context context;
	// 记录是否退出
	boolean exitRightNow;
	// 启动页面
	ImageView startPage;
	// 聊天按钮
	Button chat_btn;
	// 底部某个页面被选中时显示的染色
	Drawable drawableTop;
	// 获取当前的位置
	LocationManager locationManager;
	/**
	 * Receives location results; created in onCreate with the near controller and reused by
	 * onRefresh for every later request.
	 */
	LocationResult locationResult;
	/**
	 * Issues location requests into locationResult, both at startup and on each near-page
	 * pull-down.
	 */
	ILocationManager myLocationManager;
	// 需要实例化的界面
	Discover discover;
	/**
	 * Page controllers are created at most once each: in onCreate (discover, near) or on first
	 * selection of their page.
	 */
	Near near;
	Recommend dissertation;
	Instance_Message_Home instance;
	/**
	 * Found in the page-2 layout during inflation and later handed to the instant-message
	 * controller.
	 */
	SwipeMenuListView menulistView;
	LinearLayout openLocationTextView;

	// 个人中心聊天消息提起光标
	ImageView ishagenewmessage_img;
	// 发送消息服务
	Instance_Message_Service myService;

	/**
	 * Order matters: initViewPager must run before the pull-down lookups, because those read
	 * MyApp.views, which initViewPager fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 本类上下文(供其他类使用)
		context = MainActivity.this;
		// 静态引用
		MyApp.mainContext = MainActivity.this;
		// 初始化底部菜单图标
		page_img_0 = (ImageView) findViewById(R.id.img_0);
		// 发现界面默认显示
		page_img_0.setEnabled(false);
		page_img_1 = (ImageView) findViewById(R.id.img_1);
		page_img_2 = (ImageView) findViewById(R.id.img_2);
		page_img_3 = (ImageView) findViewById(R.id.img_3);
		page_img_4 = (ImageView) findViewById(R.id.img_4);
		// 初始化界面文字
		page_txt_0 = (TextView) findViewById(R.id.txt_0);
		// 发现界面默认显示
		page_txt_0.setEnabled(false);
		page_txt_1 = (TextView) findViewById(R.id.txt_1);
		page_txt_2 = (TextView) findViewById(R.id.txt_2);
		page_txt_3 = (TextView) findViewById(R.id.txt_3);
		page_txt_4 = (TextView) findViewById(R.id.txt_4);

		// 标题头上刚开始是否有提醒消息光标
		ishagenewmessage_img = (ImageView) findViewById(R.id.ishagenewmessage_img);
		// The new-message badge stays hidden until the message service reports unread messages
		// through UpdateUI_MainActivity.
		ishagenewmessage_img.setVisibility(View.GONE);
		// 刚进入主控制页面就开启服务
		startService(new Intent(this, Instance_Message_Service.class));
		// onResume and onPause call this object without a null check.
		appUpdate = AppUpdateService.getAppUpdate(MainActivity.this);

		// 起始页面
		startPage = (ImageView) findViewById(R.id.startPage);
		// 把它保存到类中(供其他类使用)
		MyApp.startPage = startPage;
		// 记录本activity
		MyApp.addActivity(MainActivity.this);
		// 判断是否有登录的缓存
		IsExistCach();
		// 初始化各个页面
		initViewPager();

		// 下拉刷新(附近信息的刷新)
		mPullDownScrollView = (PullDownScrollView) MyApp.views.get(1)
				.findViewById(R.id.refresh_root);
		// Index 1 in MyApp.views is the near page, so this is the near page's pull-down container.
		MyApp.mPullDownScrollView = mPullDownScrollView;
		// Pulling down the near page calls this activity's onRefresh.
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));

		// 下拉刷新(推荐文章的样式与刷新)
		mRecommandRefresh_root = (PullDownScrollView) MyApp.views.get(3)
				.findViewById(R.id.recommand_refresh_root);
		// Index 3 is the recommended-articles page.
		MyApp.recommandPullDownScrollView = mRecommandRefresh_root;
		mRecommandRefresh_root
				.setRefreshListener(new PullDownScrollView.RefreshListener() {
					@Override
					public void onRefresh(PullDownScrollView view) {
						// dissertation is only created when page 3 is first selected, so pulling
						// down before that does nothing.
						if (dissertation != null) {
							dissertation.setData();
						}
					}
				});
		mRecommandRefresh_root.setPullDownElastic(new PullDownElasticImp(this));

		// 判断是否从微信分享返回的
		boolean fromWechatShare = context.getSharedPreferences(
				"fromWechatShare", Context.MODE_PRIVATE).getBoolean(
				"fromWechatShare", false);
		// 是返回的就不启动页面了
		if (!fromWechatShare) {
			// Waits three seconds off the UI thread, then onPostExecute, which runs on the UI
			// thread, hides the start image.
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					try {
						// 进入的时经典的3秒钟等待
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {

					// 消除起始页面
					if (MainActivity.this.startPage != null) {
						MainActivity.this.startPage.setVisibility(View.GONE);
						// 如果第一个页面没有运行的话
						if (!MyApp.discoverHaveRun) {
							// 那么显示加载窗
							MyApp.discoverProgressDialog = ProgressDialog.show(
									context, null, MyApp.in_hand);
							// The dialog can be cancelled by the user; otherwise the Timer below
							// dismisses it.
							MyApp.discoverProgressDialog.setCancelable(true);
							// 10秒之后自动消除
							final Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									// 消除窗口
									if (MyApp.discoverProgressDialog != null) {
										MyApp.discoverProgressDialog.dismiss();
									}
									timer.cancel();
								}
							};
							// Fires once after 10000 ms; the task cancels its own Timer so the
							// timer thread ends.
							timer.schedule(task, 10000);
						}
					}
					// (应用的更新检测,每次登录程序判断一次)
					if (appUpdate != null && MyApp.updateFirstLogin) {
						// updateFirstLogin is cleared after the first check, so the version check
						// runs once per process, not once per splash.
						appUpdate.checkLatestVersion(updateUrl,
								new ResponseParser());
						MyApp.updateFirstLogin = false;
					}
				}
			}.execute();
		} else {
			// 从分享返回:起始页面不显示,标记只用这一次
			startPage.setVisibility(View.GONE);
			// Resetting the flag makes the next normal launch show the start image again.
			context.getSharedPreferences("fromWechatShare", Context.MODE_PRIVATE).edit()
					.putBoolean("fromWechatShare", false).commit();
		}

		// Page 0 is the default page, so discover is created and started here; onPageSelected only
		// creates it if it is still null.
		if (discover == null) {
			discover = new Discover(context, views.get(0), MainActivity.this);
			discover.initDiscover();
		}

		// 附近信息的更新类

		View nearPager = views.get(1);
		if (near == null) {
			// The near controller must exist before LocationResult is built below, since it is
			// passed into it.
			near = new Near(MainActivity.this, nearPager);
		}

		// Finds the same view that initViewPager already stored in MyApp.openLocationTextView and
		// stores it again.
		openLocationTextView = (LinearLayout) nearPager
				.findViewById(R.id.openLocationTextView);
		MyApp.openLocationTextView = openLocationTextView;
		// 是否打开定位
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Provider state is read only once here; the page-1 branch of onPageSelected relies on
		// these two flags.
		MyApp.gpsEnable = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		MyApp.networkEnable = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

		// 获取并保存当前的地理位置信息
		locationResult = new LocationResult(context, near);
		// 获取当前的地理位置信息(此方法调用之后，结果会在LocationResult中显示)
		myLocationManager = new ILocationManager(context);
		// The result is delivered through the LocationResult callback, not returned here.
		myLocationManager.requestCurrentLocation(locationResult);
	}

	// 判断是否有登录的缓存
	private void IsExistCach() {
		// 用户登录数据
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		// A missing entry yields -1, and only a positive id counts as a cached login.
		long userId = sharedPreferences.getLong("userId", -1);
		if (userId > 0) {
			MyApp.isLogin = true;
			MyApp.userId = userId;
			// Fetches the login key and uuid; getResult copies them into MyApp when the result
			// arrives.
			new GetLoginKeyAndLink(context) {
				@Override
				public void getResult() {
					MyApp.loginKey = loginKey;
					MyApp.uuid = myUUID;
				}
			}.connect();
		}
	}

	// 用户界面数据配置
	private void initViewPager() {
		// The order of these layouts defines the page indexes, and it must match the order of the
		// bottom menu children, because both the page listener and the menu tags use the same
		// index.
		viewIds = new int[] { R.layout.pager_c_discover,
				R.layout.pager_a_near, R.layout.pager_e_instance_message,
				R.layout.pager_b_dissertation, R.layout.pager_d_mine };
		viewPager = (ViewPageForbiddenScrollToRight) findViewById(R.id.viewPager);
		// 把它保存到静态类中(供其他类使用)
		MyApp.viewPager = viewPager;
		views = new ArrayList<View>();
		// 添加现有视图组件
		for (int i = 0; i < viewIds.length; i++) {
			// Inflated with no parent; MainPagerAdapter receives the finished views.
			View v = LayoutInflater.from(context).inflate(viewIds[i], null);
			// Only the near page wires up the publish button, the open-location prompt and its
			// settings link.
			if (i == 1) {
				// 发布
				v.findViewById(R.id.add).setOnClickListener(
						new AddOnClickListener(context, false, 0));
				MyApp.openLocationTextView = (LinearLayout) v
						.findViewById(R.id.openLocationTextView);
				MyApp.nearLayout = (LinearLayout) v
						.findViewById(R.id.nearLayout);
				v.findViewById(R.id.openLocation).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the system location settings; onActivityResult has no
								// branch for request code 10, so returning from settings triggers
								// no reload here.
								startActivityForResult(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS),
										10);
							}
						});
			} else if (i == 2) {
				// Keeps the swipe list from the message page for the controller built on first
				// selection of page 2.
				menulistView = (SwipeMenuListView) v
						.findViewById(R.id.menulistView);
			}
			views.add(v);
		}
		// 把它保存到静态类中(供其他类使用)
		MyApp.views = views;
		viewPager.setAdapter(new MainPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only page 0 updates tp: the old tp[1] moves to tp[0] and tp[1] becomes 0.
				if (position == 0) {
					// 推荐分享界面返回时操作用的记录顺序
					tp[0] = tp[1];
					tp[1] = position;
				}
				// Disables the newly selected menu child and re-enables the previous one; for
				// example, going from 0 to 3 disables child 3, enables child 0 and sets lastId to
				// 3.
				bottomLayout.getChildAt(position).setEnabled(false);
				bottomLayout.getChildAt(lastId).setEnabled(true);
				lastId = position;
				if (position == 0) {
					if (discover == null) {
						discover = new Discover(context, views.get(0),
								MainActivity.this);
					}
					// With no logged-in user, the new-message badge is hidden whenever the
					// discover page is shown.
					if (MyApp.userId <= 0) {
						ishagenewmessage_img.setVisibility(View.GONE);
					}

					// With no data yet, the page runs its full initialization behind a dialog;
					// otherwise it only refreshes the restaurant data.
					if (!MyApp.discoverHaveData) {
						MyApp.discoverProgressDialog = ProgressDialog.show(
								context, null,
								MyApp.in_hand);
						MyApp.discoverProgressDialog.setCancelable(true);
						// 10秒之后自动消除
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// 消除窗口
								if (MyApp.discoverProgressDialog != null) {
									MyApp.discoverProgressDialog.dismiss();
								}
								timer.cancel();
							}
						};
						timer.schedule(task, 10000);
						discover.initDiscover();
					} else {
						discover.linkInternetForRestaurant();
					}
				}
				if (position == 1) {
					View nearPager = views.get(1);
					if (near == null) {
						near = new Near(MainActivity.this, nearPager);
					}
					// When neither GPS nor network location was enabled at startup, the page list
					// is hidden and the prompt to open location is shown.
					if (!MyApp.gpsEnable && !MyApp.networkEnable) {
						if (MyApp.nearLayout != null) {
							MyApp.nearLayout.setVisibility(View.GONE);
						}
						if (MyApp.openLocationTextView != null) {
							MyApp.openLocationTextView.setVisibility(View.VISIBLE);
						}
					} else {
						// Loads near data only on the first visit; later reloads come from
						// pull-down refresh.
						if (!MyApp.nearHaveRun) {
							// Coordinates come from shared preferences with "0" as the default
							// when none are stored.
							String latitude = MyApp.sharedPreferences
									.getString("latitude", "0");
							String longitude = MyApp.sharedPreferences
									.getString("longitude", "0");
							String url = MyApp.IPPathV3
									+ "member/nearby/info?key=YOUR_API_KEY&lng="
									+ longitude + "&lat=" + latitude + "&memberId="
									+ MyApp.userId;
							// 如果为空就按原始地址进行
							if (latitude == "0" && longitude == "0") {
								MyApp.openLocationTextView
										.setVisibility(View.VISIBLE);
								MyApp.nearLayout.setVisibility(View.GONE);
							} else {
								MyApp.openLocationTextView
										.setVisibility(View.GONE);
								MyApp.nearLayout.setVisibility(View.VISIBLE);
								// 显示加载窗
								MyApp.nearProgressDialog = ProgressDialog.show(
										context, null,
										MyApp.location_Str);
								// The near dialog has a 20000 ms timeout, twice the 10000 ms used
								// for the other pages.
								near.initNear(url);
								// 20秒之后自动消除
								final Timer timer = new Timer();
								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										// 消除窗口
										if (MyApp.nearProgressDialog != null) {
											MyApp.nearProgressDialog.dismiss();
										}
										timer.cancel();
									}
								};
								timer.schedule(task, 20000);
							}
						}
					}
				}
				if (position == 2) {
					// Needs menulistView, which initViewPager found while inflating page 2.
					if (instance == null) {
						instance = new Instance_Message_Home(context,
								views.get(2), menulistView, MainActivity.this);
					}
					// First visit runs Initial behind a dialog; later visits only refresh the
					// messages.
					if (!MyApp.instanceHaveRun) {
						MyApp.instanceProgressDialog = ProgressDialog.show(
								context, null,
								MyApp.in_hand);
						MyApp.instanceProgressDialog.setCancelable(true);
						instance.Initial();
						// 10秒之后自动消除
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// 消除窗口
								if (MyApp.instanceProgressDialog != null) {
									MyApp.instanceProgressDialog.dismiss();
								}
								timer.cancel();
							}
						};
						timer.schedule(task, 10000);
					}else{
						instance.RefreshInstanceMessage();
					}
				}
				if (position == 3) {
					// Restores the recommended page's scroll position to the stored
					// MyApp.dissertationY.
					if (MyApp.myRecommendedScrollView != null) {
						MyApp.myRecommendedScrollView.scrollTo(0,
								MyApp.dissertationY);
					}
					if (dissertation == null) {
						dissertation = new Recommend(context, views.get(3));
					}
					// 如果第一个页面没有运行的话
					if (!MyApp.dissertationHaveRun) {
						// 那么显示加载窗
						MyApp.dissertationProgressDialog = ProgressDialog
								.show(context, null,
										MyApp.in_hand);
						MyApp.dissertationProgressDialog.setCancelable(true);
						// 10秒之后自动消除
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// 消除窗口
								if (MyApp.dissertationProgressDialog != null) {
									MyApp.dissertationProgressDialog.dismiss();
								}
								timer.cancel();
							}
						};
						timer.schedule(task, 10000);
					}
					if (!MyApp.dissertationHaveData) {
						dissertation.setData();
					}
				}
				if (position == 4) {
					// Mine.initMine runs on every visit; the first visit only adds the progress
					// dialog.
					if (!MyApp.mineHaveRun) {
						MyApp.mineProgressDialog = ProgressDialog.show(context,
								null,
								MyApp.in_hand);
						MyApp.mineProgressDialog.setCancelable(true);
						Mine.initMine(context, MyApp.views, MainActivity.this);
						// 10秒之后自动消除
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// 消除窗口
								if (MyApp.mineProgressDialog != null) {
									MyApp.mineProgressDialog.dismiss();
								}
								timer.cancel();
							}
						};
						timer.schedule(task, 10000);
					} else {
						Mine.initMine(context, MyApp.views, MainActivity.this);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Assigned after the page listener is registered; the listener reads bottomLayout only
		// when a page changes.
		bottomLayout = (LinearLayout) findViewById(R.id.button_layout);
		int buttonCount = bottomLayout.getChildCount();
		// Each menu child gets its index as a tag, which buttonClickListener reads back as the
		// page to show.
		for (int i = 0; i < buttonCount; i++) {
			RelativeLayout relayout = (RelativeLayout) bottomLayout
					.getChildAt(i);
			// Children 2 and 0 are also published in MyApp for use outside this activity.
			if (i == 2) {
				MyApp.instance_messageRelative = relayout;
			} else if (i == 0) {
				MyApp.discover_relative = relayout;
			}
			relayout.setOnClickListener(buttonClickListener);
			relayout.setTag(i);
		}
	}

	/**
	 * @Description:更换界面
	 */
	public void ChangePageUI(int tage) {
		// 更换底部菜单页面
		switch (tage) {
		// 发现
		case 0:
			// Each case disables only the chosen tab's icon and text and enables the other four;
			// every view is null-checked before use.
			if (page_img_0 != null) {
				page_img_0.setEnabled(false);
			}
			if (page_img_1 != null) {
				page_img_1.setEnabled(true);
			}
			if (page_img_2 != null) {
				page_img_2.setEnabled(true);
			}
			if (page_img_3 != null) {
				page_img_3.setEnabled(true);
			}
			if (page_img_4 != null) {
				page_img_4.setEnabled(true);
			}
			if (page_txt_0 != null) {
				page_txt_0.setEnabled(false);
			}
			if (page_txt_1 != null) {
				page_txt_1.setEnabled(true);
			}
			if (page_txt_2 != null) {
				page_txt_2.setEnabled(true);
			}
			if (page_txt_3 != null) {
				page_txt_3.setEnabled(true);
			}
			if (page_txt_4 != null) {
				page_txt_4.setEnabled(true);
			}
			break;
		// 附近
		case 1:
			if (page_img_0 != null) {
				page_img_0.setEnabled(true);
			}
			if (page_img_1 != null) {
				page_img_1.setEnabled(false);
			}
			if (page_img_2 != null) {
				page_img_2.setEnabled(true);
			}
			if (page_img_3 != null) {
				page_img_3.setEnabled(true);
			}
			if (page_img_4 != null) {
				page_img_4.setEnabled(true);
			}
			if (page_txt_0 != null) {
				page_txt_0.setEnabled(true);
			}
			if (page_txt_1 != null) {
				page_txt_1.setEnabled(false);
			}
			if (page_txt_2 != null) {
				page_txt_2.setEnabled(true);
			}
			if (page_txt_3 != null) {
				page_txt_3.setEnabled(true);
			}
			if (page_txt_4 != null) {
				page_txt_4.setEnabled(true);
			}
			break;
		// 即时消息
		case 2:
			if (page_img_0 != null) {
				page_img_0.setEnabled(true);
			}
			if (page_img_1 != null) {
				page_img_1.setEnabled(true);
			}
			if (page_img_2 != null) {
				page_img_2.setEnabled(false);
			}
			if (page_img_3 != null) {
				page_img_3.setEnabled(true);
			}
			if (page_img_4 != null) {
				page_img_4.setEnabled(true);
			}
			if (page_txt_0 != null) {
				page_txt_0.setEnabled(true);
			}
			if (page_txt_1 != null) {
				page_txt_1.setEnabled(true);
			}
			if (page_txt_2 != null) {
				page_txt_2.setEnabled(false);
			}
			if (page_txt_3 != null) {
				page_txt_3.setEnabled(true);
			}
			if (page_txt_4 != null) {
				page_txt_4.setEnabled(true);
			}
			break;
		// 推荐文章
		case 3:
			if (page_img_0 != null) {
				page_img_0.setEnabled(true);
			}
			if (page_img_1 != null) {
				page_img_1.setEnabled(true);
			}
			if (page_img_2 != null) {
				page_img_2.setEnabled(true);
			}
			if (page_img_3 != null) {
				page_img_3.setEnabled(false);
			}
			if (page_img_4 != null) {
				page_img_4.setEnabled(true);
			}
			if (page_txt_0 != null) {
				page_txt_0.setEnabled(true);
			}
			if (page_txt_1 != null) {
				page_txt_1.setEnabled(true);
			}
			if (page_txt_2 != null) {
				page_txt_2.setEnabled(true);
			}
			if (page_txt_3 != null) {
				page_txt_3.setEnabled(false);
			}
			if (page_txt_4 != null) {
				page_txt_4.setEnabled(true);
			}
			break;
		// 个人
		case 4:
			if (page_img_0 != null) {
				page_img_0.setEnabled(true);
			}
			if (page_img_1 != null) {
				page_img_1.setEnabled(true);
			}
			if (page_img_2 != null) {
				page_img_2.setEnabled(true);
			}
			if (page_img_3 != null) {
				page_img_3.setEnabled(true);
			}
			if (page_img_4 != null) {
				page_img_4.setEnabled(false);
			}
			if (page_txt_0 != null) {
				page_txt_0.setEnabled(true);
			}
			if (page_txt_1 != null) {
				page_txt_1.setEnabled(true);
			}
			if (page_txt_2 != null) {
				page_txt_2.setEnabled(true);
			}
			if (page_txt_3 != null) {
				page_txt_3.setEnabled(true);
			}
			if (page_txt_4 != null) {
				page_txt_4.setEnabled(false);
			}
			break;
		// A tag outside 0 to 4 leaves the menu unchanged.
		default:
			break;
		}
	}

	// 底部菜单点击切换页面
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in initViewPager.
			int tage = (Integer) v.getTag();
			// 即时消息和个人页面需要登录
			if (tage == 4 || tage == 2) {
				// 未登录
				if (!MyApp.isLogin) {
					Intent intent = new Intent();
					intent.setClass(context, More1_LoginRegisterActivity.class);
					context.startActivity(intent);
				} else {
					// 更换底部菜单页面
					ChangePageUI(tage);
					// Updating the menu first and then the pager also runs onPageSelected for the
					// new page.
					viewPager.setCurrentItem(tage);
				}
			}
			// 进行界面更新
			else {
				// 更换底部菜单页面
				ChangePageUI(tage);
				viewPager.setCurrentItem(tage);
			}
		}
	};

	/*
	 * 更新/编辑个人头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册更换头像
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {

			// Handles the avatar upload response and shows the new picture in both avatar views.
			UploadRequestManager.RequestListener requestListener = new UploadRequestManager.RequestListener() {

				@Override
				public void onSuccess(String response, String url, int actionId) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only statusCode 1 updates the images; any other code is ignored with no
						// message.
						int code = jsonObject.getInt("statusCode");
						if (code == 1) {
							if (MyApp.mineAccountPhoto != null) {
								// Requests the uploaded photoName at 140 by 140 through the shared
								// image loader.
								MyApp.mineAccountPhoto.setImageUrl(
										GetImagePath.getImagePath(
												jsonObject.getString("photoName"),
												140,
												140),
										RequestManager.getImageLoader());
							}
							if (MyApp.minePhoto != null) {
								MyApp.minePhoto.setImageUrl(
										GetImagePath.getImagePath(
												jsonObject
														.getString("photoName"),
												140,
												140),
										RequestManager.getImageLoader());
							}
						}
					} catch (Exception e) {
						// A parse failure, such as a missing statusCode or photoName field, shows
						// the generic error toast.
						Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)//
								.show();
					}
				}

				@Override
				public void onRequest() {
				}

				@Override
				public void onError(String errorMsg, String url, int actionId) {
					// 错误提示
					Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)//
							.show();
				}

			};

			RequestMap param = new RequestMap();
			// The upload sends the user id and the bitmap in MyApp.portrait as a stream named
			// photo.jpg.
			param.put("createPersonId", String.valueOf(MyApp.userId));
			InputStream in = BitmapDrawableByteInputStream.getInstance()
					.Bitmap2InputStream(MyApp.portrait);
			param.put("headPortrait", in, "photo.jpg");
			// 3 is passed as the action id that comes back in the listener callbacks.
			UploadRequestManager.getInstance().post(url, param, requestListener,
					3);

		}
		// 更新优惠-发现界面更新
		if (requestCode == 2) {
			if (discover != null) {
				discover.linkInternetForRestaurant();
			}
		}
		// 即时消息数据更新
		if (requestCode == 3) {
			if (instance != null) {
				instance.RefreshInstanceMessage();
			}
			if (ishagenewmessage_img != null) {
				ishagenewmessage_img.setVisibility(View.GONE);
			}
		}
		// The parent call runs after all three branches, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 服务链接对象
	private ServiceConnection sc;

	/**
	 * Binds to the message service only when a user is logged in; otherwise it just hides the
	 * badge.
	 */
	protected void onResume() {
		super.onResume();
		// 应用更新
		appUpdate.callOnResume();
		//如果已经登录，则开始从服务器获取即时消息
		if(MyApp.userId > 0){
			//注册消息传递方法
			sc = new ServiceConnection() {
				//服务断开时的回调函数
				@Override
				public void onServiceDisconnected(ComponentName name) {}
				
				//服务连接成功时的回调函数
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					// The binder is cast to the service's SimpleBinder to reach the service
					// object.
					myService = ((Instance_Message_Service.SimpleBinder)service).getService();
					// Registers the callback through which the service reports whether new
					// messages exist.
					myService.UPDateUI(new Instance_Message_UpdateUI_Interface() {
						@Override
						public void UpdateUI(boolean ishasNewMessage) {
							UpdateUI_MainActivity(ishasNewMessage);
						}
					});
				}
			};
			
			//绑定消息服务
			Intent bindservice = new Intent(MainActivity.this, Instance_Message_Service.class);
			// BIND_AUTO_CREATE creates the service if it is not already running.
			bindService(bindservice, sc, Context.BIND_AUTO_CREATE);
		}else{
			ishagenewmessage_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Unbinds what onResume bound; clearing sc prevents a second unbind, and the next onResume
	 * creates a fresh connection.
	 */
	protected void onPause() {
		super.onPause();
		// 应用更新
		appUpdate.callOnPause();
		// 解除onResume中的服务绑定，返回时onResume再绑定
		if (sc != null) {
			unbindService(sc);
			sc = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu; any item selected from it exits the app in onMenuItemSelected.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureid, MenuItem item) {
		// 退出按钮
		MyApp.exitSystem();
		return super.onMenuItemSelected(featureid, item);
	}

	/**
	 * Pull-down containers for the near page (index 1) and the recommended page (index 3),
	 * assigned in onCreate.
	 */
	private PullDownScrollView mPullDownScrollView;
	private PullDownScrollView mRecommandRefresh_root;

	/**
	 * Starts a new location request, then reloads the near page with the coordinates stored at
	 * this moment; missing values become empty strings instead of "0".
	 */
	public void onRefresh(PullDownScrollView view) {
		if (myLocationManager != null && locationResult != null) {
			myLocationManager.requestCurrentLocation(locationResult);
		}
		String latitude = MyApp.sharedPreferences.getString("latitude", "");
		String longitude = MyApp.sharedPreferences.getString("longitude", "");
		String url = MyApp.IPPathV3
				+ "member/nearby/info?key=YOUR_API_KEY&lng="
				+ longitude + "&lat=" + latitude + "&memberId=" + MyApp.userId;
		if (near != null) {
			near.initNear(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must be pressed twice within 3000 ms to exit: the first press sets exitRightNow and
		// a Timer clears it, and a second press in that window stops the message service and
		// exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitRightNow) {
				stopService(new Intent(MainActivity.this,
						Instance_Message_Service.class));
				MyApp.exitSystem();// 关闭进程
			} else {
				exitRightNow = true;
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						exitRightNow = false;
						timer.cancel();
					}
				};
				timer.schedule(task, 3000);
			}

		}
		// Returns false for every key without calling super, so the default Activity back handling
		// never runs from here.
		return false;
	}

	/**
	 * @param ishasNewMessage
	 * @Description:更新界面
	 */
	private void UpdateUI_MainActivity(boolean ishasNewMessage) {
		// Called from the service callback: new messages refresh the message page, if it exists,
		// and show the badge; otherwise the badge is hidden.
		if (ishasNewMessage) {
			if (instance != null) {
				instance.RefreshInstanceMessage();
			}
			ishagenewmessage_img.setVisibility(View.VISIBLE);
		} else {
			ishagenewmessage_img.setVisibility(View.GONE);
		}
	}
}
