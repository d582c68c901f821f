/*
 * Drives the app's messaging screens end to end under Robolectric against the test server. Members
 * are registered and logged in through the real login screen, and messages are sent through the
 * chat screen. The messages tab, chat list, blacklist screen and new-message service are then
 * checked on screen and through direct v5 calls to the server. The helpers keep one order:
 * twoMembers or register set the logged-in member, chat and send go through
 * Instance_Message_Detail, and messages, chatList and row wait for adapters and force a layout
 * before any row is read. MyApp's static flags and views are shared with the app, so freshPages
 * clears the page flags before each test.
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.kuaile.adapter.Recommend_Member_Adapter;
import com.galsadex.kuaile.bean.InstanceMessageBean;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.model.c_mine.MyBlackListActivity;
import com.galsadex.kuaile.model.c_mine.SettingActivity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.model.e_instance.Instance_Message_Detail;
import com.galsadex.kuaile.model.e_instance.Start_Chat_PopupWindow;
import com.galsadex.kuaile.volley.app.MyApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Conversations, chat, feedback, blacklist, the new-message poll. */
public class MessageJobsTest extends AppTestBase {

	@Test
	public void conversationsWithNewMark() {
		// The nanoTime suffix keeps each run's accounts and names distinct on a server whose store
		// outlives a single test.
		String t = "m38" + System.nanoTime();
		long b = twoMembers(t);
		// Member a, still logged in from twoMembers, sends member b one message.
		chat(b, "乙" + t, 20, "你好乙");
		// Switching to b shows the conversation from the receiver's side, where it is flagged as
		// new.
		login(t + "b@x.com");
		MainActivity main = startApp();
		ListView list = messages(1);
		View row = row(list, 0);
		assertEquals("甲" + t, text(row, R.id.name));
		assertEquals("你好乙", text(row, R.id.content));
		// The dot on the row is the unread mark for a's message.
		assertEquals(View.VISIBLE, row.findViewById(R.id.dot).getVisibility());
		// Tapping the row clears the bean's new-message flag at once, before the chat screen is
		// even read.
		list.performItemClick(row, 0, 0);
		assertFalse(((MainMessageBean) list.getAdapter().getItem(0)).isHasNewMessage());
		// chatList(..., 1) waits for the header row plus the one message, so the message is item
		// 1, not 0.
		ListView chat = chatList(next(main, Instance_Message_Detail.class), 1);
		assertEquals("你好乙", ((InstanceMessageBean) chat.getAdapter().getItem(1)).getMessageContent());
	}

	@Test
	public void conversationsAfterTurningTheDevice() {
		String t = "m38t" + System.nanoTime();
		chat(twoMembers(t), "乙" + t, 20, "转个屏");
		login(t + "b@x.com");
		startApp();
		messages(1);
		// Adds the landscape qualifier and rebuilds the activity; the messages tab must then load
		// the conversation again in the new instance.
		RuntimeEnvironment.setQualifiers("+land");
		app.configurationChange();
		assertEquals("甲" + t, text(row(messages(1), 0), R.id.name));
	}

