/*
 * Robolectric tests that drive the Recommend tab and the screens it opens, checking rows, intents,
 * a pull-down reload, article links, the chat popup, retried paging and error toasts. Each test
 * starts from MainActivity through startApp after resetting static MyApp state (the data flag,
 * login, server paths), because that state outlives a single test. The helpers at the bottom poll
 * with waitFor until lists or texts have arrived. They read rows by asking the adapter for a fresh
 * view, and they take started intents off Robolectric's queue in the order the screens launched
 * them.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.RecommendSubjectBean;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_Detail_Activity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_List_Activity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Subject_Detail_Activity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Subject_List_Activity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.model.e_instance.Instance_Message_Detail;
import com.galsadex.kuaile.model.e_instance.Start_Chat_PopupWindow;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Recommend tab and its articles. */
public class RecommendJobsTest extends AppTestBase {

	/** The Recommend tab shows topics, articles, their restaurants and authors; a pull-down reloads it. */
	@Test
	public void recommendHome() {
		logOut();
		// MyApp keeps this flag in a static field that survives between tests, so every test here
		// clears it before startApp.
		MyApp.dissertationHaveData = false;
		MainActivity main = startApp();
		View page = openRecommend(main);
		ListView topics = list(page, R.id.subjectlistView), articles = list(page, R.id.articlelistView),
				restaurants = list(page, R.id.restaurantlistView);
		assertEquals(2, topics.getCount());
		assertEquals("一起去喝早茶", text(row(topics, 0), R.id.title));
		assertEquals(3, articles.getCount());
		assertEquals("广州老字号", text(row(articles, 0), R.id.article_Title));
		assertEquals("李四", text(row(articles, 0), R.id.article_Author));
		assertEquals("Dian Dou De", text(row(restaurants, 0), R.id.name));
		assertEquals(3, ((GridView) page.findViewById(R.id.recommend_author)).getAdapter().getCount());
		click(restaurants, 0);
		assertEquals(1L, started(main, RestaurantDetailInformationActivity.class).getLongExtra("id", 0));

		// reading an article counts; a pull-down shows the new count
		final ListView rows = articles;
		// The read count shown in the third row is parsed now so the later wait can look for
		// exactly one more, for example 5 before and "6" after.
		final int before = Integer.parseInt(text(row(rows, 2), R.id.readedCount));
		click(rows, 2);
		final Recommend_Article_Detail_Activity read = next(main, Recommend_Article_Detail_Activity.class);
		// The detail screen's title must be filled before pulling down, so the reload happens only
		// after the detail's own load has finished.
		waitFor(shown(read, R.id.title));
		pullDown(page.findViewById(R.id.recommand_refresh_root));
		// Each poll renders the row again through row(), so it reads whatever data the adapter
		// holds after the reload rather than a stale view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(row(rows, 2), R.id.readedCount).equals(String.valueOf(before + 1));
			}
		});
	}

	/** The topic list, and a topic with its articles. */
	@Test
	public void topics() {
		logOut();
		MyApp.dissertationHaveData = false;
		MainActivity main = startApp();
		openRecommend(main).findViewById(R.id.recommendedsubject).performClick();
		Recommend_Subject_List_Activity all = next(main, Recommend_Subject_List_Activity.class);
		ListView lv = loaded(all);
		// The footer row is not a topic, so it is left out of the count.
		assertEquals(2, lv.getCount() - lv.getFooterViewsCount());
		assertEquals("海边美食", text(row(lv, 1), R.id.title));
		// Scrolling to the end brings up the footer, which is then tapped at position 2, just
		// after the two topics, before the real tap on topic 0.
		DiscoverJobsTest.toEnd(lv); // shows the footer
		DiscoverJobsTest.tap(lv, 2);
		click(lv, 0);
		Recommend_Subject_Detail_Activity topic = next(all, Recommend_Subject_Detail_Activity.class);
		assertEquals("一起去喝早茶", text(topic.getWindow().getDecorView(), R.id.activity_Title));
		assertEquals("广式早茶的正确打开方式。", text(topic.getWindow().getDecorView(), R.id.description));
		ListView articles = loaded(topic);
		// Articles sit at positions 1 and 2, so position 0 is a header; subtracting 2 removes that
		// header and the footer.
		assertEquals(2, articles.getCount() - 2);
		assertEquals("广州老字号", text(row(articles, 1), R.id.article_Title));
		assertEquals("深圳早茶指南", text(row(articles, 2), R.id.article_Title));
		click(articles, 2);
		// Position 2 is the second article of this topic, and it carries article id 1.
		assertEquals(1L, started(topic, Recommend_Article_Detail_Activity.class).getLongExtra("id", 0));
	}

	/** All recommended articles, and a spot's strategy articles. */
	@Test
	public void articleLists() {
		logOut();
		MyApp.dissertationHaveData = false;
		MainActivity main = startApp();
		openRecommend(main).findViewById(R.id.recommendedarticle).performClick();
		Recommend_Article_List_Activity all = next(main, Recommend_Article_List_Activity.class);
		ListView lv = loaded(all);
		// Three articles plus one footer row.
		assertEquals(3, lv.getCount() - 1);
		assertEquals("海边吃什么", text(row(lv, 1), R.id.article_Title));
		click(lv, 1);
		assertEquals(2L, started(all, Recommend_Article_Detail_Activity.class).getLongExtra("id", 0));

		// spot 3 (莲花山公园) as the Discover gallery opens it; its articles header opens the list
		final SpotDetailInformationActivity spot = Robolectric.buildActivity(SpotDetailInformationActivity.class,
				new Intent().putExtra("id", 3L)).setup().get();
		// The header click below only works once the spot's article list has an adapter, so the
		// test waits for it first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) spot.findViewById(R.id.articleList)).getAdapter() != null;
			}
		});
		spot.findViewById(R.id.articleLayout).performClick();
		ListView strategies = loaded(next(spot, Recommend_Article_List_Activity.class));
		// One strategy article plus the footer.
		assertEquals(1, strategies.getCount() - 1);
		assertEquals("深圳早茶指南", text(row(strategies, 0), R.id.article_Title));
	}

	/** Read an article; its restaurant links open the restaurant, its author's avatar a chat. */
	@Test
	public void readArticle() throws Exception {
		// A nanoTime suffix keeps the registered account unique across runs.
		register("reader" + System.nanoTime() + "@example.com", "读者", "reader1");
		MyApp.dissertationHaveData = false;
		MainActivity main = startApp();
		ListView articles = list(openRecommend(main), R.id.articlelistView);
		click(articles, 2);
		Recommend_Article_Detail_Activity a = next(main, Recommend_Article_Detail_Activity.class);
		waitFor(shown(a, R.id.title));
		View root = a.getWindow().getDecorView();
		assertEquals("深圳早茶指南", text(root, R.id.title));
		assertEquals("张三", text(root, R.id.author));
		assertEquals("2024-02-01", text(root, R.id.publishedTime));

		WebView web = (WebView) a.findViewById(R.id.article);
		Matcher link = Pattern.compile("href=\"(kuaile://[^\"]*=(\\d+))\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
		assertTrue(link.find());
		// the page's link, tapped: the WebView hands it to the activity's client
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		// The restaurant id in the started intent must equal the number taken from the link.
		assertEquals(Long.parseLong(link.group(2)), started(a, RestaurantDetailInformationActivity.class).getLongExtra("id", 0));

		a.findViewById(R.id.authorHeadImg).performClick();
		Start_Chat_PopupWindow popup = next(a, Start_Chat_PopupWindow.class);
		popup.findViewById(R.id.txt_start_chat_popupwindow).performClick();
		// The chat screen receives its partner as a serializable MainMessageBean under
		// "mainmessage".
		MainMessageBean to = (MainMessageBean) started(popup, Instance_Message_Detail.class).getSerializableExtra("mainmessage");
		assertEquals(2L, to.getPersonalId());
		assertEquals("张三", to.getPersonalName());
	}

	/** Checks: a next page of a topic's or of all articles that failed to come is asked for again. */
	@Test
	public void pagesAgainAfterFailure() {
		// less() runs in finally, so the setting made by more() is undone even when an assertion
		// fails.
		DiscoverJobsTest.more("articles", 21); // topic 1's
		try {
			RecommendSubjectBean topic = new RecommendSubjectBean();
			topic.setId(1);
			// The topic screen gets a bean whose only field set is id 1, under the extra key
			// "resujbean".
			DiscoverJobsTest.nextPageAfterFailure(loaded(Robolectric.buildActivity(Recommend_Subject_Detail_Activity.class,
					new Intent().putExtra("resujbean", topic)).setup().get()), null, null);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			Recommend_Article_List_Activity all = Robolectric.buildActivity(Recommend_Article_List_Activity.class).setup().get();
			DiscoverJobsTest.nextPageAfterFailure(loaded(all), all, "urlFrom");
		} finally {
			DiscoverJobsTest.less();
		}
	}

	/** Checks: error toasts (home, topics, article); one's own article's avatar opens no chat. */
	@Test
	public void checks() {
		// Both server paths are saved here and restored in finally, so later tests reach the real
		// server again.
		String v2 = MyApp.IPPathV2, v5 = MyApp.IPPathV5;
		// Port 1 refuses connections, so every request fails and the screens are expected to show
		// MyApp.error_hand.
		MyApp.IPPathV2 = "http://127.0.0.1:1/v2/"; // nothing listens there
		MyApp.IPPathV5 = "http://127.0.0.1:1/v5/";
		try {
			logOut();
			MyApp.dissertationHaveData = false;
			MainActivity main = startApp();
			// The toast record is cleared before each step, so the wait matches the toast that
			// step produced and not an older one.
			ShadowToast.reset();
			tab(main, 3);
			waitFor(toast(MyApp.error_hand));
			MyApp.views.get(3).findViewById(R.id.recommendedsubject).performClick();
			ShadowToast.reset();
			next(main, Recommend_Subject_List_Activity.class);
			waitFor(toast(MyApp.error_hand));
		} finally {
			MyApp.IPPathV2 = v2;
			MyApp.IPPathV5 = v5;
		}
		ShadowToast.reset();
		// The paths are restored at this point, yet article id 999999 is still expected to bring
		// the error toast.
		Robolectric.buildActivity(Recommend_Article_Detail_Activity.class, new Intent().putExtra("id", 999999L)).setup();
		waitFor(toast(MyApp.error_hand));

		// 李四 (member 3) wrote article 3
		More1_LoginRegisterActivity login = Robolectric.buildActivity(More1_LoginRegisterActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText("lisi@example.com");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		// isLogin is cleared first, so the wait below sees it turn true because of this login and
		// not an earlier one.
		MyApp.isLogin = false;
		login.findViewById(R.id.send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.isLogin;
			}
		});
		Recommend_Article_Detail_Activity own = Robolectric.buildActivity(Recommend_Article_Detail_Activity.class,
				new Intent().putExtra("id", 3L)).setup().get();
		waitFor(shown(own, R.id.title));
		own.findViewById(R.id.authorHeadImg).performClick();
		// A null next intent means tapping one's own avatar started nothing.
		assertNull(shadowOf(own).getNextStartedActivity());
		Recommend_Article_List_Activity all = Robolectric.buildActivity(Recommend_Article_List_Activity.class).setup().get();
		ListView lv = loaded(all); // 广州老字号 (his own) first, then 海边吃什么 by the studio
		// Row 1's view is passed in as the convertView for position 0, so the adapter has to
		// rebind the avatar listener of a reused row.
		lv.getAdapter().getView(0, row(lv, 1), lv).findViewById(R.id.article_authorHeadImg).performClick(); // a reused row
		assertNull(shadowOf(all).getNextStartedActivity());
		// Logging out leaves no logged-in member for the tests that follow.
		logOut();
	}

	// ---- helpers

	static void tab(MainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(i).performClick();
	}

	/** Opens the Recommend tab and waits for its articles. */
	static View openRecommend(MainActivity main) {
		// Child 3 of the bottom bar is the Recommend tab, and MyApp.views index 3 holds its page.
		tab(main, 3);
		final View page = MyApp.views.get(3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(page, R.id.articlelistView).getCount() > 0;
			}
		});
		return page;
	}

	/** The screen's list ("listView") once its first page has come. */
	static ListView loaded(Activity a) {
		final ListView lv = (ListView) a.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-null adapter is taken as the sign that the first page has arrived.
				return lv.getAdapter() != null;
			}
		});
		return lv;
	}

	static ListView list(View page, int id) { return (ListView) page.findViewById(id); }

	/**
	 * Passing a null convertView builds a new, detached row from the adapter's current data on
	 * every call.
	 */
	static View row(ListView lv, int position) { return lv.getAdapter().getView(position, null, lv); }

	static void click(ListView lv, int position) {
		// The row, the position and the adapter's item id are handed to the list's item-click
		// listener, just as a real tap would do.
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the text view holds any text at all.
				return ((TextView) a.findViewById(id)).getText().length() > 0;
			}
		};
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Calling equals on the expected text keeps a missing toast (null) a plain false.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// launch in order.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A finger pulling the page down from its top and letting go. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves 100 px, then jumps far down and lifts; the events
		// are stamped t, t+10, t+20 and t+30 ms.
		int[] ys = { 10, 110, 2000, 2000 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 10, ys[i], 0));
		}
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The "\A" delimiter makes the whole stream a single token, and an empty body gives "".
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		in.close();
		return body;
	}
}
