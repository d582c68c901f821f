/*
 * Checks MainActivity as a shell: starting with a login kept in the "user" preferences, the
 * one-time flag left by a share, the bottom tabs, the two ways to exit, the update offer and
 * analytics screen hits. Much of what the shell reads and writes lives in static MyApp fields
 * (isLogin, userId, viewPager, views, the per-page "have run" flags, updateFirstLogin), which
 * outlive any single activity, so tests set them before startApp. The private helpers play
 * Android's part: a location fix from the location manager, and the binder handed to bindService.
 * Server data is seeded through serverCall and setAppVersion on the shared test server, and the
 * version is always set back to 1.0 afterwards.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.model.e_instance.Instance_Message_Service;
import com.galsadex.kuaile.volley.app.MyApp;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The app shell: start with a kept login, tabs, exit, update, screen tracking. */
public class ShellJobsTest extends AppTestBase {

	/** Only a kept userId > 0 logs in; the kept member's message poll then shows the dot. */
	@Test
	public void startKeepsOnlyAPositiveUserId() throws Exception {
		// register returns the new member's id, which the message below is addressed to.
		long me = register("keep" + System.nanoTime() + "@example.com", "留存用户", "keep123");
		get("v1/member/message/add?SenderId=1&SenderType=10&RecipientId=" + me + "&RecipientType=20&MessageContent=hi");
		// A kept id of 0 must not count as a login.
		keptUser(0);
		startApp();
		assertFalse(MyApp.isLogin);
		assertEquals(0, MyApp.userId);

		keptUser(me);
		// The binder must be registered before startApp, because MainActivity binds the service
		// while starting.
		ServiceController<Instance_Message_Service> service = hostMessageService();
		final MainActivity kept = startApp();
		assertTrue(MyApp.isLogin);
		assertEquals(me, MyApp.userId);
		// Flags 0 and start id 1; starting the command is what runs the message poll.
		service.startCommand(0, 1); // Android runs the start command MainActivity asked for
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return kept.findViewById(R.id.ishagenewmessage_img).getVisibility() == View.VISIBLE;
			}
		});
		// The poll also sets the static flag the other pages read.
		assertTrue(MyApp.isHasNewMessage);
		// Destroying the service ends its work so it does not outlive the test.
		service.destroy();
	}

	/** A start after a share shows no start page, and only that once. */
	@Test
	public void startAfterShareSkipsStartPageOnce() {
		logOut();
		SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("fromWechatShare", 0);
		// commit writes synchronously, so MainActivity reads the flag on its first start.
		share.edit().putBoolean("fromWechatShare", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.startPage).getVisibility());
		// The first start clears the flag, which is why the second start shows the start page
		// again.
		assertFalse(share.getBoolean("fromWechatShare", true));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.startPage).getVisibility());
	}

	/** Tabs 2 and 4 open the login screen when logged out; logged in they show their pages. */
	@Test
	public void tabsOpenPagesMessagesAndMineNeedLogin() {
		logOut();
		// Clearing the flags makes the Near and message pages load again when their tabs are first
		// shown.
		MyApp.nearHaveRun = MyApp.instanceHaveRun = false;
		MainActivity main = startApp();
		// The Near page needs a location before it can ask for nearby places.
		fix(main, 22.5431, 114.0579);
		tab(main, 2);
		next(main, More1_LoginRegisterActivity.class);
		tab(main, 4);
		next(main, More1_LoginRegisterActivity.class);
		// Logged-out clicks on tabs 2 and 4 leave the pager on page 0.
		assertEquals(0, MyApp.viewPager.getCurrentItem());

		tab(main, 1);
		assertEquals(1, MyApp.viewPager.getCurrentItem());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.nearHaveRun;
			}
		});
		// texts joins every text on the page with spaces, so this matches a name, label and
		// distance shown in sequence.
		assertTrue(texts(MyApp.views.get(1)).contains("Dian Dou De 推荐 距离200m")); // member/nearby/info around the fix
		tab(main, 3);
		assertEquals(3, MyApp.viewPager.getCurrentItem());

		// The modulo keeps the nickname short while making it differ between runs.
		final String nick = "标签" + System.nanoTime() % 100000;
		register("tabs" + System.nanoTime() + "@example.com", nick, "tabs123");
		tab(main, 4);
		assertEquals(4, MyApp.viewPager.getCurrentItem());
		// The Mine page is known to have loaded once the new nickname appears in it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(MyApp.views.get(4)).contains(nick);
			}
		});
		tab(main, 2);
		assertEquals(2, MyApp.viewPager.getCurrentItem());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.instanceHaveRun;
			}
		});
		// Logged in, neither tab opened the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The menu item exits; so does Back twice, the first press only warning. */
	@Test
	public void exitByMenuOrBackTwice() {
		logOut();
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_exit);
		assertTrue(main.isFinishing());
		// The menu exit kills the app's own process as well as finishing.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Clearing the record makes the second check prove that Back itself killed the process.
		ShadowProcess.clearKilledProcesses();
		main = startApp();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only warns with this toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Exiting also stops the message service.
		assertEquals(Instance_Message_Service.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	/** A newer server version (the data file's "app" entry) is offered and downloaded. */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		logOut();
		server.setAppVersion("1.1"); // the manifest's versionName is 1.0
		try {
			// The offer appears only while this flag is true.
			MyApp.updateFirstLogin = true;
			final MainActivity main = startApp();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return updateOffer() != null;
				}
			});
			// The offer's message names the server's version.
			assertTrue(String.valueOf(shadowOf(updateOffer()).getMessage()).contains("1.1"));
			// Accepting downloads the file and then starts the installer.
			updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(main).peekNextStartedActivity() != null;
				}
			});
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			ZipFile apk = new ZipFile(new File(install.getData().getPath()));
			// The downloaded archive holds version.txt with the offered version.
			assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
			apk.close();
		} finally {
			// Restored in finally so a failed assertion does not leave other tests seeing a newer
			// version.
			server.setAppVersion("1.0");
		}
	}

	/** No offer when the server's version is the installed one or older. */
	@Test
	public void noOfferUnlessNewer() {
		logOut();
		for (String version : new String[] { "1.0", "0.9" }) {
			server.setAppVersion(version);
			MyApp.updateFirstLogin = true;
			final MainActivity main = startApp();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// getLatestVersion is set once the version reply has arrived, whether or not
					// an offer follows.
					return main.appUpdate.getLatestVersion() != null;
				}
			});
			assertEquals(version, main.appUpdate.getLatestVersion().name);
			assertNull(updateOffer());
			// The check clears the flag, so later starts in the same run do not check again.
			assertFalse(MyApp.updateFirstLogin); // checked once per run
		}
		server.setAppVersion("1.0");
	}

	/** The pages' screen views reach the analytics stand-in. */
	@Test
	public void pagesAreTrackedAsScreens() {
		logOut();
		// hits is a static list, so earlier tests' screens are cleared first.
		EasyTracker.hits.clear();
		// as in a new process: each page loads (and is tracked) on its first visit
		MyApp.nearHaveRun = MyApp.dissertationHaveData = MyApp.instanceHaveRun = false;
		MainActivity main = startApp();
		fix(main, 22.5431, 114.0579);
		tab(main, 3);
		// Tabs 3 and 1 are visited logged out; 2 and 4 only after registering, since logged out
		// they open the login screen.
		tab(main, 1);
		register("seen" + System.nanoTime() + "@example.com", "看见", "seen123");
		tab(main, 2);
		tab(main, 4);
		List<String> screens = new ArrayList<String>();
		for (Map<String, String> hit : EasyTracker.hits) {
			// Every hit is a screen view.
			assertEquals("appview", hit.get("&t"));
			screens.add(hit.get(Fields.SCREEN_NAME));
		}
		assertTrue(screens.toString(), screens.containsAll(Arrays.asList("[Android]Discover", "[Android]Topic",
				"[Android]Nearby", "[Android]Message", "[Android]Mine")));
		// Discover is the page shown at start, so its hit comes first.
		assertEquals("[Android]Discover", screens.get(0));
	}

	// ---- the host's part and small helpers

	private static void tab(MainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.button_layout)).getChildAt(i).performClick();
	}

	/** A location fix from the host's location provider (MainActivity asked for updates at start). */
	private static void fix(MainActivity main, double lat, double lng) {
		// A fresh timestamp makes the fix current.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the fix has been written into the shared preferences, which hold "0"
				// before the first fix.
				return !"0".equals(MyApp.sharedPreferences.getString("latitude", "0"));
			}
		});
	}

	/** Android hands MainActivity's bindService the service's binder. */
	private static ServiceController<Instance_Message_Service> hostMessageService() {
		Application app = RuntimeEnvironment.getApplication();
		// Only created, not started; the test calls startCommand itself.
		ServiceController<Instance_Message_Service> c = Robolectric.buildService(Instance_Message_Service.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Instance_Message_Service.class),
				c.get().onBind(null));
		return c;
	}

	private static void keptUser(long id) {
		// The static login state is cleared so startApp decides from the preference alone.
		MyApp.isLogin = false;
		MyApp.userId = 0;
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putLong("userId", id).commit();
	}

	private static AlertDialog updateOffer() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Finds the offer among all shown dialogs by its title, and only while it is showing;
			// otherwise null.
			if (d instanceof AlertDialog && d.isShowing() && "发现新版本".equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static String get(String path) {
		return serverCall(path, null);
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			// A TextView, including subclasses such as Button, gives its text followed by one
			// space; anything that is neither it nor a group gives an empty string.
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			// Children are walked depth-first in order, so texts appear in layout order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