	@Test
	public void conversationChecks() {
		logOut();
		MainActivity main = startApp();
		// While logged out, the messages tab sends the user to the login screen instead of
		// loading.
		MyApp.instance_messageRelative.performClick(); // login needed
		next(main, More1_LoginRegisterActivity.class);
		register("m38c" + System.nanoTime() + "@x.com", "丙", "pass123");
		MyApp.IPPathV5 = "http://127.0.0.1:1/v5/"; // the list can't be had: error toast
		MyApp.instance_messageRelative.performClick();
		waitFor(() -> MyApp.error_hand.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deleteConversation() {
		String t = "m39" + System.nanoTime();
		long b = twoMembers(t);
		chat(b, "乙" + t, 20, "在吗");
		login(t + "b@x.com");
		startApp();
		ListView list = messages(1);
		// A right-to-left swipe over the first row should slide its hidden menu in.
		swipe(list, row(list, 0));
		assertTrue(menu(row(list, 0)).getTranslationX() < 0); // the menu slid in
		menu(row(list, 0)).getChildAt(0).performClick(); // 删除
		// The row goes only after the server answers, so the test waits on the count instead of
		// checking at once.
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The server's message home for b must no longer hold the deleted message.
		assertFalse(get("message/home?memberId=" + b).contains("在吗"));
	}

	@Test
	public void deleteAndBlacklist() {
		String t = "m40" + System.nanoTime();
		// Both members are registered here instead of with twoMembers because b, logged in last,
		// must first start a conversation with the studio account (id 1, type 10).
		long a = register(t + "a@x.com", "甲" + t, "pass123"), b = register(t + "b@x.com", "乙" + t, "pass123");
		chat(1, "示例工作室", 10, "反馈一下");
		login(t + "a@x.com");
		chat(b, "乙" + t, 20, "打扰了");
		login(t + "b@x.com");
		startApp();
		// b now has two conversations: a's, sent later, is row 0 and the studio's is row 1.
		ListView list = messages(2);
		// The studio row's menu has one button; a member row has two, the second being the
		// blacklist button.
		assertEquals(1, menu(row(list, 1)).getChildCount()); // the studio's row: delete only
		TextView blacklist = (TextView) menu(row(list, 0)).getChildAt(1);
		assertEquals("删除并加入黑名单", blacklist.getText().toString());
		blacklist.performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("示例工作室", text(row(list, 0), R.id.name));
		// b's blacklist on the server must now name a, matched as "personalId": followed by a's id
		// in its JSON.
		assertTrue(get("message/blacklist/list?memberId=" + b).contains("\"personalId\":" + a));
	}

	@Test
	public void chatWithMember() {
		register("m41" + System.nanoTime() + "@x.com", "丁", "pass123");
		MainActivity main = startApp();
		// views.get(0) is the first tab page; its recommended-member grid fills asynchronously, so
		// a layout is forced inside the wait until it has children.
		ViewGroup grid = (ViewGroup) MyApp.views.get(0).findViewById(R.id.recommend_epicure);
		waitFor(() -> layout(grid) && grid.getChildCount() > 0);
		// Only the avatar whose name matches is tapped; other entries are left alone.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("李四".equals(text(grid.getChildAt(i), R.id.name))) grid.getChildAt(i).findViewById(R.id.image).performClick();
		}
		Start_Chat_PopupWindow popup = next(main, Start_Chat_PopupWindow.class);
		popup.findViewById(R.id.txt_start_chat_popupwindow).performClick();
		Instance_Message_Detail detail = next(popup, Instance_Message_Detail.class);
		assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.personName));
		ListView chat = chatList(detail, 0);
		// Each send waits for the list to grow before the next one, so the 11 messages land in
		// order.
		for (int i = 1; i <= 11; i++) send(detail, chat, "第" + i + "条");
		// Row 11 is the last message because row 0 is the header.
		assertEquals("第11条", text(row(chat, 11), R.id.textTextView_right));
		detail.findViewById(R.id.back1).performClick(); // back to the messages page
		ListView list = messages(1);
		list.performItemClick(row(list, 0), 0, 0);
		detail = next(main, Instance_Message_Detail.class);
		// On reopening only 10 of the 11 messages load; item 1 is the second message, which leaves
		// the oldest for a later page.
		chat = chatList(detail, 10);
		assertEquals("第2条", ((InstanceMessageBean) chat.getAdapter().getItem(1)).getMessageContent());
		// Reporting the first visible item as 0 and then an idle state asks for the older page;
		// after it there are 11 messages and the first one sent is at the top.
		detail.onScroll(chat, 0, 5, 11); // scrolled to the top: the older page comes in
		detail.onScrollStateChanged(chat, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		chatList(detail, 11);
		assertEquals("第1条", ((InstanceMessageBean) chat.getAdapter().getItem(1)).getMessageContent());
	}

