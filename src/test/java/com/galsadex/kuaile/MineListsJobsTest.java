/*
 * Checks the Mine tab's lists against what a member first does through the app: collecting a
 * restaurant and a spot, commenting, reporting a restaurant and adding a photo. Each test
 * registers a fresh member with member and acts on detail screens built directly with an id extra.
 * It then starts the main screen, waits in openMine for that member's summary, and follows list
 * entries to the screens they start. The click, row, started, tab and text helpers come from
 * RecommendJobsTest; loaded and openMine return only once their adapter or nickname has arrived.
 */
package com.galsadex.kuaile;

import static com.galsadex.kuaile.RecommendJobsTest.click;
import static com.galsadex.kuaile.RecommendJobsTest.get;
import static com.galsadex.kuaile.RecommendJobsTest.row;
import static com.galsadex.kuaile.RecommendJobsTest.shown;
import static com.galsadex.kuaile.RecommendJobsTest.started;
import static com.galsadex.kuaile.RecommendJobsTest.tab;
import static com.galsadex.kuaile.RecommendJobsTest.text;
import static com.galsadex.kuaile.RecommendJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.galsadex.kuaile.model.a_near.RestaurantAddCommentActivity;
import com.galsadex.kuaile.model.a_near.RestaurantCommentActivity;
import com.galsadex.kuaile.model.a_near.RestaurantContributeActivity;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;
import com.galsadex.kuaile.model.c_mine.MyCollectActivity;
import com.galsadex.kuaile.model.c_mine.PhotosGridActivity;
import com.galsadex.kuaile.util.BrowseImageActivity;
import com.galsadex.kuaile.volley.app.MyApp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lists under Mine of what the member did through the app. */
public class MineListsJobsTest extends AppTestBase {

	/** A collected restaurant and spot are listed under "my collections" and open again. */
	@Test
	public void myCollections() {
		// The nickname is kept so openMine can tell this member's summary from an earlier
		// member's.
		String nick = member("collector");
		RestaurantDetailInformationActivity res = detail(RestaurantDetailInformationActivity.class, 2);
		res.findViewById(R.id.collect).performClick();
		// The restaurant screen confirms the collection with this toast.
		waitFor(toast("收藏成功"));
		final SpotDetailInformationActivity spot = detail(SpotDetailInformationActivity.class, 4);
		spot.findViewById(R.id.collect).performClick();
		waitFor(new Callable<Boolean>() { // this screen does not wait for the server's answer
			public Boolean call() throws Exception {
				// Polls the spot's detail call for this member until the server reports it as
				// collected.
				return get(MyApp.IPPath + "scenicspotsdetail?id=4&memberId=" + MyApp.userId).contains("\"isCollect\":true");
			}
		});

		MainActivity main = startApp();
		openMine(main, nick).findViewById(R.id.myCollect).performClick();
		MyCollectActivity mine = next(main, MyCollectActivity.class);
		ListView lv = loaded(mine, R.id.collectListView);
		// One row of the count is not an entry, which leaves the two collected items.
		assertEquals(2, lv.getCount() - 1);
		// The spot, collected last, is listed first and uses the spot layout's name view; the
		// restaurant row uses its own.
		assertEquals("东门老街", text(row(lv, 0), R.id.spotName));
		assertEquals("泰式小馆", text(row(lv, 1), R.id.name));
		click(lv, 0);
		// Each entry starts its detail screen with the item's id as a long "id" extra.
		assertEquals(4L, started(mine, SpotDetailInformationActivity.class).getLongExtra("id", 0));
		click(lv, 1);
		assertEquals(2L, started(mine, RestaurantDetailInformationActivity.class).getLongExtra("id", 0));
	}

	/** A comment written on a restaurant page is listed under "my comments". */
	@Test
	public void myComments() {
		String nick = member("critic");
		// Comments on restaurant 3 without a photo.
		comment(3, "海鲜很新鲜，服务也好。", null);

		MainActivity main = startApp();
		View page = openMine(main, nick);
		// The Mine page's comment count already includes the new comment.
		assertEquals("1", text(page, R.id.commentNum));
		page.findViewById(R.id.comment).performClick();
		RestaurantCommentActivity mine = next(main, RestaurantCommentActivity.class);
		// The comment list screen serves the member's own comments and is titled for them.
		assertEquals("我的点评", text(mine.getWindow().getDecorView(), R.id.title));
		ListView lv = loaded(mine, R.id.commentListView);
		assertEquals(1, lv.getCount() - 1);
		assertEquals("海鲜很新鲜，服务也好。", text(row(lv, 0), R.id.commentText));
		click(lv, 0);
		assertEquals(3L, started(mine, RestaurantDetailInformationActivity.class).getLongExtra("id", 0));
	}

	/** A report made on a restaurant page earns points and is listed under "my contributions". */
	@Test
	public void myContributions() {
		String nick = member("reporter");
		RestaurantDetailInformationActivity res = detail(RestaurantDetailInformationActivity.class, 4);
		res.findViewById(R.id.restaurantCorrect).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 营业状态
		waitFor(toast("已收到您的报告，感谢您的反馈"));

		MainActivity main = startApp();
		View page = openMine(main, nick);
		// One report is worth 10 points on the Mine page, and tapping the points opens the
		// contributions.
		assertEquals("10", text(page, R.id.integral));
		page.findViewById(R.id.integral).performClick();
		RestaurantContributeActivity mine = next(main, RestaurantContributeActivity.class);
		ListView lv = loaded(mine, R.id.contributeListView);
		assertEquals(1, lv.getCount() - 1);
		String line = text(row(lv, 0), R.id.contribute);
		// A contribution line is a yyyy-MM-dd date, "@" and the nickname, the report text, then
		// further text; the line itself is the failure message.
		assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d @" + nick + " 报告餐厅已停业 .+"));
	}

