package com.galsadex.kuaile.volley.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import com.android.http.upload.UploadRequestManager;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.MyNearScrollView;
import com.galsadex.kuaile.util.MyRecommendedScrollView;
import com.galsadex.kuaile.util.ViewPageForbiddenScrollToRight;
import com.galsadex.kuaile.util.pulldownscrollview.PullDownScrollView;
import com.galsadex.kuaile.volley.http.RequestManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存全局的静态状态（服务器地址、登录信息、各页面的引用与标志）。
 * 所有服务器地址都由一个基础地址得出：系统属性 "kuaile.server"，默认 http://127.0.0.1:8080/ 。
 */
public class MyApp extends Application {

	// 微信开放平台的应用ID（占位）
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// 服务器地址（均以基础地址开头，见 initPaths）
	public static String IPPath;
	public static String IPPathV2;
	public static String IPPathV3;
	public static String IPPathV4;
	public static String IPPathV5;
	public static String IPPathV6;
	// 图片地址，后接图片名和 "&width=..&height=.."
	public static String imageUrlPath;
	// 显示地图的网页，后接 "?lat=..&lng=.."
	public static String mapUrl;
	// 选取地址的地图网页，后接 "?memberId=..&lat=..&lng=.."
	public static String addResMapUrl;

	static {
		initPaths();
	}

	// 提示文字
	public static String error_hand = "网络异常，请稍后重试";
	public static String in_hand = "正在处理，请稍候…";
	public static String upload_Str = "正在上传图片，请稍候…";
	public static String location_Str = "正在定位，请稍候…";
	public static String more_then_five = "点评不能少于5个字";
	public static String star_score = "请先为餐厅评分";

	// 登录信息
	public static long userId;
	public static boolean isLogin;
	public static String uuid;
	public static String loginKey;

	public static SharedPreferences sharedPreferences;
	public static IWXAPI api;

	// 主页面及其子页面的引用
	public static Context mainContext;
	public static ImageView startPage;
	public static ViewPageForbiddenScrollToRight viewPager;
	public static List<View> views;
	public static PullDownScrollView mPullDownScrollView;
	public static PullDownScrollView recommandPullDownScrollView;
	public static MyNearScrollView myNearScrollView;
	public static MyRecommendedScrollView myRecommendedScrollView;
	public static int nearY;
	public static int dissertationY;
	public static LinearLayout openLocationTextView;
	public static LinearLayout nearLayout;
	public static RelativeLayout instance_messageRelative;
	public static RelativeLayout discover_relative;

	public static ProgressDialog discoverProgressDialog;
	public static ProgressDialog nearProgressDialog;
	public static ProgressDialog instanceProgressDialog;
	public static ProgressDialog dissertationProgressDialog;
	public static ProgressDialog mineProgressDialog;

	// 页面是否已加载
	public static boolean discoverHaveRun;
	public static boolean discoverHaveData;
	public static boolean nearHaveRun;
	public static boolean instanceHaveRun;
	public static boolean dissertationHaveRun;
	public static boolean dissertationHaveData;
	public static boolean mineHaveRun;
	public static boolean searchrestaurantHavaRun;
	public static boolean searcharticleHavaRun;
	public static boolean searchscenicsportHavaRun;

	public static boolean gpsEnable;
	public static boolean networkEnable;
	public static boolean isHasNewMessage;
	// 每次启动只检查一次更新
	public static boolean updateFirstLogin = true;

	// 个人中心
	public static CircleNetworkImageView mineAccountPhoto;
	public static NetworkImageView minePhoto;
	public static TextView mineNickname;
	// 裁剪后的头像
	public static Bitmap portrait;
	// 拍照保存的文件
	public static File pictureFile;
	// 地图上显示的地点（lat、lng、name、address）
	public static ArrayList<HashMap<String, String>> lls = new ArrayList<HashMap<String, String>>();

	// 打开过的Activity，退出时逐个关闭
	private static List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		initPaths();
		sharedPreferences = getSharedPreferences("location", MODE_PRIVATE);
		RequestManager.init(this);
		UploadRequestManager.getInstance().init(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * 由系统属性 "kuaile.server" 得出全部服务器地址。
	 */
	private static void initPaths() {
		String server = System.getProperty("kuaile.server", "http://127.0.0.1:8080/");
		if (!server.endsWith("/")) {
			server = server + "/";
		}
		IPPath = server + "v1/";
		IPPathV2 = server + "v2/";
		IPPathV3 = server + "v3/";
		IPPathV4 = server + "v4/";
		IPPathV5 = server + "v5/";
		IPPathV6 = server + "v6/";
		imageUrlPath = server + "image?name=";
		mapUrl = server + "map/show";
		addResMapUrl = server + "map/pick";
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有记录的Activity并结束进程
	 */
	public static void exitSystem() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
