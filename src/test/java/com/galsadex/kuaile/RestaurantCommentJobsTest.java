/*
 * Robolectric tests for commenting on a restaurant: stars, text, photos and WeChat sharing, the
 * refusals and toasts, the paged list of all comments, praising, reused list rows, and browsing
 * photos full screen. Most helpers (addRestaurant, open, row, click, pick, started, comments,
 * call) come from RestaurantJobsTest through a static import. The album helper stands in for the
 * picture picker by writing PNG files and delivering AlbumActivity's result by hand.
 * WXAPIFactory.sentRequests records what the app sends to WeChat, and the tests wait on its size
 * to see shares happen.
 */
package com.galsadex.kuaile;

import static com.galsadex.kuaile.RestaurantJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.android.gusture.image.GestureImageView;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.model.a_near.*;
import com.galsadex.kuaile.pictures.AlbumActivity;
import com.galsadex.kuaile.util.BrowseImageActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a restaurant, its comments, its photos (helpers in RestaurantJobsTest). */
public class RestaurantCommentJobsTest extends AppTestBase {

	/** The host's part: the album hands back small picture files. */
	static void album(Activity a, int pictures) throws Exception {
		// The add-image control opens a choice, the first option is picked, and the test checks
		// that AlbumActivity was launched before answering for it.
		click(a, R.id.addImage);
		pick(0);
		assertEquals(AlbumActivity.class.getName(), started(a));
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < pictures; i++) {
			File f = File.createTempFile("pic", ".png");
			// Each picture is a blank 64×48 RGB PNG written to a temp file; with pictures set to 0
			// the list stays empty.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
			paths.add(f.getAbsolutePath());
		}
		// The file paths travel back under "dataList" with RESULT_OK, as if the album had returned
		// them.
		shadowOf(a).receiveResult(new Intent(a, AlbumActivity.class), Activity.RESULT_OK, new Intent().putExtra("dataList", paths));
	}

	RestaurantAddCommentActivity commentScreen(RestaurantDetailInformationActivity detail) {
		click(detail, R.id.comment);
		return next(detail, RestaurantAddCommentActivity.class);
	}

	@Test
	public void commentWithStarsAndPhotos() throws Exception {
		String name = unique("点评餐厅");
		long id = addRestaurant(name, "");
		long me = newMember();
		// The request record is cleared so that the sizes 1 and 2 below count only this test's
		// shares.
		WXAPIFactory.sentRequests.clear();
		RestaurantDetailInformationActivity detail = open(this, name);
		RestaurantAddCommentActivity add = commentScreen(detail);
		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) add.findViewById(R.id.comment)).setText("环境很好，菜也好吃");
		album(add, 2);
		ImageView toggle = (ImageView) add.findViewById(R.id.toggle);
		// The toggle's current drawable colour is opaque green, which stands for sharing switched
		// on.
		assertEquals(0xFF43A047, ((GradientDrawable) toggle.getDrawable().getCurrent()).getColor().getDefaultColor()); // green: share on
		click(add, R.id.send);
		waitFor(() -> add.isFinishing());
		// Robolectric does not hand a finished activity's result to its caller by itself, so the
		// result code and intent of the add screen are passed to the detail screen here.
		shadowOf(detail).receiveResult(new Intent(detail, RestaurantAddCommentActivity.class), shadowOf(add).getResultCode(),
				shadowOf(add).getResultIntent());
		waitFor(() -> detail.findViewById(R.id.noComment).getVisibility() == View.GONE);
		assertEquals("环境很好，菜也好吃", ((TextView) row(detail, R.id.commentListView).findViewById(R.id.commentText)).getText().toString());
		JSONObject c = comments(id, me).getJSONObject(0);
		// A delta of 0 demands exactly four stars.
		assertEquals(4, c.getDouble("score"), 0);
		assertEquals(2, c.getJSONArray("photoSet").length());
		waitFor(() -> WXAPIFactory.sentRequests.size() == 1); // photos disabled the share toggle: the photo goes to Moments
		assertTrue(((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0)).message.mediaObject instanceof WXImageObject);
		waitFor(() -> detail.findViewById(R.id.restaurantdetailImgShow).getVisibility() == View.VISIBLE);
		click(detail, R.id.share); // the comment's photo became the cover: the restaurant can be shared
		pick(1);
		waitFor(() -> WXAPIFactory.sentRequests.size() == 2);
		assertTrue(((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1)).message.thumbData.length > 0);
	}

	@Test
	public void commentChecks() throws Exception {
		String name = unique("点评检查餐厅");
		long id = addRestaurant(name, "");
		long me = newMember();
		RestaurantAddCommentActivity add = commentScreen(open(this, name));
		Button send = (Button) add.findViewById(R.id.send);
		EditText text = (EditText) add.findViewById(R.id.comment);
		RatingBar stars = (RatingBar) add.findViewById(R.id.ratingBar);
		text.setText("好吃");
		stars.setRating(3);
		// With a two-character comment and three stars, the send button is red and sending is
		// refused with the more_then_five toast.
		assertEquals(Color.RED, send.getCurrentTextColor());
		send.performClick();
		assertEquals(MyApp.more_then_five, ShadowToast.getTextOfLatestToast());
		text.setText("很好吃的店");
		stars.setRating(0);
		// With long enough text but no stars, the button turns gray and the refusal becomes the
		// star_score toast.
		assertEquals(Color.GRAY, send.getCurrentTextColor());
		send.performClick();
		assertEquals(MyApp.star_score, ShadowToast.getTextOfLatestToast());
		album(add, 0);
		// An empty picture list is answered with this toast.
		assertEquals("请选择可用图片", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		text.setText("  好吃  "); // five characters here, fewer once the server trims them
		stars.setRating(2);
		send.performClick();
		waitToast(MyApp.more_then_five);
		assertFalse(add.isFinishing());
		// The refused comment left nothing stored on the server.
		assertEquals(0, comments(id, me).length());
		album(add, 1); // with a photo: the server's refusal carries no comment id
		ShadowToast.reset();
		send.performClick();
		waitToast(MyApp.more_then_five);
		album(add, 1); // sent photos are dropped: another one
		MyApp.IPPath = "http://127.0.0.1:1/v1/"; // the photo upload fails
		try {
			send(send, MyApp.error_hand);
		} finally {
			// The path is rebuilt from the test server's base URL, so it is restored even if the
			// send check fails.
			MyApp.IPPath = server.baseUrl() + "v1/";
		}
		// A failed photo upload keeps the comment screen open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void allCommentsPaged() throws Exception {
		String name = unique("多点评餐厅");
		long id = addRestaurant(name, "");
		// 21 comments make a second page: the first shows 20 comments and a footer.
		for (int i = 1; i <= 21; i++) {
			addComment(id, "第" + i + "条点评，味道不错");
		}
		RestaurantDetailInformationActivity detail = open(this, name);
		click(detail, R.id.userComment);
		RestaurantCommentActivity all = next(detail, RestaurantCommentActivity.class);
		ListView list = (ListView) all.findViewById(R.id.commentListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21); // 20 and the footer
		// The first visible row is 1 and 20 rows are visible, so the last one seen is index 20,
		// the footer; the idle state that follows asks for the next page.
		all.onScroll(list, 1, 20, 21); // the user scrolls down to the footer
		all.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 22 rows means 21 comments plus the footer.
		waitFor(() -> list.getAdapter().getCount() == 22);
		// Index 20 holds the first comment added, so the list shows the newest first.
		assertEquals("第1条点评，味道不错", ((CommentBean) list.getAdapter().getItem(20)).getCommentContent());
		// A null view is enough, because only the position and id are used to open the restaurant.
		list.performItemClick(null, 20, list.getAdapter().getItemId(20));
		assertEquals(id, shadowOf(all).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void praiseComment() throws Exception {
		String name = unique("点赞餐厅");
		long id = addRestaurant(name, "");
		addComment(id, "值得一去的好地方");
		long me = newMember();
		View row = row(open(this, name), R.id.commentListView);
		row.findViewById(R.id.optImage).performClick();
		// The count reads "(1)" and the button stops being clickable at once, before the server
		// has confirmed; the server is then polled.
		assertEquals("(1)", ((TextView) row.findViewById(R.id.optText)).getText().toString());
		assertFalse(row.findViewById(R.id.optImage).isClickable());
		waitFor(() -> comments(id, me).getJSONObject(0).getBoolean("isPraise"));
		assertEquals(1, comments(id, me).getJSONObject(0).getInt("praiseCount"));
		// Once the screen is reopened, the comment shows as already praised, and a second tap
		// leaves the count at one.
		row = row(open(this, name), R.id.commentListView); // praised already, nothing changes
		row.findViewById(R.id.optImage).performClick();
		assertEquals("(1)", ((TextView) row.findViewById(R.id.optText)).getText().toString());
	}

	@Test
	public void praiseOnAReusedRow() throws Exception {
		String name = unique("复用点赞餐厅");
		long id = addRestaurant(name, "");
		addComment(id, "已经有人赞过的点评");
		// Member 2 praises the only comment so far, so only one of the two comments carries a
		// praise.
		call("commentPraise/add?commentId=" + comments(id, 0).getJSONObject(0).getString("id") + "&memberId=2");
		addComment(id, "还没有人赞过的点评");
		long me = newMember();
		ListView list = list(open(this, name), R.id.commentListView);
		// The order of the two comments is not fixed, so the praised one's index is found first:
		// if it sits at 0, praised is 0 and the row for index 1 is built from index 0's view.
		int praised = ((CommentBean) list.getAdapter().getItem(0)).getPraiseCount() > 0 ? 0 : 1;
		View row = list.getAdapter().getView(1 - praised, list.getAdapter().getView(praised, null, list), list); // scrolled: the row is reused
		row.findViewById(R.id.optImage).performClick();
		assertEquals("(1)", ((TextView) row.findViewById(R.id.optText)).getText().toString());
		// Praising the not-yet-praised comment on the reused row must be recorded on the server
		// for that comment.
		waitFor(() -> comments(id, me).getJSONObject(1 - praised).getBoolean("isPraise"));
	}

	@Test
	public void ownCommentOnAReusedRow() throws Exception {
		String name = unique("复用自评餐厅");
		long id = addRestaurant(name, "");
		call("restaurant/comment/uploadCompleted", "refId", id, "createPersonId", 2, "commentContent", "张三的点评带照片", "score", 4,
				"photoArrayJson", "[{\"photoName\":\"p1.jpg\"}]"); // 张三 has the mark 美食达人
		long me = newMember();
		call("restaurant/comment/uploadCompleted", "refId", id, "createPersonId", me, "commentContent", "我自己的点评", "score", 3);
		RestaurantDetailInformationActivity detail = open(this, name);
		ListView list = list(detail, R.id.commentListView);
		((CommentBean) list.getAdapter().getItem(0)).setPhotoSet(null); // mine, newest; an answer may leave photoSet out
		// The row built for the other comment, which has photos and a mark, is reused to show item
		// 0.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list); // scrolled: 张三's row is reused
		row.findViewById(R.id.userHeadPortrait).performClick();
		assertNull(started(detail)); // my own avatar opens no chat
		// The reused row keeps none of the previous comment's marks.
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.markLayout)).getChildCount());
		ListAdapter photos = ((GridView) row.findViewById(R.id.pics)).getAdapter();
		assertTrue(photos == null || photos.isEmpty()); // no photos of 张三's left
	}

	@Test
	public void browsePhotosFullScreen() throws Exception {
		RestaurantDetailInformationActivity detail = open(this, "点都德"); // a sample restaurant with photos
		RecyclerView strip = (RecyclerView) detail.findViewById(R.id.restaurantdetailImgShow);
		int count = strip.getAdapter().getItemCount();
		// The width is exactly 2000 px, and a raw height spec of 0 is UNSPECIFIED. A layout pass
		// is needed before findViewHolderForAdapterPosition can return a holder.
		strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), 0);
		strip.layout(0, 0, 2000, strip.getMeasuredHeight());
		strip.findViewHolderForAdapterPosition(1).itemView.performClick();
		BrowseImageActivity browse = next(detail, BrowseImageActivity.class);
		// Tapping adapter position 1 opens the browser on page "2/count", since the page numbers
		// start at 1.
		assertEquals("2/" + count, text(browse, R.id.pageNum));
		ViewPager pager = (ViewPager) browse.findViewById(R.id.viewPager);
		waitFor(() -> { // Volley hands images over after a short delay on the main looper's clock
			// Every poll moves the main looper's clock forward by 100 ms so the delayed image
			// delivery can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((ImageView) pager.getChildAt(0)).getDrawable() != null; // the page shown is made first
		});
		GestureImageView image = (GestureImageView) pager.getChildAt(0);
		float fitted = image.getScale();
		// Two taps 100 ms apart, each lasting 50 ms, at the same spot.
		for (int t = 0; t < 200; t += 100) { // a double tap zooms in
			image.onTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			image.onTouchEvent(MotionEvent.obtain(0, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		// Half a second of looper time lets the zoom settle before the scale is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(fitted * 2, image.getScale(), 1e-3);
		pager.setCurrentItem(0);
		// Going back to page 0 shows "1/count".
		assertEquals("1/" + count, text(browse, R.id.pageNum));
	}
}
