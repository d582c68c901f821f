/*
 * Runs the restaurant detail page end to end under Robolectric against the test server that
 * serverCall talks to. Each test seeds its own restaurant, comment or member through call, reaches
 * the page the way a user would with open (search on the main screen, first result), clicks
 * controls, and then checks the views, the latest toast, the next started activity or the server's
 * store read back through call. Names carry a nanoTime suffix from unique, so no two tests or runs
 * ever match the same restaurant in a search. pick, next, waitFor, register and logOut are
 * inherited from AppTestBase, and waitFor guards every assertion that depends on a reply arriving.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.*;
import android.widget.*;

import com.galsadex.kuaile.model.a_near.*;
import com.galsadex.kuaile.model.b_discover.DiscoverSearchResultActivity;
import com.galsadex.kuaile.model.c_mine.Correct_RestaurantActivity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.*;

import org.json.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A restaurant's page and what a member does there (comments and photos: RestaurantCommentJobsTest). */
public class RestaurantJobsTest extends AppTestBase {

	/** The server stand-in's own API: sets up data of the test's own, reads the store. */
	static JSONObject call(String path, Object... form) throws Exception {
		// The varargs are name/value pairs, so form must have an even length; an odd length fails
		// on form[i + 1]. Each pair becomes "&name=value" with the value URL-encoded as UTF-8, so
		// call("p", "a", 1, "b", "x") sends "&a=1&b=x", keeping the leading ampersand.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			b.append('&').append(form[i]).append('=').append(URLEncoder.encode("" + form[i + 1], "UTF-8"));
		}
		// With no pairs the body passed on is null rather than an empty string; the reply must be
		// a JSON object or the constructor throws.
		return new JSONObject(serverCall(path, form.length > 0 ? b.toString() : null));
	}

	/** A restaurant of the test's own (added by the sample studio member), without a photo. */
	static long addRestaurant(String name, String phones) throws Exception {
		// The address is always name + "路1号" and the cuisine value is the one restaurantDetails
		// expects to see shown as 中餐, so those assertions depend on these arguments; several
		// phones go in one comma-separated string, as callRestaurant does.
		return call("v5/addrestaurantnb", "createPersonId", 1, "restaurantName", name, "address", name + "路1号", "phones", phones,
				"cuisineStyle", 1, "diningType", "午餐", "businessHours", "10:00-21:00", "lat", 22.55, "lng", 114.06).getLong("restaurantId");
	}

	static void addComment(long restaurant, String text) throws Exception {
		// Member 3 writes the comment, so the row exists without the test's own member logging in,
		// as loggedOutMemberIsSentToLogin needs.
		call("restaurant/comment/uploadCompleted", "refId", restaurant, "createPersonId", 3, "commentContent", text, "score", 4);
	}

	static JSONArray comments(long restaurant, long member) throws Exception {
		// The list is read as the given member sees it; member 0 is used while logged out.
		return call("v2/restaurant/commentList?restaurantId=" + restaurant + "&memberId=" + member).getJSONArray("commentList");
	}

	/**
	 * System.nanoTime keeps two calls within one run from giving the same name.
	 */
	static String unique(String prefix) { return prefix + System.nanoTime(); }

	/**
	 * The tests that follow a call to this rely on the new member being the one logged in on the
	 * pages they open.
	 */
	static long newMember() { String e = unique("m"); return register(e + "@example.com", e, "pass1234"); }

	/** From the app's start: search Discover for the name and open the first restaurant found. */
	static RestaurantDetailInformationActivity open(AppTestBase t, String name) {
		// Starts from MainActivity so the search result and detail activities are reached through
		// their real intents, each taken from the previous activity by next.
		MainActivity main = t.startApp();
		((EditText) main.findViewById(R.id.editText)).setText(name);
		click(main, R.id.search);
		DiscoverSearchResultActivity found = t.next(main, DiscoverSearchResultActivity.class);
		ListView list = (ListView) found.findViewById(R.id.restaurant);
		// Clicks only after the adapter reports more than one item; the row clicked is always
		// position 0, with a null view.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		RestaurantDetailInformationActivity detail = t.next(found, RestaurantDetailInformationActivity.class);
		// The address text is used as the sign that the detail reply has been applied to the page.
		waitFor(() -> text(detail, R.id.restaurantAddress).length() > 0);
		return detail;
	}

	static void click(Activity a, int id) { a.findViewById(id).performClick(); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void waitToast(String text) { waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each call sees the next start only once.
		// An explicit intent gives its class name; an implicit one gives action and data, for
		// example "android.intent.action.CALL tel:0755-11110002"; nothing started gives null.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	/** The first row of a list as laid out on screen. */
	static View row(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		// A height spec of 0 is UNSPECIFIED with size 0, so the list takes its full content height
		// at a fixed width of 480; measuring and laying out is what makes the ListView create
		// child views, without which getChildAt(0) is null.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		l.layout(0, 0, 480, l.getMeasuredHeight());
		return l.getChildAt(0);
	}

	@Test
	public void restaurantDetails() throws Exception {
		// A fresh name makes the search in open find exactly this restaurant first.
		String name = unique("细节餐厅");
		addRestaurant(name, "0755-11110001");
		RestaurantDetailInformationActivity detail = open(this, name);
		assertEquals(name, text(detail, R.id.restaurantName));
		assertEquals(name + "路1号", text(detail, R.id.restaurantAddress));
		assertEquals("中餐", text(detail, R.id.cookingStyle));
		// The contribution row is visible on a page of a restaurant that some member added.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.userContribute_layout).getVisibility());

		// 潮汕牛肉火锅: the recommended 巴黎小厨 and 点都德 are nearest, then 泰式小馆
		detail = Robolectric.buildActivity(RestaurantDetailInformationActivity.class, new Intent().putExtra("id", 5L)).setup().get();
		// Restaurant 5 is opened by id directly, skipping the search.
		RecyclerView near = (RecyclerView) detail.findViewById(R.id.near_restaurant);
		waitFor(() -> near.getAdapter() != null);
		RecyclerView.Adapter strip = near.getAdapter();
		// The holder is created and bound by hand because the strip is never laid out here.
		RecyclerView.ViewHolder holder = strip.createViewHolder(near, 0);
		strip.bindViewHolder(holder, 0);
		assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.recommand_text).getVisibility());
		// Binding the same holder to another position checks that the recommend label is hidden
		// again, not left visible from position 0.
		strip.bindViewHolder(holder, 2); // scrolled: the holder is reused
		assertEquals(View.GONE, holder.itemView.findViewById(R.id.recommand_text).getVisibility());

		// Commenting needs a logged-in member, otherwise the comment click would open the login
		// screen.
		newMember();
		RestaurantDetailInformationActivity dd = open(this, "点都德"); // a sample restaurant with two feature foods
		ViewGroup tags = (ViewGroup) dd.findViewById(R.id.featureFoodMarkLayout);
		assertEquals(2, tags.getChildCount());
		click(dd, R.id.comment);
		// Result code 1 with a "message" extra is handed back as if the comment screen had
		// returned.
		shadowOf(dd).receiveResult(new Intent(dd, RestaurantAddCommentActivity.class), 1, new Intent().putExtra("message", "不通知"));
		Dialog reload = ShadowDialog.getLatestDialog(); // back from commenting: the page reloads
		waitFor(() -> !reload.isShowing());
		// Still two tags after the reload: the feature-food marks are not added a second time.
		assertEquals(2, tags.getChildCount());
	}

	@Test
	public void detailChecks() throws Exception {
		// An id with no restaurant behind it on the server.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailInformationActivity.class).putExtra("id", 987654321L);
		RestaurantDetailInformationActivity detail = Robolectric.buildActivity(RestaurantDetailInformationActivity.class, link).setup().get();
		waitToast(MyApp.error_hand); // a stale link: no such restaurant
		// The address stays empty because the error reply fills nothing in.
		assertEquals("", text(detail, R.id.restaurantAddress));
	}

	@Test
	public void callRestaurant() throws Exception {
		String name = unique("电话餐厅");
		// Two numbers in one field make the phone dialog offer both.
		addRestaurant(name, "0755-11110001,0755-11110002");
		RestaurantDetailInformationActivity detail = open(this, name);
		click(detail, R.id.phone);
		// Item 1 is the second number, so the call intent carries 0755-11110002.
		pick(1);
		assertEquals(Intent.ACTION_CALL + " tel:0755-11110002", started(detail));
		click(detail, R.id.phone);
		pick(2); // 取消 dials nothing
		// Cancelling starts no activity at all.
		assertNull(started(detail));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		String name = unique("收藏餐厅");
		// An empty phone string is enough here; collecting does not use it.
		long id = addRestaurant(name, "");
		long me = newMember();
		RestaurantDetailInformationActivity detail = open(this, name);
		ImageView icon = (ImageView) detail.findViewById(R.id.collect1);
		click(detail, R.id.collect);
		// The icon changes on the click itself, before the server's answer brings the toast.
		assertEquals(R.drawable.icon_60_24, shadowOf(icon.getDrawable()).getCreatedFromResId());
		waitToast("收藏成功");
		// The collected entry's refId is the restaurant's id.
		assertEquals(id, call("mycollectlist?memberId=" + me).getJSONArray("myCollectList").getJSONObject(0).getLong("refId"));
		click(detail, R.id.collect);
		waitToast("已取消收藏");
		// Uncollecting removes the entry rather than marking it.
		assertEquals(0, call("mycollectlist?memberId=" + me).getJSONArray("myCollectList").length());
	}

	@Test
	public void shareToWechat() throws Exception {
		newMember();
		// The shared request list is cleared first so the size check counts only this test's
		// share.
		WXAPIFactory.sentRequests.clear();
		click(open(this, "泰式小馆"), R.id.share); // a sample restaurant: it has a photo for the logo
		// Item 1 sends to the timeline scene.
		pick(1);
		waitFor(() -> WXAPIFactory.sentRequests.size() == 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("筷乐分享-Thai Bistro", req.message.title);
		// The page link ends with the sample restaurant's id, 2.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("restaurant/page?id=2"));
		// The thumbnail comes from the restaurant's photo; without one no request is sent, as
		// noPhoneOrPhotoChecks shows.
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void noPhoneOrPhotoChecks() throws Exception {
		String name = unique("无电话餐厅");
		addRestaurant(name, "");
		newMember();
		WXAPIFactory.sentRequests.clear();
		RestaurantDetailInformationActivity detail = open(this, name);
		click(detail, R.id.phone);
		// The no-phone toast is shown synchronously, so no wait is needed.
		assertEquals("暂无电话信息", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.share);
		pick(0);
		waitToast("分享网络故障，请稍后重试"); // no photo, no logo to send
		// Nothing reached the share API after the failure toast.
		assertTrue(WXAPIFactory.sentRequests.isEmpty());
	}

	@Test
	public void loggedOutMemberIsSentToLogin() throws Exception {
		String name = unique("登录检查餐厅");
		long id = addRestaurant(name, "");
		addComment(id, "一条别人的点评内容");
		// Logged out after the comment is stored, so the page still lists that comment.
		logOut();
		RestaurantDetailInformationActivity detail = open(this, name);
		// Each of these four controls is checked to open the login screen instead of doing its
		// job.
		for (int v : new int[] { R.id.collect, R.id.share, R.id.comment, R.id.restaurantCorrect }) {
			click(detail, v);
			// started consumes the intent, so every round checks its own click.
			assertEquals(More1_LoginRegisterActivity.class.getName(), started(detail));
		}
		// The same praise view is kept and clicked again after logging in, without reopening the
		// page.
		View praise = row(detail, R.id.commentListView).findViewById(R.id.optImage);
		praise.performClick();
		assertEquals(More1_LoginRegisterActivity.class.getName(), started(detail));
		// The logged-out click changed nothing on the server.
		assertEquals(0, comments(id, 0).getJSONObject(0).getInt("praiseCount"));
		long me = newMember(); // logged in there, then back on the same page
		praise.performClick();
		// Read as the new member, the first comment's praise count reaches 1.
		waitFor(() -> comments(id, me).getJSONObject(0).getInt("praiseCount") == 1);
	}

	@Test
	public void contributions() throws Exception {
		String name = unique("贡献餐厅");
		addRestaurant(name, "");
		RestaurantDetailInformationActivity detail = open(this, name);
		click(detail, R.id.userContribute_layout);
		// The contribution list is reached only through the row on the detail page.
		RestaurantContributeActivity list = next(detail, RestaurantContributeActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.contributeListView)).getAdapter() != null);
		String text = ((TextView) row(list, R.id.contributeListView).findViewById(R.id.contribute)).getText().toString();
		// Only the end of the row text is compared; the text is passed as the failure message.
		assertTrue(text, text.endsWith("@示例工作室 添加了餐厅 " + name));
	}

	@Test
	public void reportClosedOrWrongPosition() throws Exception {
		String name = unique("报告餐厅");
		long id = addRestaurant(name, "");
		newMember();
		RestaurantDetailInformationActivity detail = open(this, name);
		String[] reports = { "报告餐厅已停业", "报告餐厅位置有误" };
		for (int i = 0; i < 2; i++) {
			// Resetting makes waitToast wait for this round's toast, not match the previous one.
			ShadowToast.reset();
			click(detail, R.id.restaurantCorrect);
			// Item i is the report kind, in the same order as reports.
			pick(i);
			waitToast("已收到您的报告，感谢您的反馈");
			// The newest activity entry is first, and its description starts with the report's
			// text.
			String done = call("restaurant/activity?restaurantId=" + id).getJSONArray("dataList").getJSONObject(0).getString("description");
			assertTrue(done.startsWith(reports[i]));
		}
	}

	@Test
	public void correctDetailsUnloaded() {
		// With the base path redirected, the form's detail request fails.
		MyApp.IPPath = "http://127.0.0.1:1/v1/"; // the restaurant's details can't be had
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Correct_RestaurantActivity.class).putExtra("id", 1L);
		Correct_RestaurantActivity form = Robolectric.buildActivity(Correct_RestaurantActivity.class, intent).setup().get();
		waitToast(MyApp.error_hand);
		ShadowToast.reset();
		// Sending with no loaded details shows the error toast again instead of comparing against
		// nothing.
		click(form, R.id.addresSendbtn); // nothing to compare with: the same toast, no crash
		assertEquals(MyApp.error_hand, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void correctDetails() throws Exception {
		String name = unique("纠错餐厅");
		long id = addRestaurant(name, "0755-11110001");
		newMember();
		RestaurantDetailInformationActivity detail = open(this, name);
		click(detail, R.id.restaurantCorrect);
		// Item 2 of the correction dialog opens the full correction form.
		pick(2);
		Correct_RestaurantActivity form = next(detail, Correct_RestaurantActivity.class);
		// The form is filled from the server before anything is compared.
		waitFor(() -> text(form, R.id.resName).length() > 0);
		click(form, R.id.addresSendbtn); // nothing changed yet
		// Sending an unchanged form gives this toast at once, without a request.
		assertEquals("内容无修改", ShadowToast.getTextOfLatestToast());
		// This button shows the map page in the form's WebView.
		click(form, R.id.btnUpdateAddress);
		WebView map = (WebView) form.findViewById(R.id.addrestaurantmap);
		// The host's part: the map page's prompt reaches the activity's chrome client.
		shadowOf(map).getWebChromeClient().onJsPrompt(map, shadowOf(map).getLastLoadedUrl(),
				"{\"method\":\"AddRes\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"新地址88号\",\"22.56\",\"114.07\"]}", "",
				new JsPromptResult(r -> { }));
		// Runs the main-thread work the prompt posted, so the address field is set before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新地址88号", text(form, R.id.resAddress));
		((EditText) form.findViewById(R.id.resPhone)).setText("0755-22220002");
		((EditText) form.findViewById(R.id.resBrief)).setText("新简介");
		((EditText) form.findViewById(R.id.resName)).setText(name + "新");
		click(form, R.id.addresSendbtn);
		// A successful send closes the form.
		waitFor(() -> form.isFinishing());
		JSONObject r = call("restaurant/detail?id=" + id);
		// Address, phone and latitude come from the map pick and the edits; the brief is stored
		// under the "honor" key.
		assertEquals("新地址88号 0755-22220002 22.56 新简介", r.getString("address") + " " + r.getString("phones") + " " + r.getDouble("lat")
				+ " " + r.getString("honor"));
		// The success toast shows after the form has closed.
		waitToast("修改已提交，感谢您的贡献");
		// Searching for the new name opens the restaurant with that name.
		assertEquals(name + "新", text(open(this, name + "新"), R.id.restaurantName));
	}

}