	/** A photo added to a comment is on "my photo wall". */
	@Test
	public void myPhotoWall() throws Exception {
		String nick = member("photographer");
		File png = File.createTempFile("pic", ".png");
		// A blank 64 by 48 RGB image written as a PNG serves as the photo to upload.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		comment(6, "椰子鸡汤底清甜。", png.getPath());

		MainActivity main = startApp();
		View page = openMine(main, nick);
		assertEquals("1", text(page, R.id.photoNum));
		page.findViewById(R.id.photoNum).performClick();
		final PhotosGridActivity wall = next(main, PhotosGridActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) wall.findViewById(R.id.photoGrid)).getAdapter() != null;
			}
		});
		GridView grid = (GridView) wall.findViewById(R.id.photoGrid);
		assertEquals(1, grid.getAdapter().getCount());
		// The grid's items are image names; appending one to imageUrlPath must fetch a non-empty
		// answer.
		String name = (String) grid.getAdapter().getItem(0);
		assertTrue(get(MyApp.imageUrlPath + name).length() > 0);
		grid.getAdapter().getView(0, null, grid).performClick();
		// Tapping a photo opens the image browser with that name first in its "list" extra.
		assertEquals(name, started(wall, BrowseImageActivity.class).getStringArrayListExtra("list").get(0));
	}

	/** A reused row of a restaurant with comments shows no count for one without. */
	@Test
	public void collectedRowReused() {
		member("reuser");
		for (long id : new long[] { 1, 2 }) { // 点都德 has comments, 泰式小馆 none; the newest is listed first
			// Collects straight through the server's v1 call for the logged-in member, without
			// going through the screens.
			serverCall("v1/addcollectrestaurant", "memberId=" + MyApp.userId + "&refId=" + id);
		}
		ListView lv = loaded(Robolectric.buildActivity(MyCollectActivity.class).setup().get(), R.id.collectListView);
		// Draws row 0 into the view of row 1, the restaurant with comments, as a scrolling list
		// would reuse it; the count text left there must be cleared.
		View reused = lv.getAdapter().getView(0, row(lv, 1), lv);
		assertEquals("泰式小馆", text(reused, R.id.name));
		assertEquals("", text(reused, R.id.commentNum));
	}

	/** Checks: counts of nothing open nothing; an empty collection list stays empty. */
	@Test
	public void checks() {
		String nick = member("newcomer");
		MainActivity main = startApp();
		View page = openMine(main, nick);
		for (int id : new int[] { R.id.commentNum, R.id.photoNum, R.id.integral }) {
			// A new member starts at zero in all three counts, and tapping any of them starts no
			// screen.
			assertEquals("0", text(page, id));
			page.findViewById(id).performClick();
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		page.findViewById(R.id.myCollect).performClick();
		MyCollectActivity mine = next(main, MyCollectActivity.class);
		waitFor(new Callable<Boolean>() { // the progress dialog goes once the answer is in
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// With nothing collected, no adapter is ever set.
		assertNull(((ListView) mine.findViewById(R.id.collectListView)).getAdapter());
	}

	// ---- helpers

	/** A new member, logged in through the app. */
	static String member(String name) {
		// The remainder by 100000 keeps the suffix to at most five digits.
		String nick = name + System.nanoTime() % 100000;
		register(nick + "@example.com", nick, "secret1");
		// Clears the toasts from registering, so later waits only see toasts that this test
		// causes.
		ShadowToast.reset();
		return nick;
	}

	/** A detail screen as the lists open it, once its page has come. */
	static <T extends Activity> T detail(Class<T> type, long id) {
		T a = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
		// Waits on the spot or restaurant name view, whichever the screen has, as the sign that
		// its page has arrived.
		waitFor(shown(a, type == SpotDetailInformationActivity.class ? R.id.spotName : R.id.restaurantName));
		return a;
	}

	/** Writes a comment (with a photo from the album when given) through the restaurant page. */
	void comment(long restaurantId, String words, String photo) {
		RestaurantDetailInformationActivity res = detail(RestaurantDetailInformationActivity.class, restaurantId);
		res.findViewById(R.id.comment).performClick();
		final RestaurantAddCommentActivity add = next(res, RestaurantAddCommentActivity.class);
		if (photo != null) {
			// The add-image dialog's first item asks for a picker result; the test answers it with
			// the photo path in "dataList".
			add.findViewById(R.id.addImage).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			ArrayList<String> picked = new ArrayList<String>();
			picked.add(photo);
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("dataList", picked));
			add.findViewById(R.id.share).performClick(); // a photo turns WeChat sharing on; this member keeps it off
		}
		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) add.findViewById(R.id.comment)).setText(words);
		add.findViewById(R.id.send).performClick();
		// Sending finishes the screen, which shows that the comment was posted.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
	}

	/** The Mine tab once the member's summary has come. */
	static View openMine(MainActivity main, final String nick) {
		// Tab 4 is Mine, and its page is views.get(4).
		tab(main, 4);
		final View page = MyApp.views.get(4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.nickname).equals(nick);
			}
		});
		return page;
	}

	static ListView loaded(Activity a, int id) {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		return lv;
	}
}
