/*
 * Exercises the Near tab and the lists it opens against the test server, feeding the server places
 * through its own add calls. near starts the app, simulates a GPS fix and opens the tab; open,
 * list, cell and rows then walk to a screen, wait for its rows and read them as the adapter draws
 * them. Paging is driven by scrollToEnd, which lays the list out and reports an idle scroll to the
 * screen itself. Network failures come from networkDown, which points the app's v1 to v4 bases at
 * a closed port. Every test that calls it restores the bases from the shared server in a finally
 * block.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.galsadex.kuaile.model.a_near.*;
import com.galsadex.kuaile.model.b_discover.CityActivity;
import com.galsadex.kuaile.processmap.RefMapActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.google.analytics.tracking.android.*;
import com.google.gson.*;

import java.io.File;
import java.net.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.StubServer;

/** The Near tab and the lists it leads to. Each test has its own point, far from the samples and the others. */
public class NearJobsTest extends AppTestBase {

	/** Adds to the store of the server the app talks to, through its own HTTP API (a form POST by member 1). */
	static void add(String call, String... kv) throws Exception {
		// Every record is created as member 1; kv holds name and value pairs, so its length must
		// be even.
		String b = "createPersonId=1";
		// Values are URL-encoded as UTF-8 so the Chinese names survive the form body.
		for (int i = 0; i < kv.length; i += 2) b += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(MyApp.IPPath + call).openConnection();
		// setDoOutput makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(b.getBytes("UTF-8"));
		// Reading the answer completes the request, and a status code of 1 is required.
		assertTrue(read(c.getInputStream()).contains("\"statusCode\":1"));
	}

	/**
	 * The \A delimiter matches only at the start of input, so next returns the whole stream.
	 */
	static String read(java.io.InputStream in) { return new Scanner(in, "UTF-8").useDelimiter("\\A").next(); }

	/** Cuisine 1 中餐, 3 西餐, 4 甜品, 5 本地特色. */
	static void restaurant(String name, int cuisine, double lat, double lng) throws Exception {
		// The address is built from the name, which seeWhatIsNear and placesOnAMap check.
		add("addrestaurantnb", "restaurantName", name, "cuisineStyle", "" + cuisine, "address", name + "路1号", "lat", "" + lat, "lng", "" + lng);
	}

	static void spot(String name, double lat, double lng, String city) throws Exception {
		add("city/scenic/add", "name", name, "lat", "" + lat, "lng", "" + lng, "regionId", city);
	}

