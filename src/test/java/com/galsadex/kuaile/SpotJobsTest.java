/*
 * Tests the scenic spot page and the screens that add spots and restaurants or correct a spot's
 * details, always through the app's own navigation. nearTab starts the app at a given location and
 * opens the Near page, whose views the static near helper looks up in MyApp.views; openSpot goes
 * from there to a spot's list and detail page. Forms are driven by checks, which reads its steps
 * in order: a field id followed by text to type, or a toast that the send button must bring; fill
 * and add build on it for the add flows. Each test registers a member under its own email and
 * works near its own coordinates, so the spots and restaurants it adds are the first ones its Near
 * lists show.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.galsadex.kuaile.model.a_near.*;
import com.galsadex.kuaile.model.b_discover.*;
import com.galsadex.kuaile.model.c_mine.*;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.pictures.AlbumActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** A scenic spot's page (details, collect, photos, corrections) and adding places. */
public class SpotJobsTest extends AppTestBase {

	MainActivity nearTab(double lat, double lng) {
		// startAppAt gives the app this location, so the Near lists are ordered from here.
		MainActivity main = startAppAt(lat, lng);
		// The Near tab is found by its Integer tag 1, not by position.
		main.findViewById(R.id.button_layout).findViewWithTag(1).performClick();
		return main;
	}

	/**
	 * Near-page views live in the pager's page view, not in the activity's own layout.
	 */
	static View near(int id) { return MyApp.views.get(1).findViewById(id); }