	@Test
	public void chatChecks() {
		long a = register("m41c" + System.nanoTime() + "@x.com", "戊", "pass123");
		Instance_Message_Detail detail = open(2, "张三", 20);
		// -1 accepts whatever earlier messages the pair already has.
		ListView chat = chatList(detail, -1);
		EditText edit = (EditText) detail.findViewById(R.id.messageEditTxt);
		// With empty text no message is sent; the server count below would otherwise be 2.
		detail.findViewById(R.id.messageSendBtn).performClick(); // empty: nothing is sent
		send(detail, chat, "好");
		assertEquals("", edit.getText().toString());
		// Splitting on "senderId" and subtracting one counts the messages the server holds for
		// this pair, which must be exactly one.
		assertEquals(1, get("message/detail/forPage?pageSize=50&personalId=2&memberId=" + a).split("\"senderId\"").length - 1);
		get("message/blacklist/add?memberId=2&personalType=20&personalId=" + a); // 张三 blocks this member
		edit.setText("还在吗");
		detail.findViewById(R.id.messageSendBtn).performClick();
		// Once member 2 has blacklisted this member, the send is refused with this toast.
		waitFor(() -> "您已经被拉黑，不能向对方发送信息".equals(ShadowToast.getTextOfLatestToast()));
		// An intent with only an unrelated extra opens a chat screen that has no conversation
		// bean.
		Intent bare = new Intent(RuntimeEnvironment.getApplication(), Instance_Message_Detail.class).putExtra("x", 1);
		Instance_Message_Detail empty = Robolectric.buildActivity(Instance_Message_Detail.class, bare).setup().get();
		assertNull(((ListView) empty.findViewById(R.id.chatList)).getAdapter()); // no "mainmessage": nothing loads
		// The adapter gets the logged-in member first and member 2 second, to see which avatar
		// gets a click handler.
		MemberInfo_Bean me = new MemberInfo_Bean(), other = new MemberInfo_Bean();
		me.setMemberId(a);
		other.setMemberId(2);
		Recommend_Member_Adapter avatars = new Recommend_Member_Adapter(detail, new ArrayList<MemberInfo_Bean>(Arrays.asList(me, other)));
		assertFalse(avatars.getView(0, null, chat).findViewById(R.id.image).hasOnClickListeners()); // own avatar
		assertTrue(avatars.getView(1, null, chat).findViewById(R.id.image).hasOnClickListeners());
		logOut();
		// Copies the chat's extras, "mainmessage" included, so the popup knows whom the chat is
		// with.
		Intent withBean = new Intent(detail, Start_Chat_PopupWindow.class).putExtras(detail.getIntent());
		Start_Chat_PopupWindow popup = Robolectric.buildActivity(Start_Chat_PopupWindow.class, withBean).setup().get();
		popup.findViewById(R.id.txt_start_chat_popupwindow).performClick(); // logged out: login
		next(popup, More1_LoginRegisterActivity.class);
	}

	@Test
	public void feedbackToStudio() {
		String t = "m42" + System.nanoTime();
		register(t + "@x.com", "己" + t, "pass123");
		MainActivity main = startApp();
		// The bottom bar's buttons are tagged with their tab index; tag 4 opens the Mine page,
		// views.get(4).
		main.findViewById(R.id.button_layout).findViewWithTag(4).performClick();
		MyApp.views.get(4).findViewById(R.id.opinionfeedback).performClick();
		Instance_Message_Detail detail = next(main, Instance_Message_Detail.class);
		// Opinion feedback opens a chat with member 1, the studio account.
		assertEquals("示例工作室", text(detail.getWindow().getDecorView(), R.id.personName));
		send(detail, chatList(detail, -1), "希望增加地图" + t);
		// Member 1's message home must hold the text, proving the feedback reached the studio.
		assertTrue(get("message/home?memberId=1").contains("希望增加地图" + t));
	}