	/** Starts the app, gets a fix (the host's part; none when lat is NaN), opens the Near tab. */
	MainActivity near(double lat, double lng) {
		// Cleared so that the tab loads again in this test's new main screen.
		MyApp.nearHaveRun = false;
		MainActivity main = startApp();
		if (!Double.isNaN(lat)) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lng);
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
			// Idling the main looper lets the location listeners run before the tab opens.
			shadowOf(Looper.getMainLooper()).idle();
		}
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(1).performClick();
		return main;
	}

	static View page() { return MyApp.views.get(1); }

	/** The "open location" prompt shows instead of the Near content. */
	static boolean prompt() { return MyApp.openLocationTextView.isShown() && MyApp.nearLayout.getVisibility() == View.GONE; }

	/**
	 * An activity is searched from its window's decor view; anything else is taken as a View.
	 */
	static View v(Object in, int id) { return (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id); }

	static String text(Object in, int id) { return ((TextView) v(in, id)).getText().toString(); }

	/** Taps entry id (on the Near page for the main screen) and starts the screen it asks for. */
	<T extends Activity> T open(Activity in, int id, Class<T> type) {
		// Waiting for the Near list first makes the entry taps act on a loaded page.
		if (in instanceof MainActivity) list(page(), R.id.listView_near); // the Near page has loaded
		v(in instanceof MainActivity ? page() : in, id).performClick();
		return next(in, type);
	}

	/** The list under id, once it has rows. */
	static ListView list(Object in, int id) {
		ListView l = (ListView) v(in, id);
		waitFor(() -> rows(l) > 0);
		return l;
	}

	/**
	 * Footer rows such as the load-more row are not counted.
	 */
	static int rows(ListView l) { return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount(); }

	/** Row i's text under id, as the list draws it. */
	static String cell(ListView l, int i, int id) { return text(l.getAdapter().getView(i, null, l), id); }

	/** Scrolls to the list's footer and ends the fling there (the user's part); returns the footer. */
	static View scrollToEnd(ListView l, AbsListView.OnScrollListener screen) {
		l.setSelection(l.getAdapter().getCount() - 1);
		int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
		l.measure(size, size);
		// The 800 by 800 layout makes the list create its visible children, so after selecting the
		// last position the last child is the footer.
		l.layout(0, 0, 800, 800);
		// The screens fetch the next page on the idle state, so the caller passes the screen as
		// its own scroll listener.
		screen.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return l.getChildAt(l.getChildCount() - 1);
	}

	static void paths(String b) {
		MyApp.IPPath = b + "v1/"; MyApp.IPPathV2 = b + "v2/"; MyApp.IPPathV3 = b + "v3/"; MyApp.IPPathV4 = b + "v4/";
	}

	/** Points the app's calls at a port nobody listens on. */
	static void networkDown() throws Exception {
		// Port 0 picks a free port, and closing the socket at once leaves a port nothing listens
		// on.
		ServerSocket s = new ServerSocket(0);
		s.close();
		paths("http://127.0.0.1:" + s.getLocalPort() + "/");
	}

	/** The fix is kept in prefs "location"; the Near tab lists what is near it; a pull-down reloads. */
	@Test
	public void seeWhatIsNear() throws Exception {
		// Offsets only in latitude keep the distances simple: 0.005° is about 556 m and 0.02°
		// about 2.22 km.
		restaurant("近邻面馆", 1, 31.005, 101.0);
		restaurant("近邻茶楼", 5, 31.02, 101.0);
		MainActivity main = near(31.0, 101.0);
		SharedPreferences at = main.getSharedPreferences("location", 0);
		// The fix is stored as strings.
		assertEquals("31.0,101.0", at.getString("latitude", "") + "," + at.getString("longitude", ""));
		ListView l = list(page(), R.id.listView_near);
		assertEquals("近邻面馆", cell(l, 0, R.id.name));
		// 556 m shows as 500m, so distances under a kilometre are rounded down to hundreds; 2.22
		// km shows one decimal, as 2.2km.
		assertEquals("距离500m", cell(l, 0, R.id.distance));
		assertEquals("近邻茶楼", cell(l, 1, R.id.name));
		assertEquals("距离2.2km", cell(l, 1, R.id.distance));
		// The address line shows the nearest restaurant's address.
		assertEquals("近邻面馆路1号", text(page(), R.id.addressTextView));

		restaurant("近邻小吃", 4, 31.0, 101.0);
		View pull = v(page(), R.id.refresh_root);
		// A down at y 10, moves to 100 and 700, then an up at 700 make a long downward drag on the
		// pull-to-refresh root.
		int[][] pulls = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 700 }, { MotionEvent.ACTION_UP, 700 } };
		for (int[] e : pulls) pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		// The new restaurant, right on the fix, is now listed first.
		waitFor(() -> "近邻小吃".equals(cell(l, 0, R.id.name)));
		assertEquals("距离<100m", cell(l, 0, R.id.distance));
	}

	/** With no fix stored the prompt shows and nothing is asked; a failed call shows the prompt. */
	@Test
	public void nearPageChecks() throws Exception {
		// The recorded hits are cleared so the check below only sees this test's screens.
		EasyTracker.hits.clear();
		near(Double.NaN, 0);
		assertTrue(prompt());
		// With no fix, the Nearby screen is never reported.
		assertFalse(EasyTracker.hits.toString().contains("[Android]Nearby"));
		try {
			networkDown();
			near(32.0, 102.0);
			waitFor(() -> prompt());
		} finally {
			// Restores the bases to the shared server even if the wait fails.
			paths(server.baseUrl());
		}
	}

	/** With location off the Near tab shows the prompt; its button opens the settings. */
	@Test
	public void turnOnLocation() {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Location stays off for this test and is turned back on in finally, because the location
		// manager is shared.
		shadowOf(lm).setLocationEnabled(false);
		try {
			MainActivity main = near(Double.NaN, 0);
			assertEquals(View.VISIBLE, MyApp.openLocationTextView.getVisibility());
			assertEquals(View.GONE, MyApp.nearLayout.getVisibility());
			v(page(), R.id.openLocation).performClick();
			ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
			// The location settings screen is asked for with request code 10.
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " 10", r.intent.getAction() + " " + r.requestCode);
		} finally {
			shadowOf(lm).setLocationEnabled(true);
		}
	}

	/** The local-specialty and the Chinese entries list those restaurants nearest first, with distances. */
	@Test
	public void nearbyRestaurantsByCategory() throws Exception {
		restaurant("特色甲", 5, 33.01, 103.0);
		// 0.003° is about 333 m, shown as 300m; the Chinese restaurant at 0.004°, about 444 m,
		// shows as 400m.
		restaurant("特色乙", 5, 33.003, 103.0);
		restaurant("中餐甲", 1, 33.004, 103.0);
		MainActivity main = near(33.0, 103.0);
		// The local-specialty entry (cuisine 5) and the Chinese entry (cuisine 1) open different
		// screens.
		NearRestaurantActivity ddts = open(main, R.id.characteristic, NearRestaurantActivity.class);
		ListView l = list(ddts, R.id.nearRestaurantrecommand_List);
		assertEquals("附近的当地特色美食", text(ddts, R.id.activity_title));
		assertEquals("特色乙", cell(l, 0, R.id.name));
		assertEquals("距离300m", cell(l, 0, R.id.distance));
		assertEquals("特色甲", cell(l, 1, R.id.name));

		NearRestaurantNoCountActivity china = open(main, R.id.chineseRestaurant, NearRestaurantNoCountActivity.class);
		l = list(china, R.id.nearRestaurantrecommand_List);
		assertEquals("附近的中餐美食", text(china, R.id.activity_title));
		assertEquals("中餐甲", cell(l, 0, R.id.name));
		assertEquals("距离400m", cell(l, 0, R.id.distance));
	}

	/** The spots near me, nearest first with distances; and a city's spots from its page's "more". */
	@Test
	public void nearbyAndCitySpots() throws Exception {
		spot("远景台", 34.02, 104.0, "1");
		// 0.006° is about 667 m, shown as 600m.
		spot("近景台", 34.006, 104.0, "1");
		MainActivity main = near(34.0, 104.0);
		Near_1_SpotActivity spots = open(main, R.id.sceneSpot, Near_1_SpotActivity.class);
		ListView l = list(spots, R.id.nearSpot_List);
		assertEquals("附近的景点", text(spots, R.id.title));
		assertEquals("近景台", cell(l, 0, R.id.name));
		assertEquals("距离600m", cell(l, 0, R.id.distance));
		assertEquals("远景台", cell(l, 1, R.id.name));
		// A spot opened from the nearby list is opened for a result, so the list refreshes on return.
		l.performItemClick(l.getChildAt(0), 0, l.getItemIdAtPosition(0));
		assertEquals(1, shadowOf(spots).getNextStartedActivityForResult().requestCode);

		// Seven spots in region 4, far from every other test's point.
		for (int i = 1; i <= 7; i++) spot("纽约景" + i, 40.7 + i / 100.0, -74.0, "4");
		CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("id", 4L)).setup().get();
		// The city's recommended-spot button shows once its page has loaded.
		waitFor(() -> city.findViewById(R.id.recommandSpot_btn).getVisibility() == View.VISIBLE);
		Near_1_SpotActivity citySpots = open(city, R.id.recommandSpotlayout, Near_1_SpotActivity.class);
		l = list(citySpots, R.id.nearSpot_List);
		assertEquals("推荐景点", text(citySpots, R.id.title));
		// Commas around each name keep one name from matching inside another.
		String names = ",";
		for (int i = 0; i < rows(l); i++) names += cell(l, i, R.id.name) + ",";
		for (int i = 1; i <= 7; i++) assertTrue(names, names.contains(",纽约景" + i + ","));
	}

	/** From a spot's page, the spots around it, and the Chinese restaurants around it 20 a page. */
	@Test
	public void listsAroundASpot() throws Exception {
		spot("中心塔", 35.0, 105.0, "1");
		spot("邻塔", 35.01, 105.0, "1");
		// 21 restaurants 0.001° (about 111 m) apart going north, one more than the first page
		// holds.
		for (int i = 1; i <= 21; i++) restaurant("塔边餐" + i, 1, 35.0 + i / 1000.0, 105.0);
		SpotDetailInformationActivity detail = spotPage(35.0, 105.0);
		ListView l = list(open(detail, R.id.nearSpotLayout, NearSpotPageLoadingActivity.class), R.id.nearSpot_List);
		assertEquals("邻塔", cell(l, 0, R.id.name));
		// 0.01° is about 1.11 km, shown as 1.1km.
		assertEquals("距离1.1km", cell(l, 0, R.id.distance));

		NearRestaurantPageLoadingActivity china = open(detail, R.id.nearChineseResLayout, NearRestaurantPageLoadingActivity.class);
		ListView rl = list(china, R.id.nearRestaurantrecommand_List);
		assertEquals("附近的中餐美食", text(china, R.id.activity_title));
		// The first page holds 20; the nearest restaurant, 111 m away, shows as 100m.
		assertEquals(20, rows(rl));
		assertEquals("塔边餐1", cell(rl, 0, R.id.name));
		assertEquals("距离100m", cell(rl, 0, R.id.distance));
		// Scrolling to the footer fetches the next page, which holds the 21st restaurant.
		scrollToEnd(rl, china);
		waitFor(() -> rows(rl) > 20);
		assertEquals("塔边餐21", cell(rl, 20, R.id.name));
	}

	/** The spots around a spot keep paging after a failed page, and after a page that repeats a shown spot. */
	@Test
	public void spotPagingGoesOn() throws Exception {
		// The centre spot is added through serverCall so that its id can be read from the answer.
		long id = JsonParser.parseString(serverCall("v1/city/scenic/add", "createPersonId=1&name=pagecentre&lat=38.0&lng=108.0&regionId=1"))
				.getAsJsonObject().get("id").getAsLong();
		for (int i = 1; i <= 40; i++) spot("页景" + i, 38.0 + i / 1000.0, 108.0, "1");
		// Built straight from the centre's id, as the spot page would start it.
		NearSpotPageLoadingActivity spots = Robolectric.buildActivity(NearSpotPageLoadingActivity.class, new Intent().putExtra("id", id)).setup().get();
		ListView l = list(spots, R.id.nearSpot_List);
		try {
			networkDown();
			View footer = scrollToEnd(l, spots);
			waitFor(() -> footer.getVisibility() == View.GONE); // the second page failed
		} finally {
			paths(server.baseUrl());
		}
		// At 0.0005° the new spot is nearer than every other spot, so all the others move down one
		// place.
		spot("页景0", 38.0005, 108.0, "1"); // the second page now starts with the first page's last spot
		scrollToEnd(l, spots);
		// The expected 39 rows count the repeated spot once, and a further scroll must still load
		// more.
		waitFor(() -> rows(l) == 39);
		scrollToEnd(l, spots);
		waitFor(() -> rows(l) > 39);
	}

	/** With no fix at all, the app stops asking for one after 20 seconds. */
	@Test
	public void noFixStopsAsking() throws Exception {
		MainActivity main = startApp();
		ShadowLocationManager lm = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		assertFalse(lm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// Real time passes here, longer than the 20 seconds allowed to get a fix.
		Thread.sleep(21000);
		assertTrue(lm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	/** Near tab -> nearby spots -> the nearest spot's page, loaded. */
	SpotDetailInformationActivity spotPage(double lat, double lng) {
		MainActivity main = near(lat, lng);
		Near_1_SpotActivity spots = open(main, R.id.sceneSpot, Near_1_SpotActivity.class);
		ListView l = list(spots, R.id.nearSpot_List);
		// Opens the nearest spot.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, l.getAdapter().getItemId(0));
		SpotDetailInformationActivity detail = next(spots, SpotDetailInformationActivity.class);
		// The nearby-spots entry shows once the spot's page has loaded.
		waitFor(() -> detail.findViewById(R.id.nearSpotLayout).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The Near map button hands the map page its markers: the listed restaurants, then my own position. */
	@Test
	public void placesOnAMap() throws Exception {
		restaurant("地图餐厅", 3, 36.004, 106.0);
		MainActivity main = near(36.0, 106.0);
		RefMapActivity map = open(main, R.id.googleMap, RefMapActivity.class);
		WebView web = (WebView) map.findViewById(R.id.refmap);
		String url = shadowOf(web).getLastLoadedUrl();
		// The map page is loaded with the fix as its lat and lng parameters.
		assertEquals(MyApp.mapUrl + "?lat=36.0&lng=106.0", url);
		// Fetches that page to check it defines the function the app calls.
		assertTrue(read(new URL(url).openStream()).contains("function JssLoadMap("));
		shadowOf(web).getWebViewClient().onPageFinished(web, url); // the page has loaded (the host's part)
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:JssLoadMap("));
		String js = shadowOf(web).getLastLoadedUrl();
		// "javascript:JssLoadMap(" is 22 characters long and the last character is the closing
		// bracket, which leaves the marker array.
		JsonArray marks = JsonParser.parseString(js.substring(22, js.length() - 1)).getAsJsonArray();
		// The markers use unquoted keys and quoted values, which Gson's lenient parser accepts.
		assertEquals(JsonParser.parseString("{lat:'36.004',lng:'106.0',name:'地图餐厅',address:'地图餐厅路1号'}"), marks.get(0));
		assertEquals(JsonParser.parseString("{lat:'36.0',lng:'106.0',name:'',address:''}"), marks.get(marks.size() - 1)); // me
	}

	/** The nearby lists: a failed first page shows the error toast; a failed further page only hides the footer. */
	@Test
	public void listChecks() throws Exception {
		spot("检查塔", 37.0, 107.0, "1");
		SpotDetailInformationActivity detail = spotPage(37.0, 107.0);
		// MyApp.mainContext is the main screen that spotPage started.
		Activity main = (Activity) MyApp.mainContext;
		try {
			networkDown();
			Object[][] entries = { { main, R.id.characteristic, NearRestaurantActivity.class },
					{ main, R.id.chineseRestaurant, NearRestaurantNoCountActivity.class }, { main, R.id.sceneSpot, Near_1_SpotActivity.class },
					{ detail, R.id.nearSpotLayout, NearSpotPageLoadingActivity.class },
					{ detail, R.id.nearChineseResLayout, NearRestaurantPageLoadingActivity.class } };
			for (Object[] e : entries) {
				// Cleared so that each entry's own error toast is seen.
				ShadowToast.reset();
				open((Activity) e[0], (Integer) e[1], (Class<? extends Activity>) e[2]);
				waitFor(() -> MyApp.error_hand.equals(ShadowToast.getTextOfLatestToast()));
			}
		} finally {
			paths(server.baseUrl());
		}

		// A second server, 22 Chinese restaurants around its spot 1; it goes away before the second page.
		StubServer other = StubServer.start(0, new File("stubs/server/sample-data.json"));
		try {
			paths(other.baseUrl());
			// Twenty restaurants 0.001° apart, placed near the second server's spot 1.
			for (int i = 1; i <= 20; i++) restaurant("别处餐" + i, 1, 22.536 + i / 1000.0, 113.973);
			NearRestaurantPageLoadingActivity china = Robolectric.buildActivity(NearRestaurantPageLoadingActivity.class,
					new Intent().putExtra("id", 1L).putExtra("type", 4).putExtra("fromwhere", "scenic")).setup().get();
			ListView rl = list(china, R.id.nearRestaurantrecommand_List);
			// The server stops after the first page, so the next page's call fails.
			other.stop();
			ShadowToast.reset();
			View footer = scrollToEnd(rl, china);
			// The footer shows while the page is being fetched and goes once the call fails.
			assertEquals(View.VISIBLE, footer.getVisibility());
			waitFor(() -> footer.getVisibility() == View.GONE);
			assertEquals(20, rows(rl));
			// A failed further page raises no toast and keeps the 20 rows.
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			paths(server.baseUrl());
			other.stop();
		}
	}
}
