package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.crop.CropActivity;
import com.galsadex.kuaile.model.c_mine.*;
import com.galsadex.kuaile.model.d_more.*;
import com.galsadex.kuaile.volley.app.MyApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account: register, log in and out, profile, avatar, edits, password, settings, from MainActivity through the app's own screens. */
public class AccountJobsTest extends AppTestBase {

	static int n;
	String email, nick;
	long me;

	/** A member of the test's own, registered through the login screen; the app starts logged in as it. */
	private MainActivity startAsNewMember() {
		logOut();
		email = "acct" + (++n) + "_" + System.nanoTime() + "@example.com";
		nick = "测试" + n + "_" + (System.nanoTime() % 100000);
		me = register(email, nick, "secret1");
		return startApp();
	}

	@Test
	public void registerThenLogInFromMineTab() {
		logOut();
		MainActivity main = startApp();
		String mail = "new" + System.nanoTime() + "@example.com";
		More1_LoginRegisterActivity login = next(main, More1_LoginRegisterActivity.class, 4);
		click(login, R.id.registerTab);
		expect(login, "注册成功", R.id.account, mail, R.id.nickname, "新用户" + (System.nanoTime() % 100000),
				R.id.password, "abc123", R.id.confirmPassword, "abc123");
		assertTrue(MyApp.isLogin && login.isFinishing());
		long id = MyApp.userId;
		assertEquals(id, main.getSharedPreferences("user", Context.MODE_PRIVATE).getLong("userId", -1));
		// the password went encrypted with the key served for this guid (+ "a1"); the server decrypted it
		assertTrue(MyApp.uuid != null && MyApp.loginKey.endsWith("a1"));

		logOut();
		login = next(main, More1_LoginRegisterActivity.class, 4);
		expect(login, "登录成功", R.id.account, mail, R.id.password, "abc123");
		assertTrue(MyApp.isLogin);
		assertEquals(id, MyApp.userId);
		tab(main, 4);
		assertEquals(4, MyApp.viewPager.getCurrentItem());
	}

	@Test
	public void loginScreenChecksAndRefusals() {
		MainActivity main = startAsNewMember();
		logOut();
		More1_LoginRegisterActivity login = next(main, More1_LoginRegisterActivity.class, 4);
		expect(login, "请输入账号");
		expect(login, "请输入密码", R.id.account, email);
		expect(login, "账号或密码错误", R.id.password, "wrong99");
		assertFalse(MyApp.isLogin || login.isFinishing());

		click(login, R.id.registerTab);
		expect(login, "请输入邮箱", R.id.account, "");
		expect(login, "请输入昵称", R.id.account, email);
		expect(login, "密码至少为6位", R.id.nickname, "重名", R.id.password, "12345");
		expect(login, "请再次输入密码", R.id.password, "123456");
		expect(login, "两次输入密码不一样，请重新输入", R.id.confirmPassword, "654321");
		assertEquals("", text(login, R.id.confirmPassword));
		expect(login, "该邮箱已注册", R.id.confirmPassword, "123456");

		String path = MyApp.IPPath; // no login key to be had: error toast, nothing posted
		MyApp.IPPath = "http://127.0.0.1:1/v1/";
		try {
			click(login, R.id.loginTab);
			expect(login, MyApp.error_hand, R.id.password, "secret1");
		} finally {
			MyApp.IPPath = path;
		}
		assertFalse(MyApp.isLogin);
	}