	/** Near tab, "附近的景点", then the spot's row. */
	SpotDetailInformationActivity openSpot(MainActivity main, long id) {
		near(R.id.sceneSpot).performClick();
		Near_1_SpotActivity list = next(main, Near_1_SpotActivity.class);
		ListView lv = list(list, R.id.nearSpot_List);
		// Every row whose item id equals id is clicked, so the spot has to be in this list or next
		// finds no started detail page.
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemIdAtPosition(i) == id) lv.performItemClick(null, i, id);
		}
		SpotDetailInformationActivity spot = next(list, SpotDetailInformationActivity.class);
		// The name is filled in only once the detail reply has been applied.
		waitFor(() -> text(spot, R.id.spotName).length() > 0);
		return spot;
	}

	/** The first name in the Near tab's list of spots, or of Chinese restaurants. */
	String nearFirst(MainActivity main, boolean spots) {
		near(spots ? R.id.sceneSpot : R.id.chineseRestaurant).performClick();
		Activity list = spots ? next(main, Near_1_SpotActivity.class) : next(main, NearRestaurantNoCountActivity.class);
		// Reads the name column from every row and returns the first.
		return rows(list, spots ? R.id.nearSpot_List : R.id.nearRestaurantrecommand_List, R.id.name).get(0);
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

	static JSONObject call(String path) throws Exception {
		return new JSONObject(serverCall(path, null));
	}

	static JSONObject spot(long id) throws Exception { return call("v6/scenicspotsdetail?id=" + id); }

	/** A spot of the test's own, added through the server's API. */
	static long ownSpot(long who, double lat, double lng) throws Exception {
		// Returns the server's id for the new spot, which openSpot then matches against the list's
		// item ids.
		return call("v5/location/nearby/scenic/add?name=s" + who + "&address=a&createPersonId=" + who + "&lat=" + lat + "&lng=" + lng).getLong("id");
	}

	/** The add dialog's item (0 spot, 1 restaurant), then a place picked on the map page. */
	Activity add(Activity from, View button, int item, Class<? extends Activity> type, int map, String lat, String lng) throws Exception {
		button.performClick();
		// Item 0 in the add dialog is a spot, item 1 a restaurant.
		pick(item);
		Activity add = next(from, type);
		WebView web = (WebView) add.findViewById(map);
		// The map page is loaded with the logged-in member's id in its query.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(MyApp.addResMapUrl + "?memberId=" + MyApp.userId));
		// The map page's pick, with coordinates passed as strings, sets the address to 某路1号.
		mapPick(web, "某路1号", lat, lng);
		return add;
	}

	/** Address by its button, cuisine by the picker (中餐), then checks(); the form closes. */
	static void fill(Activity a, int address, int cuisine, int send, Object... steps) {
		// An address id of 0 skips both the button and the wait for the address text.
		if (address != 0) a.findViewById(address).performClick();
		waitFor(() -> address == 0 || text(a, R.id.spotAddress).length() > 0);
		if (cuisine != 0) {
			a.findViewById(cuisine).performClick();
			// Waits until the cuisine picker's list is shown, then picks its first item.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
			pick(0);
		}
		checks(a, send, steps);
		// The last step must be the success toast, since only a successful send closes the form.
		assertTrue(a.isFinishing());
	}

	/** "uploadPic", the album, and its result: two small image files. */
	static void album(SpotDetailInformationActivity page, int result) throws Exception {
		page.findViewById(R.id.uploadPic).performClick();
		// Item 0 of the upload dialog starts the album for a result.
		pick(0);
		Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> files = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			File f = new File(page.getCacheDir(), "pic" + i + ".png");
			// Two small real PNG files are written, so the upload has files to read.
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
			files.add(f.getAbsolutePath());
		}
		// The result code is passed through, so the same helper serves cancelled and accepted
		// picks.
		shadowOf(page).receiveResult(album, result, new Intent().putExtra("dataList", files));
	}

	@Test
	public void spotDetails() throws Exception {
		logOut();
		// Logged out is enough for viewing; spot 2 is found near these coordinates.
		SpotDetailInformationActivity page = openSpot(nearTab(22.517, 113.95), 2);
		JSONObject s = spot(2);
		// Name, address, route, hours and the bracketed nearby count on the page match the reply's
		// fields, joined in the same order.
		assertEquals(s.getString("extName") + s.getString("address") + s.getString("route") + s.getString("businessHours") + "("
				+ s.getInt("nBySSCount") + ")", text(page, R.id.spotName) + text(page, R.id.spotAddress) + text(page, R.id.trafficLine)
				+ text(page, R.id.businessHour) + text(page, R.id.nearSpotAmount));
		// Every article in the reply gives one row.
		assertEquals(s.getJSONArray("articleList").length(), list(page, R.id.articleList).getCount());
		page.findViewById(R.id.back1).performClick();
		// The back button finishes with result code 2.
		assertEquals(2, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	/** A detail reply without a photo list shows the page, without the photo strip. */
	@Test
	public void spotWithoutPhotoList() throws Exception {
		JSONObject reply = spot(2);
		// The reply is the real one for spot 2 with only the photo list removed.
		reply.remove("photoList");
		// Port 0 lets the system choose a free port; every path gets the same reply.
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		h.createContext("/", x -> {
			byte[] b = reply.toString().getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		h.start();
		try {
			// Only the v6 base path is redirected, so the detail request reaches this server.
			MyApp.IPPathV6 = "http://127.0.0.1:" + h.getAddress().getPort() + "/v6/";
			SpotDetailInformationActivity page = Robolectric.buildActivity(SpotDetailInformationActivity.class, new Intent().putExtra("id", 2L)).setup().get();
			waitFor(() -> text(page, R.id.spotName).length() > 0);
			assertEquals(View.GONE, page.findViewById(R.id.spotdetailImgShow).getVisibility());
		} finally {
			h.stop(0);
			// Restored in finally to point at the shared test server again.
			MyApp.IPPathV6 = server.baseUrl() + "v6/";
		}
	}

	@Test
	public void collectSpot() throws Exception {
		long me = register("spot27@x.cn", "n27", "secret");
		SpotDetailInformationActivity page = openSpot(nearTab(22.536, 113.973), 1);
		// Collects, then uncollects, checking the toast and the server's list length of 1 and then
		// 0.
		for (int n : new int[] { 1, 0 }) {
			page.findViewById(R.id.collect).performClick();
			// The toast is read right after the click, with no wait.
			assertEquals(n == 1 ? "收藏成功" : "取消收藏成功", ShadowToast.getTextOfLatestToast());
			waitFor(() -> call("v1/mycollectlist?memberId=" + me).getJSONArray("myCollectList").length() == n);
		}
	}

	@Test
	public void uploadSpotPhotos() throws Exception {
		long id = ownSpot(register("spot28@x.cn", "n28", "secret"), 30.28, 120.16);
		SpotDetailInformationActivity page = openSpot(nearTab(30.28, 120.16), id);
		album(page, Activity.RESULT_OK);
		// send clicks the confirm button and expects the success toast.
		send(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), "照片已上传，感谢您的贡献");
		RecyclerView strip = (RecyclerView) page.findViewById(R.id.spotdetailImgShow);
		// The photo strip shows both uploaded images.
		waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
		assertEquals(2, spot(id).getJSONArray("photoList").length());
	}

	/**
	 * RES_ADDED and SPOT_ADDED are the success toasts the add forms must bring.
	 */
	static final String RES_ADDED = "餐厅已添加，感谢您的贡献", SPOT_ADDED = "景点已添加，感谢您的贡献";
	/**
	 * CORRECT, EDITS and KEYS are indexed together by the correction dialog's item: the screen it
	 * opens, its text field, and both the reply key and the intent extra holding the old value.
	 */
	static final Class<?>[] CORRECT = { Correct_SpotAddressActivity.class, Correct_TrafficRouteActivity.class, Correct_OpenHourseActivity.class };
	static final int[] EDITS = { R.id.addressEditText, R.id.trafficRouteEditText, R.id.openHourseEditText };
	static final String[] KEYS = { "address", "route", "businessHours" };

	@Test
	public void correctSpot() throws Exception {
		long id = ownSpot(register("spot29@x.cn", "n29", "secret"), 31.23, 121.47);
		SpotDetailInformationActivity page = openSpot(nearTab(31.23, 121.47), id);
		for (int i = 0; i < 3; i++) {
			page.findViewById(R.id.spotCorrect).performClick();
			pick(i);
			// Item i opens the screen at CORRECT[i].
			Activity c = next(page, CORRECT[i].asSubclass(Activity.class));
			// Types, for example, "新address" into the address field and expects the success toast.
			fill(c, 0, 0, R.id.send, EDITS[i], "新" + KEYS[i], "修改成功，感谢您的贡献");
			assertEquals("新" + KEYS[i], spot(id).getString(KEYS[i]));
		}
		// A reopened page shows the last correction, the new hours.
		assertEquals("新businessHours", text(openSpot(nearTab(31.23, 121.47), id), R.id.businessHour));
	}

	@Test
	public void addSpotOnMap() throws Exception {
		register("spot30@x.cn", "n30", "secret");
		MainActivity main = nearTab(39.90, 116.40);
		// The map pick's coordinates lie close to where the Near tab was started.
		Activity add = add(main, near(R.id.add), 0, Near6_AddSpotsMapActivity.class, R.id.addscenicsportmap, "39.905", "116.397");
		assertEquals("某路1号", text(add, R.id.spotAddress));
		fill(add, 0, 0, R.id.addspotsSendbtn, R.id.spotName, "景点30", SPOT_ADDED);
		// The newly added spot is first in the Near spot list.
		assertEquals("景点30", nearFirst(main, true));
	}

	@Test
	public void addRestaurantNearMe() throws Exception {
		register("spot31@x.cn", "n31", "secret");
		MainActivity main = nearTab(34.26, 108.94);
		Activity add = add(main, near(R.id.add), 1, Near6_AddRestaurantMapActivity.class, R.id.addrestaurantmap, "34.261", "108.942");
		// Restaurants also need a cuisine from the picker and a brief.
		fill(add, 0, R.id.btnChooseStyle, R.id.addresSendbtn, R.id.resName, "餐厅31", R.id.resBrief, "好吃", RES_ADDED);
		assertEquals("餐厅31", nearFirst(main, false));
	}

	@Test
	public void addRestaurantInCity() throws Exception {
		register("spot31c@x.cn", "n31c", "secret");
		MainActivity main = startAppAt(22.54, 114.06);
		View discover = MyApp.views.get(0);
		RecyclerView asia = (RecyclerView) discover.findViewById(R.id.recommend_city_Asia);
		// Waits until the city strip has more than one child before clicking the second.
		waitFor(() -> asia.getChildCount() > 1);
		asia.getChildAt(1).performClick(); // 广州
		CityActivity city = next(main, CityActivity.class);
		// The add button here is on the city page, not the Near page.
		Activity add = add(city, city.findViewById(R.id.add), 1, Near6_AddRestaurantMapActivity.class, R.id.addrestaurantmap, "23.13", "113.27");
		fill(add, 0, R.id.btnChooseStyle, R.id.addresSendbtn, R.id.resName, "城餐厅31", R.id.resBrief, "好吃", RES_ADDED);
		((EditText) discover.findViewById(R.id.editText)).setText("城餐厅31");
		discover.findViewById(R.id.search).performClick();
		// The search finds exactly the restaurant added in the city.
		assertEquals("[城餐厅31]", rows(next(main, DiscoverSearchResultActivity.class), R.id.restaurant, R.id.name).toString());
	}

	@Test
	public void plainAddRestaurantForm() throws Exception {
		register("spot32@x.cn", "n32", "secret");
		MainActivity main = nearTab(29.56, 106.55);
		// The plain form gets its address from a button rather than a map pick, and its cuisine
		// from the picker.
		fill(Robolectric.buildActivity(Near6_AddNewRestaurantActivity.class).setup().get(), R.id.getSpotAddress, R.id.getStyleOfCooking,
				R.id.sendButton, R.id.restaurantName, "餐厅32", R.id.restaurantBrief, "好吃", RES_ADDED);
		assertEquals("餐厅32", nearFirst(main, false));
	}

	@Test
	public void plainAddSpotForm() throws Exception {
		register("spot33@x.cn", "n33", "secret");
		MainActivity main = nearTab(25.04, 102.71);
		fill(Robolectric.buildActivity(Near6_AddNewSpotActivity.class).setup().get(), R.id.automaticGetSpotAddressButton, 0, R.id.sendButton,
				R.id.spotName, "景点33", SPOT_ADDED);
		// The plain form's spot is also listed first near the app's location.
		assertEquals("景点33", nearFirst(main, true));
	}

	/** Logged out: collect, upload, correct and add open the login screen. An unknown spot: the error toast. */
	@Test
	public void loggedOutAndUnknownSpotChecks() throws Exception {
		logOut();
		// Logged out, each guarded control should open the login screen.
		MainActivity main = nearTab(22.556, 114.059);
		SpotDetailInformationActivity page = openSpot(main, 3);
		for (int id : new int[] { R.id.collect, R.id.uploadPic, R.id.spotCorrect }) {
			page.findViewById(id).performClick();
			// next also checks that nothing else was started in between.
			next(page, More1_LoginRegisterActivity.class);
		}
		near(R.id.add).performClick();
		next(main, More1_LoginRegisterActivity.class);
		// Resetting first means only the unknown spot's load can produce the toast waited for.
		ShadowToast.reset();
		Robolectric.buildActivity(SpotDetailInformationActivity.class, new Intent().putExtra("id", 999999L)).setup();
		waitFor(() -> MyApp.error_hand.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Only an album result RESULT_OK asks "确定把所选图片上传吗？"; "否" uploads nothing. */
	@Test
	public void uploadChecks() throws Exception {
		long id = ownSpot(register("spot28c@x.cn", "n28c", "secret"), 30.5, 120.5);
		SpotDetailInformationActivity page = openSpot(nearTab(30.5, 120.5), id);
		// A cancelled album result leaves the album or camera choice as the latest dialog, with no
		// upload question.
		album(page, Activity.RESULT_CANCELED);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getListView()); // still the album/camera choice
		album(page, Activity.RESULT_OK);
		assertEquals("确定把所选图片上传吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Answering no uploads nothing, as the server's empty photo list shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(0, spot(id).getJSONArray("photoList").length());
		// The picture upload's base path is redirected so it fails, and restored in finally.
		MyApp.IPPath = "http://127.0.0.1:1/v1/"; // a failed picture upload: the dialog closes, the error shows
		try {
			SpotDetailInformationActivity down = Robolectric.buildActivity(SpotDetailInformationActivity.class, new Intent().putExtra("id", id)).setup().get();
			waitFor(() -> text(down, R.id.spotName).length() > 0);
			album(down, Activity.RESULT_OK);
			send(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), MyApp.error_hand);
			// After the failure the upload's progress dialog is closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			MyApp.IPPath = server.baseUrl() + "v1/";
		}
	}

	/** Empty or unchanged text: not sent. No id: the error toast; only the hours screen stops there. */
	@Test
	public void correctionChecks() throws Exception {
		long id = ownSpot(register("spot29c@x.cn", "n29c", "secret"), 31.5, 121.5);
		// empty and same are indexed like CORRECT, one toast per correction screen.
		String[] empty = { "请填写景点地址", "请填写交通路线", "请填写开放时间" }, same = { "该地址与原地址相同", "该交通路线与原交通路线相同", "该开放时间与原开放时间相同" };
		for (int i = 0; i < 3; i++) {
			Class<? extends Activity> c = CORRECT[i].asSubclass(Activity.class);
			// The old value "旧" is passed in, so sending "" gives the empty toast and sending "旧"
			// gives the same-value toast.
			checks(Robolectric.buildActivity(c, new Intent().putExtra("id", id).putExtra(KEYS[i], "旧")).setup().get(), R.id.send, EDITS[i], "",
					empty[i], EDITS[i], "旧", same[i]);
			// Without an id extra, sending new text gives the error toast.
			Activity noId = Robolectric.buildActivity(c, new Intent().putExtra(KEYS[i], "旧")).setup().get();
			checks(noId, R.id.send, EDITS[i], "新", MyApp.error_hand);
			// The first two screens still close once their reply arrives; the hours screen stays
			// open.
			if (i < 2) waitFor(noId::isFinishing); // sent all the same; the answer closes it
			else assertFalse(noId.isFinishing());
		}
	}

	/** The name and the address are required. */
	@Test
	public void addSpotChecks() throws Exception {
		// The first send, with nothing filled in, must name the missing name; after typing one,
		// the missing address.
		checks(Robolectric.buildActivity(Near6_AddSpotsMapActivity.class).setup().get(), R.id.addspotsSendbtn, "请填写景点名称", R.id.spotName, "x",
				"请选择景点地址");
		checks(Robolectric.buildActivity(Near6_AddNewSpotActivity.class).setup().get(), R.id.sendButton, "请填写景点名称", R.id.spotName, "x",
				"请填写景点地址");
	}

	/** Name, cuisine, address, brief required; a cuisine typed, not picked: "请选择菜系". */
	@Test
	public void addRestaurantChecks() throws Exception {
		register("spot31r@x.cn", "n31r", "secret");
		checks(Robolectric.buildActivity(Near6_AddRestaurantMapActivity.class).setup().get(), R.id.addresSendbtn, "请填写餐厅名称", R.id.resName, "x",
				"请选择餐厅菜系", R.id.resStyleOfCooking, "中餐", "请填写餐厅地址", R.id.resAddress, "某地", "请填写餐厅简介", R.id.resBrief, "好", "请选择菜系");
		checks(Robolectric.buildActivity(Near6_AddNewRestaurantActivity.class).setup().get(), R.id.sendButton, "请填写餐厅厅名", R.id.restaurantName,
				"x", "请填写餐厅菜系", R.id.restaurantSytleOfCooking, "中餐", "请填写餐厅地址", R.id.spotAddress, "某地", "请填写餐厅简介", R.id.restaurantBrief,
				"好", "请选择菜系");
		// Only the v5 base path is redirected, so the add request fails and the error toast shows.
		MyApp.IPPathV5 = "http://127.0.0.1:1/v5/"; // sending fails
		try {
			// The steps start with field ids, so nothing is sent until every field is filled.
			checks(Robolectric.buildActivity(Near6_AddRestaurantMapActivity.class).setup().get(), R.id.addresSendbtn, R.id.resName, "x",
					R.id.resStyleOfCooking, "中餐", R.id.resAddress, "某地", R.id.resBrief, "好", MyApp.error_hand);
		} finally {
			MyApp.IPPathV5 = server.baseUrl() + "v5/";
		}
	}

	/** Steps in order: a field id and the text to type in it, or a toast that sending must bring. */
	static void checks(Activity a, int send, Object... steps) {
		// An Integer step takes the next element as its text, so the index moves past both; any
		// other step is a toast expected from clicking send. For example (R.id.spotName, "x",
		// "请选择景点地址") types x and then expects that toast.
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] instanceof Integer) type(a, (Integer) steps[i], (String) steps[++i]);
			else send(a.findViewById(send), (String) steps[i]);
		}
	}
}
