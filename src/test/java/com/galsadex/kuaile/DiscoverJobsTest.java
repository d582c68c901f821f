/*
 * Tests the Discover features end to end against the StubServer. Each test seeds data with post,
 * often as a member made with register. It then calls signOut so the home is browsed as a visitor,
 * starts MainActivity or the screen under test, and checks adapter contents and the intents
 * started. The paging tests use more and less to grow the server's tables in place through
 * reflection on its db field and then shrink them back. nextPageAfterFailure breaks the app's base
 * URLs for one scroll to the end. toEnd and tap imitate a user's scroll and touch, and the waitFor
 * helpers pump the main looper until lists, children or toasts appear.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.FeatureFoodIconClickListener;
import com.galsadex.kuaile.listener.MoreFeatureFoodClickListener;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.model.b_discover.CityActivity;
import com.galsadex.kuaile.model.b_discover.DiscoverSearchResultActivity;
import com.galsadex.kuaile.model.b_discover.FeatureDetailActivity;
import com.galsadex.kuaile.model.b_discover.MoreFeatureFoodActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Discover home, search, a city's page, feature foods and their restaurants. */
public class DiscoverJobsTest extends AppTestBase {

	/** Cities by continent, hot spots, recommended restaurants, latest comments (mine first), members, events; a restaurant opens its detail. */
	@Test
	public void browsesDiscoverHome() throws Exception {
		// register leaves the app logged in as the new member, so the comment below is posted with
		// that member's id.
		long me = register("home6@example.com", "首页用户", "pw6666");
		post("restaurant/comment/uploadCompleted", "refId=3&score=5&averagePrice=90&createPersonId=" + me + "&commentContent=" + enc("红酒炖牛肉很地道，值得再来"));
		// Signing out before startApp makes the home load as a visitor.
		signOut();
		MainActivity main = startApp();
		ListView comments = (ListView) main.findViewById(R.id.recommend_comment);
		waitForAdapter(comments);
		// The comment posted just now is expected first, ahead of the sample comments.
		assertEquals("红酒炖牛肉很地道，值得再来", ((CommentBean) comments.getAdapter().getItem(0)).getCommentContent());
		assertEquals("首页用户", ((CommentBean) comments.getAdapter().getItem(0)).getCreatePersonName());
		// These counts come from the sample data: two Asian cities, one European and none in
		// Africa, whose section is hidden.
		assertEquals(2, ((RecyclerView) main.findViewById(R.id.recommend_city_Asia)).getAdapter().getItemCount());
		assertEquals(1, ((RecyclerView) main.findViewById(R.id.recommend_city_Europe)).getAdapter().getItemCount());
		assertEquals(View.GONE, main.findViewById(R.id.recommend_city_Africa_layout).getVisibility());
		assertTrue(((RecyclerView) main.findViewById(R.id.recommend_spot)).getAdapter().getItemCount() > 0);
		assertTrue(((GridView) main.findViewById(R.id.recommend_epicure)).getAdapter().getCount() > 0);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.event)).getAdapter().getCount());
		// The pager has one dot per event page.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dotsLayout)).getChildCount());
		ListView restaurants = (ListView) main.findViewById(R.id.recommend_restaurant);
		RestaurantBean first = (RestaurantBean) restaurants.getAdapter().getItem(0);
		assertTrue(first.getisRecommend());
		restaurants.performItemClick(restaurants.getChildAt(0), 0, restaurants.getAdapter().getItemId(0));
		// The detail is started for a result, and its id extra must equal the tapped restaurant's
		// id.
		Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RestaurantDetailInformationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getRestaurantId(), detail.getLongExtra("id", 0));
		// back from the detail (request code 2), the latest comments are loaded again
		post("restaurant/comment/uploadCompleted", "refId=1&score=4&createPersonId=" + me + "&commentContent=" + enc("虾饺还是那么好吃"));
		// receiveResult calls onActivityResult with the request code the detail was started with.
		shadowOf(main).receiveResult(detail, Activity.RESULT_CANCELED, null);
		// The adapter is captured here, so the wait below only ends if the reload updates this
		// same adapter rather than setting a new one.
		final Adapter list = comments.getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "虾饺还是那么好吃".equals(((CommentBean) list.getItem(0)).getCommentContent());
			}
		});
		// the home loaded again (back on a Discover page without data): its events' timer replaces the old one
		final int timers = timers();
		// Clearing the flag makes the Discover page load again when its tab is chosen after the
		// Near tab.
		MyApp.discoverHaveData = false;
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(1).performClick();
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(0).performClick();
		// The dialog must be gone and the count of timer threads back to its earlier value; if the
		// old events timer kept running beside the new one, the count would stay higher and the
		// wait would time out.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !MyApp.discoverProgressDialog.isShowing() && timers() == timers;
			}
		});
	}

	/** Three tabs find my 21 restaurants (20 a page), my spot and an article; a tap opens the detail. */
	@Test
	public void searchesRestaurantsSpotsArticles() throws Exception {
		long me = register("search7@example.com", "搜索用户", "pw7777");
		// 21 matching restaurants are one more than a page of 20, so a second page exists.
		for (int i = 0; i < 21; i++) {
			post("addrestaurantcity", "cuisineStyle=1&cityId=1&lat=22.54&lng=114.05&createPersonId=" + me + "&restaurantName=" + enc("早茶铺" + i));
		}
		post("city/scenic/add", "regionId=1&lat=22.55&lng=114.06&createPersonId=" + me + "&name=" + enc("早茶街"));
		signOut();
		MainActivity main = startApp();
		((EditText) main.findViewById(R.id.editText)).setText("早茶");
		main.findViewById(R.id.search).performClick();
		// next() fails unless the search button started DiscoverSearchResultActivity.
		DiscoverSearchResultActivity search = next(main, DiscoverSearchResultActivity.class);
		final ListView restaurants = (ListView) search.findViewById(R.id.restaurant);
		waitForAdapter(restaurants);
		assertEquals(20 + 1, restaurants.getAdapter().getCount()); // a page of rows, then the load-more footer
		ViewGroup tabs = (ViewGroup) search.findViewById(R.id.buttonLayout);
		tabs.getChildAt(1).performClick();
		ListView spots = (ListView) search.findViewById(R.id.spot);
		waitForAdapter(spots);
		assertEquals("早茶街", ((ScenicSpotsBean) spots.getAdapter().getItem(0)).getName());
		tabs.getChildAt(2).performClick();
		ListView articles = (ListView) search.findViewById(R.id.article);
		waitForAdapter(articles);
		assertEquals("深圳早茶指南", ((ArticleBean) articles.getAdapter().getItem(0)).getTitle());
		// back on the restaurants tab, the list scrolled to its end asks for the next page
		tabs.getChildAt(0).performClick();
		restaurants.setSelection(19); // the last row; the footer below it takes no selection
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Position 20 is the load-more footer, so the end of the list is on screen.
				return restaurants.getLastVisiblePosition() == 20;
			}
		});
		// No real fling happens, so the idle scroll state is fired directly for the list's
		// listener.
		shadowOf(restaurants).getOnScrollListener().onScrollStateChanged(restaurants, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 21 restaurants plus the footer means the second page arrived.
				return restaurants.getAdapter().getCount() == 21 + 1;
			}
		});
		// Position 20 is the 21st restaurant, one that only the second page brings.
		long id = restaurants.getAdapter().getItemId(20);
		assertTrue(((RestaurantBean) restaurants.getAdapter().getItem(20)).getRestaurantName().startsWith("早茶铺"));
		// The click passes a null view; the started intent must carry this row's id.
		restaurants.performItemClick(null, 20, id);
		assertEquals(id, shadowOf(search).getNextStartedActivity().getLongExtra("id", 0));
	}

	/** A city tapped on the home shows its page with my spot; its food tile lists the city's restaurants; back gives 2. */
	@Test
	public void viewsCityPage() throws Exception {
		long me = register("city8@example.com", "城市用户", "pw8888");
		// The spot is added to region 2, and the second Asian city is the one tapped below.
		post("city/scenic/add", "regionId=2&lat=10&lng=100&createPersonId=" + me + "&name=" + enc("城市用户的小巷"));
		signOut();
		MainActivity main = startApp();
		RecyclerView asia = (RecyclerView) main.findViewById(R.id.recommend_city_Asia);
		// RecyclerView children exist only after layout, so the test waits for both city items.
		waitForChildren(asia, 2);
		asia.getChildAt(1).performClick();
		// peek does not consume the intent, so next() can still read it below.
		assertEquals(2, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		CityActivity city = next(main, CityActivity.class);
		RecyclerView spots = (RecyclerView) city.findViewById(R.id.recommandspotListView);
		waitForChildren(spots, 2);
		assertEquals("广州", ((TextView) city.findViewById(R.id.cityName)).getText().toString());
		// The leading and trailing commas make contains() match a whole name only.
		String names = ","; // without a fix the city's spots are listed by distance from (0, 0): mine is nearest
		for (int i = 0; i < spots.getChildCount(); i++) {
			names += ((TextView) spots.getChildAt(i).findViewById(R.id.name_txtView)).getText() + ",";
		}
		assertTrue(names, names.contains(",城市用户的小巷,"));
		assertEquals(1, ((ListView) city.findViewById(R.id.recommandresListView)).getAdapter().getCount());
		GridView foods = (GridView) city.findViewById(R.id.featurefoodGridView);
		// The tap goes to the tile's image view.
		foods.getChildAt(0).findViewById(R.id.image).performClick();
		FeatureDetailActivity food = next(city, FeatureDetailActivity.class);
		ListView list = (ListView) food.findViewById(R.id.restaurantListView);
		waitForAdapter(list);
		// Position 0 holds the food's header, so the first restaurant is at position 1.
		assertEquals("广州酒家", ((RestaurantBean) list.getAdapter().getItem(1)).getRestaurantName()); // after the food's header
		city.findViewById(R.id.back1).performClick();
		// Going back sets result code 2 and finishes the city page.
		assertEquals(2, shadowOf(city).getResultCode());
		assertTrue(city.isFinishing());
	}

	/** On the Near page "更多" lists the feature foods around me; one of them lists the restaurants serving it. */
	@Test
	public void exploresFeatureFoods() throws Exception {
		// A saved position in the location preferences gives the Near page coordinates without any
		// GPS fix.
		RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
				.putString("latitude", "22.543").putString("longitude", "114.058").commit();
		// Clearing the flag makes the Near page load when its tab is chosen.
		MyApp.nearHaveRun = false;
		MainActivity main = startApp();
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(1).performClick();
		final TextView more = (TextView) main.findViewById(R.id.text4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fourth tile's label takes this text once the Near page has loaded.
				return "更多".equals(more.getText().toString());
			}
		});
		main.findViewById(R.id.image4).performClick();
		MoreFeatureFoodActivity foods = next(main, MoreFeatureFoodActivity.class);
		ListView list = (ListView) foods.findViewById(R.id.featureFoodList);
		waitForAdapter(list);
		// Five feature foods plus the footer.
		assertEquals(5 + 1, list.getAdapter().getCount());
		toEnd(list); // shows the footer
		// Position 5 is the footer; tapping it must start nothing.
		tap(list, 5);
		assertNull(shadowOf(foods).getNextStartedActivity());
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		FeatureDetailActivity detail = next(foods, FeatureDetailActivity.class);
		assertEquals("肠粉", ((TextView) detail.findViewById(R.id.featureFoodName)).getText().toString());
		ListView restaurants = (ListView) detail.findViewById(R.id.restaurantListView);
		waitForAdapter(restaurants);
		assertEquals(1 + 1 + 1, restaurants.getAdapter().getCount()); // header, 点都德, footer
		assertEquals("点都德", ((RestaurantBean) restaurants.getAdapter().getItem(1)).getRestaurantName());
	}

	/** Checks: empty text is refused by the button and by Enter; text of spaces is searched. */
	@Test
	public void refusesEmptySearch() throws Exception {
		MainActivity main = startApp();
		EditText text = (EditText) main.findViewById(R.id.editText);
		ShadowToast.reset();
		main.findViewById(R.id.search).performClick();
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The button click and the Enter key each show one toast.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		text.setText("  ");
		main.findViewById(R.id.search).performClick();
		// A text of spaces is passed on untrimmed in the str extra.
		assertEquals("  ", next(main, DiscoverSearchResultActivity.class).getIntent().getStringExtra("str"));
	}

	/** Checks: a failed load shows the error toast (home: and drops its dialog). */
	@Test
	public void reportsLoadErrors() throws Exception {
		// MyApp's base URLs are static and would outlive this test, so they are saved and restored
		// in the finally block.
		String v2 = MyApp.IPPathV2, v5 = MyApp.IPPathV5, v6 = MyApp.IPPathV6;
		try {
			MainActivity main = startApp();
			RecyclerView asia = (RecyclerView) main.findViewById(R.id.recommend_city_Asia);
			// The Asian cities have loaded, so the home is complete before the URLs are broken.
			waitForChildren(asia, 2);
			MyApp.IPPathV2 = MyApp.IPPathV5 = MyApp.IPPathV6 = server.baseUrl() + "v2/gone/"; // the server answers 404
			ShadowToast.reset();
			// The listeners are invoked directly with a null view; each started screen's load then
			// fails.
			new MoreFeatureFoodClickListener(main, 1, "city").onClick(null);
			next(main, MoreFeatureFoodActivity.class);
			// Each waitForToasts(n) demands exactly n toasts so far, the latest being the error
			// text.
			waitForToasts(1);
			new FeatureFoodIconClickListener(main, 1, 1, "潮汕牛肉丸", "food1.jpg", "", "city").onClick(null);
			next(main, FeatureDetailActivity.class);
			waitForToasts(2);
			asia.getChildAt(0).performClick();
			next(main, CityActivity.class);
			waitForToasts(3);
			((EditText) main.findViewById(R.id.editText)).setText("早茶");
			main.findViewById(R.id.search).performClick();
			next(main, DiscoverSearchResultActivity.class);
			waitForToasts(4);
			// the home, loaded again on return to a Discover page without data
			MyApp.discoverHaveData = false;
			ViewGroup tabs = (ViewGroup) main.findViewById(R.id.button_layout);
			tabs.getChildAt(1).performClick();
			tabs.getChildAt(0).performClick();
			// The dialog shows as soon as the reload starts and must be dropped once the error
			// arrives.
			assertTrue(MyApp.discoverProgressDialog.isShowing());
			waitForToasts(5);
			assertFalse(MyApp.discoverProgressDialog.isShowing());
			assertEquals(MyApp.error_hand, ShadowToast.getTextOfLatestToast());
		} finally {
			MyApp.IPPathV2 = v2;
			MyApp.IPPathV5 = v5;
			MyApp.IPPathV6 = v6;
		}
	}

	/** Checks: a next page of search results or of feature foods that failed to come is asked for again. */
	@Test
	public void pagesAgainAfterFailure() {
		for (String table : new String[] { "restaurants", "spots", "articles", "foods" }) {
			// Each table gets 21 more rows carrying the name the search below uses, so every list
			// has a next page.
			more(table, 21);
		}
		try {
			DiscoverSearchResultActivity search = Robolectric.buildActivity(DiscoverSearchResultActivity.class,
					new Intent().putExtra("str", "翻页")).setup().get();
			int[] lists = { R.id.restaurant, R.id.spot, R.id.article };
			for (int i = 0; i < 3; i++) {
				((ViewGroup) search.findViewById(R.id.buttonLayout)).getChildAt(i).performClick();
				ListView rows = (ListView) search.findViewById(lists[i]);
				waitForAdapter(rows);
				nextPageAfterFailure(rows, null, null);
			}
			Intent city = new Intent().putExtra("id", 1L).putExtra("fromWhere", "city");
			nextPageAfterFailure(list(Robolectric.buildActivity(MoreFeatureFoodActivity.class, city).setup().get(), R.id.featureFoodList), null, null);
		} finally {
			// less() runs even on failure, so later tests see the tables as they were.
			less();
		}
	}

	/**
	 * Scrolls the list to its end while the next page's request fails (the activity's url field
	 * broken too, when named), then again: the page comes.
	 */
	static void nextPageAfterFailure(final ListView list, Object activity, String field) {
		// The count includes the footer, which is the last position.
		final int rows = list.getCount();
		String v2 = MyApp.IPPathV2, v5 = MyApp.IPPathV5, url = activity == null ? null : (String) ReflectionHelpers.getField(activity, field);
		MyApp.IPPathV2 = MyApp.IPPathV5 = "http://127.0.0.1:1/"; // nothing listens there
		if (activity != null) {
			ReflectionHelpers.setField(activity, field, MyApp.IPPathV2);
		}
		// The view at the last position is taken as the footer; the failed request must turn it
		// GONE.
		final View footer = list.getAdapter().getView(rows - 1, null, list);
		try {
			toEnd(list);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return footer.getVisibility() == View.GONE;
				}
			});
		} finally {
			MyApp.IPPathV2 = v2;
			MyApp.IPPathV5 = v5;
			if (activity != null) {
				ReflectionHelpers.setField(activity, field, url);
			}
		}
		toEnd(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More rows than before means the page was asked for again and arrived.
				return list.getCount() > rows;
			}
		});
	}

	/** The list scrolled to its end (the last row at the top, the footer below), where it stops. */
	static void toEnd(final ListView list) {
		// count - 2 is the last real row; selecting it puts that row on top and the footer below.
		list.setSelection(list.getCount() - 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The last visible position reaches the footer.
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		// The idle scroll state is fired by hand, since setSelection does not report a finished
		// scroll to the listener; the idle() then runs what it posted.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the row at position. */
	static void tap(ListView list, int position) {
		// Children are only the rows on screen, so the child index is the position minus the first
		// visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch lands mid-height in the row, 10 px from the left.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		// Advancing the looper clock 500 ms lets the list's delayed tap and click handling run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Rows that more() gave the stand-in, for less() to take away. */
	static final List<JsonObject> added = new ArrayList<JsonObject>();

	/** Gives the stand-in's table n more rows, copies of its first under new ids, named 翻页. */
	static void more(String table, int n) {
		// Edits are made under the server object's lock.
		synchronized (server) {
			List<JsonObject> rows = db().get(table);
			for (int i = 0; i < n; i++) {
				// Each new row copies the table's first row, so the table must not be empty; its
				// other fields carry over.
				JsonObject row = rows.get(0).deepCopy();
				// Restaurants are keyed by restaurantId, the other tables by id; n = 21 gives ids
				// 9000 to 9020.
				row.addProperty(table.equals("restaurants") ? "restaurantId" : "id", 9000 + i);
				// Both extName and title are set on every row, whatever the table.
				row.addProperty("extName", "翻页");
				row.addProperty("title", "翻页");
				rows.add(row);
				added.add(row);
			}
		}
	}

	static void less() {
		synchronized (server) {
			for (List<JsonObject> rows : db().values()) {
				// removeAll works by equals on every table; added holds the very rows inserted by
				// more().
				rows.removeAll(added);
			}
			// Clearing the list lets another more()/less() pair start fresh.
			added.clear();
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, List<JsonObject>> db() {
		// Reads the server's private db field by reflection: table name to live row list, so
		// changes take effect at once.
		return (Map<String, List<JsonObject>>) ReflectionHelpers.getField(server, "db");
	}

	/** Live threads of scheduled executors, such as the Discover events' timer. */
	static int timers() {
		int n = 0;
		// A thread counts once if any frame's class name starts with ScheduledThreadPoolExecutor,
		// inner classes included, so idle workers waiting on its queue count too. Other such
		// executors in the JVM are counted as well, so only changes in the number tell anything.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith("java.util.concurrent.ScheduledThreadPoolExecutor")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	static void waitForToasts(final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= n;
			}
		});
		// Waiting for at least n and then asserting exactly n makes an extra toast fail the test.
		assertEquals(n, ShadowToast.shownToastCount());
		assertEquals(MyApp.error_hand, ShadowToast.getTextOfLatestToast());
	}

	static void waitForChildren(final ViewGroup v, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getChildCount() >= n;
			}
		});
	}

	static void waitForAdapter(final ListView list) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Adapter a = list.getAdapter();
				// An adapter, at least one item and laid-out rows are all needed before tests use
				// getChildAt or item clicks.
				return a != null && a.getCount() > 0 && list.getChildCount() > 0;
			}
		});
	}

	/** Logs out as the Mine page does: a visitor browses Discover without an account. */
	static void signOut() {
		logOut();
		// Unlike logOut, also clears the user preferences file.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
	}

	static String enc(String s) throws Exception {
		// Form values are percent-encoded as UTF-8; spaces become '+'.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Posts a form to the server stand-in, as the app's own screens for adding content do. */
	static void post(String path, String form) throws Exception {
		String s = serverCall("v2/" + path, form);
		// The paths are under v2/, and success is read from the raw JSON text containing
		// statusCode 1.
		assertTrue(s, s.contains("\"statusCode\":1"));
	}
}