	@Test
	public void logOutFromMine() {
		MainActivity main = startAsNewMember();
		mine(main).findViewById(R.id.exitLogin).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 退出登录
		waitFor(() -> MyApp.viewPager.getCurrentItem() == 0);
		assertFalse(MyApp.isLogin);
		assertEquals(0, MyApp.userId);
		assertTrue(main.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
		next(main, More1_LoginRegisterActivity.class, 4);
	}

	@Test
	public void profileSummary() throws Exception {
		MainActivity main = startAsNewMember();
		api("v1/restaurant/comment/uploadCompleted?refId=1&score=4&createPersonId=" + me + "&commentContent="
				+ URLEncoder.encode("虾饺很好吃，推荐", "UTF-8"));
		JSONObject info = api("v5/member/info?memberId=" + me).getJSONObject("memberInfo");
		View page = mine(main);
		assertEquals("1", text(page, R.id.commentNum));
		assertEquals((int) info.getDouble("integral") + "", text(page, R.id.integral));
	}

	@Test
	public void changeAvatarFromMinePhoto() throws Exception {
		MainActivity main = startAsNewMember();
		mine(main).findViewById(R.id.photo).performClick();
		String photo = newPortrait(main);
		waitFor(() -> MyApp.mineAccountPhoto.getImageURL().contains("name=" + photo + "&"));
	}

	@Test
	public void mineShowsNewAvatarAndNicknameOnReturn() throws Exception {
		MainActivity main = startAsNewMember();
		MyAccountActivity account = account(main);
		edit(account, R.id.nickname, More4_ChangeNicknameActivity.class, nick + "新", "用户名修改成功");
		click(account, R.id.changeHeadPortrait);
		String photo = newPortrait(account);
		View page = MyApp.views.get(4); // Mine, not selected again
		assertEquals(nick + "新", text(page, R.id.nickname));
		waitFor(() -> ((NetworkImageView) page.findViewById(R.id.photo)).getImageURL().contains("name=" + photo + "&"));
	}

	@Test
	public void accountDetails() throws Exception {
		MainActivity main = startAsNewMember();
		api("v1/member/phone/edit?memberId=" + me + "&phone=139" + (System.nanoTime() % 100000000));
		String phone = api("v1/member/detail?memberId=" + me).getString("phone");
		MyAccountActivity account = account(main);
		assertEquals(email, text(account, R.id.emailDisplay));
		assertEquals(phone, text(account, R.id.phoneDisplay));
	}

	@Test
	public void changeNicknamePhoneEmail() throws Exception {
		MyAccountActivity account = account(startAsNewMember());
		String nick2 = nick + "改", phone = "137" + (System.nanoTime() % 100000000), mail2 = "x" + email;
		edit(account, R.id.nickname, More4_ChangeNicknameActivity.class, nick2, "用户名修改成功");
		assertEquals(nick2, text(account, R.id.nicknameDisplay));
		edit(account, R.id.phone, More4_ChangePhoneActivity.class, phone, "手机号修改成功");
		assertEquals(phone, text(account, R.id.phoneDisplay));
		edit(account, R.id.email, More4_ChangeEmailActivity.class, mail2, "邮箱修改成功");
		assertEquals(mail2, text(account, R.id.emailDisplay));
		JSONObject m = api("v1/member/detail?memberId=" + me);
		assertEquals(nick2 + phone + mail2, m.getString("nickName") + m.getString("phone") + m.getString("email"));
	}

	@Test
	public void nicknamePhoneEmailChecks() {
		MyAccountActivity account = account(startAsNewMember());
		click(account, R.id.nickname);
		Activity screen = next(account, More4_ChangeNicknameActivity.class);
		expect(screen, "用户名无修改");
		expect(screen, "用户名不能为空", R.id.nickname, "");
		expect(screen, "已被其他用户使用", R.id.nickname, "张三"); // a sample member's name: the server refuses
		assertFalse(screen.isFinishing());
		click(account, R.id.phone);
		screen = next(account, More4_ChangePhoneActivity.class);
		expect(screen, "手机号不能为空", R.id.phone, "");
		expect(screen, "已被其他用户使用", R.id.phone, "13800000002");
		click(account, R.id.email);
		screen = next(account, More4_ChangeEmailActivity.class);
		expect(screen, "邮箱未修改");
		expect(screen, "邮箱不能为空", R.id.email, " ");
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		MainActivity main = startAsNewMember();
		MyAccountActivity account = changePassword(main);
		assertFalse(MyApp.isLogin);
		account.finish();
		More1_LoginRegisterActivity login = next(main, More1_LoginRegisterActivity.class, 4);
		expect(login, "账号或密码错误", R.id.account, email, R.id.password, "secret1");
		expect(login, "登录成功", R.id.password, "secret2");
		assertEquals(me, MyApp.userId);
	}

	@Test
	public void changePasswordAfterRestart() {
		startAsNewMember();
		logOut(); // a new process: the login is kept, no key yet
		MyApp.loginKey = MyApp.uuid = null;
		changePassword(startApp());
	}

	@Test
	public void passwordChecks() {
		MyAccountActivity account = account(startAsNewMember());
		click(account, R.id.password);
		More4_ChangePasswordActivity pw = next(account, More4_ChangePasswordActivity.class);
		expect(pw, "请输入旧密码");
		expect(pw, "请输入新密码", R.id.oldPassword, "wrong11");
		expect(pw, "密码至少为6位", R.id.newPassword, "12345");
		expect(pw, "请再次输入新密码", R.id.newPassword, "123456");
		expect(pw, "两次输入新密码不一样，请重新输入", R.id.confirmPassword, "1234567");
		assertEquals("", text(pw, R.id.confirmPassword));
		expect(pw, "旧密码错误", R.id.confirmPassword, "123456");
		assertTrue(MyApp.isLogin && !pw.isFinishing());
		// a member without a password (no isPwd): the old-password field only explains
		account.startActivityForResult(new Intent(account, More4_ChangePasswordActivity.class), 0);
		pw = next(account, More4_ChangePasswordActivity.class);
		click(pw, R.id.oldPassword);
		toast("还没有设置旧密码");
	}

	@Test
	public void settingsFromMine() {
		MainActivity main = startAsNewMember();
		mine(main).findViewById(R.id.setting).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.blacklist);
		next(setting, MyBlackListActivity.class);
	}