	@Test
	public void blacklist() {
		String t = "m43" + System.nanoTime();
		long a = register(t + "a@x.com", "甲" + t, "pass123"), b = register(t + "b@x.com", "乙" + t, "pass123");
		get("message/blacklist/add?memberId=" + b + "&personalType=20&personalId=" + a);
		MainActivity main = startApp();
		main.findViewById(R.id.button_layout).findViewWithTag(4).performClick();
		MyApp.views.get(4).findViewById(R.id.setting).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		setting.findViewById(R.id.blacklist).performClick();
		ListView list = (ListView) next(setting, MyBlackListActivity.class).findViewById(R.id.black_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the row and the footer
		assertEquals("甲" + t, text(row(list, 0), R.id.name));
		swipe(list, row(list, 0));
		assertTrue(row(list, 0).findViewById(R.id.swipelist_frontview).getTranslationX() < 0); // the button uncovered
		row(list, 0).findViewById(R.id.delete_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// No "personalId" left means b's blacklist is empty.
		assertFalse(get("message/blacklist/list?memberId=" + b).contains("personalId"));
	}

	/** Deletes on two rows before the first answer: each answer removes its own person. */
	@Test
	public void twoQuickBlacklistDeletes() throws Exception {
		// b blacklists ids 1, 2 and 3, so the list opens with three rows.
		long b = register("m43q" + System.nanoTime() + "@x.com", "乙", "pass123");
		for (int p = 1; p <= 3; p++) get("message/blacklist/add?memberId=" + b + "&personalType=20&personalId=" + p);
		ListView list = (ListView) Robolectric.buildActivity(MyBlackListActivity.class).setup().get().findViewById(R.id.black_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // three rows and the footer
		for (int p = 1; p <= 2; p++) { // 示例工作室's row, then 张三's; their answers come in that order
			// Each delete button comes from a freshly drawn row, since the list is never laid out
			// here.
			list.getAdapter().getView(p - 1, null, list).findViewById(R.id.delete_btn).performClick();
			while (get("message/blacklist/list?memberId=" + b).contains("\"personalId\":" + p + ",")) Thread.sleep(20);
			// The extra pause lets the app handle that answer before the next delete is tapped.
			Thread.sleep(300);
		}
		// With two of three rows gone, one row and the footer remain, and the remaining row must
		// be member 3.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李四", text(row(list, 0), R.id.name));
	}

	@Test
	public void pollForNewMessages() {
		String t = "n1" + System.nanoTime();
		long b = twoMembers(t);
		// As in conversationsWithNewMark, a sends b a message so b has something new.
		chat(b, "乙" + t, 20, "有新消息");
		login(t + "b@x.com");
		MainActivity main = startApp();
		View dot = main.findViewById(R.id.ishagenewmessage_img);
		// Before the service has run, the main screen's new-message dot is hidden.
		assertEquals(View.GONE, dot.getVisibility());
		main.myService.onStartCommand(shadowOf(main).getNextStartedService(), 0, 1); // as Android starts it
		try {
			waitFor(() -> dot.getVisibility() == View.VISIBLE);
			assertTrue(MyApp.isHasNewMessage);
			MyApp.IPPathV5 = "http://127.0.0.1:1/v5/"; // a failed poll reports "no new"
			// A second start command runs another poll against the unreachable v5 base.
			main.myService.onStartCommand(new Intent(), 0, 2);
			waitFor(() -> dot.getVisibility() == View.GONE);
		} finally {
			// Called even when a wait fails, so the service is torn down before the next test.
			main.myService.onDestroy();
		}
	}

	@Test
	public void bindingsAreReleased() {
		register("n1b" + System.nanoTime() + "@x.com", "庚", "pass123");
		startApp();
		app.pause().resume().pause().resume(); // left the app and came back twice: one binding
		// The count must stay at one after two pause and resume rounds, so each pause has to
		// release the binding its resume made.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		Intent bare = new Intent(RuntimeEnvironment.getApplication(), Instance_Message_Detail.class).putExtra("x", 1);
		// A chat screen taken through its whole lifecycle must not leave a binding behind, so only
		// the main screen's one remains.
		Robolectric.buildActivity(Instance_Message_Detail.class, bare).setup().pause().stop().destroy(); // a chat opened and closed
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	/** A new process: no page has run yet. */
	@Before
	public void freshPages() {
		// These flags are static and can carry over from an earlier test, which would make a page
		// skip its first-run loading.
		MyApp.instanceHaveRun = false;
		MyApp.mineHaveRun = false;
	}

	// ---- helpers

	/** Registers 甲 (a) and 乙 (b), then logs in as 甲 again; returns 乙's id. */
	long twoMembers(String t) {
		// register leaves each new member logged in, so a's login has to be redone at the end.
		register(t + "a@x.com", "甲" + t, "pass123");
		long b = register(t + "b@x.com", "乙" + t, "pass123");
		login(t + "a@x.com");
		return b;
	}

	static void login(String account) {
		More1_LoginRegisterActivity login = Robolectric.buildActivity(More1_LoginRegisterActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText("pass123");
		// Cleared first so the wait below sees this login complete, not an earlier one.
		MyApp.isLogin = false;
		login.findViewById(R.id.send).performClick();
		waitFor(() -> MyApp.isLogin);
	}

	/** The chat screen as a member's avatar opens it ("mainmessage"). */
	Instance_Message_Detail open(long to, String name, int type) {
		MainMessageBean bean = new MainMessageBean();
		bean.setPersonalId(to);
		bean.setPersonalName(name);
		bean.setPersonalType(type);
		// The screen reads the conversation from "mainmessage"; chatChecks shows it loads nothing
		// without it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Instance_Message_Detail.class).putExtra("mainmessage", bean);
		return Robolectric.buildActivity(Instance_Message_Detail.class, intent).setup().get();
	}

	void chat(long to, String name, int type, String text) {
		Instance_Message_Detail detail = open(to, name, type);
		send(detail, chatList(detail, -1), text);
	}

	static void send(Instance_Message_Detail detail, ListView chat, String text) {
		// The count is taken before sending, so the wait needs the new message's row.
		int n = chat.getAdapter().getCount();
		((EditText) detail.findViewById(R.id.messageEditTxt)).setText(text);
		detail.findViewById(R.id.messageSendBtn).performClick();
		waitFor(() -> chat.getAdapter().getCount() > n);
	}

	/** The chat list once loaded (with its header row), holding n messages (-1: any). */
	static ListView chatList(Activity detail, int n) {
		ListView chat = (ListView) detail.findViewById(R.id.chatList);
		// n + 1 counts the header row; a negative n only waits for the adapter.
		waitFor(() -> chat.getAdapter() != null && (n < 0 || chat.getAdapter().getCount() == n + 1));
		return chat;
	}

	/** Opens the messages tab and waits for n conversations. */
	static ListView messages(int n) {
		MyApp.instance_messageRelative.performClick();
		// views.get(2) is the messages page, which fills after the tab click.
		ListView list = (ListView) MyApp.views.get(2).findViewById(R.id.menulistView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	static boolean layout(View v) {
		View root = v.getRootView();
		// Measures the whole window at 480 pixels wide and at most 4000 high, then lays it out, so
		// that a ListView creates its child rows; it always returns true so it can sit inside a
		// wait condition.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		return true;
	}

	/** The laid-out row at position. */
	static ViewGroup row(ListView list, int position) {
		layout(list);
		// A ListView holds children only for visible rows, so the adapter position is shifted by
		// the first visible one.
		return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger drawn right to left across the row. */
	static void swipe(ListView list, View row) {
		// The touches run through the middle of the row's height.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 440, y, 0));
		// After a down at x 440, ten moves from 400 down to 40 in steps of 40 make a 400-pixel
		// drag to the left.
		for (int x = 400; x >= 40; x -= 40) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, y, 0));
	}

	/** A swipe row's menu buttons. */
	static ViewGroup menu(ViewGroup row) {
		// The menu is taken to be the row's last child, laid under its front view.
		return (ViewGroup) row.getChildAt(row.getChildCount() - 1);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A call to the server stand-in's own API (v5). */
	static String get(String path) {
		// The key parameter is appended with "&", so path must already carry a query string.
		return serverCall("v5/" + path + "&key=k", null);
	}
}