	@Test
	public void shareTheAppToWechat() throws Exception {
		MainActivity main = startAsNewMember();
		mine(main).findViewById(R.id.setting).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		WXAPIFactory.sentRequests.clear();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(setting, R.id.shareApp);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, WXAPIFactory.sentRequests.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(api("v3/shareAppUrl?typeName=android").getString("shareAppUrl"),
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		SharedPreferences share = main.getSharedPreferences("fromWechatShare", Context.MODE_PRIVATE);
		assertEquals("50/20/" + me, share.getInt("type", 0) + "/" + share.getInt("shareto", 0) + "/" + share.getLong("userId", 0));
	}

	// ---- helpers

	/** Tab 4 (Mine), once the page shows the member's nickname. */
	private View mine(MainActivity main) {
		tab(main, 4);
		View page = MyApp.views.get(4);
		waitFor(() -> nick.equals(text(page, R.id.nickname)));
		return page;
	}

	private MyAccountActivity account(MainActivity main) {
		mine(main).findViewById(R.id.myAccount).performClick();
		MyAccountActivity account = next(main, MyAccountActivity.class);
		waitFor(() -> nick.equals(text(account, R.id.nicknameDisplay)));
		return account;
	}

	/** Mine, the account row, the password row: secret1 becomes secret2. */
	private MyAccountActivity changePassword(MainActivity main) {
		MyAccountActivity account = account(main);
		click(account, R.id.password);
		More4_ChangePasswordActivity pw = next(account, More4_ChangePasswordActivity.class);
		assertTrue(pw.getIntent().getBooleanExtra("isPwd", false));
		fill(pw, R.id.oldPassword, "secret1", R.id.newPassword, "secret2", R.id.confirmPassword, "secret2");
		click(pw, R.id.send);
		back(pw, account);
		toast("您已使用新的密码");
		return account;
	}

	/** The crop screen that from started: a picture from the album, cropped and uploaded; returns the member's new photo. */
	private String newPortrait(Activity from) throws Exception {
		CropActivity crop = next(from, CropActivity.class);
		click(crop, R.id.album);
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(crop.getCacheDir(), "picked.png"); // the album's answer: a picture file
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertNotNull(MyApp.portrait);
		back(crop, from);
		waitFor(() -> api("v1/member/detail?memberId=" + me).getString("photo").startsWith("up"));
		return api("v1/member/detail?memberId=" + me).getString("photo");
	}

	/** Opens a row's edit screen (its field has the row's id), saves a new value, returns its result. */
	private void edit(MyAccountActivity account, int row, Class<? extends Activity> type, String value, String done) {
		click(account, row);
		Activity screen = next(account, type);
		expect(screen, done, row, value);
		back(screen, account);
	}

	private static void tab(MainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(i).performClick();
		waitFor(() -> true);
	}

	private <T extends Activity> T next(MainActivity main, Class<T> type, int i) {
		tab(main, i);
		return next(main, type);
	}

	/** The screen finished: hands its result to the screen that opened it, as Android would. */
	private static void back(Activity child, Activity parent) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitFor(() -> true);
	}

	/** Fills the fields (id, text, ...), taps send and waits for the toast. */
	private static void expect(Activity a, String toast, Object... fields) {
		fill(a, fields);
		click(a, R.id.send);
		toast(toast);
	}

	private static void fill(Activity a, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		waitFor(() -> true);
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static String text(Object on, int id) {
		View v = on instanceof Activity ? ((Activity) on).findViewById(id) : ((View) on).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The server store's answer to one of the app's calls. */
	private static JSONObject api(String path) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
