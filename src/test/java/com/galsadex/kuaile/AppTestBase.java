/*
 * Shared base for the app's Robolectric tests. It starts one StubServer on the sample data and
 * points the app at it through the kuaile.server property. It also offers helpers that drive
 * screens the way a user or Android would. waitFor is the core: it pumps the main looper until a
 * condition holds, and every helper that waits for a network answer uses it. MyApp's static fields
 * (login state, loading dialogs, shared preferences) are read and reset directly. So tests must
 * keep an order of calls: log out or register first, then startApp or startAppAt.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/** Runs the app as Android would, against the server stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		// Later test classes in the same class loader reuse the running server, so rows posted by
		// earlier tests are still in its data.
		if (server == null) {
			server = StubServer.start(0, new File("stubs/server/sample-data.json"));
		}
		// each Robolectric sandbox has its own app classes and its own server
		System.setProperty("kuaile.server", server.baseUrl());
	}

	/** Binds the app's own declared services as Android does (MainActivity binds the message service when logged in). */
	@BeforeClass
	public static void bindRealServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/**
	 * MainActivity's 10-second timers dismiss the loading dialog they find in MyApp; one left running
	 * from a finished test must not find that test's dialog, whose window is gone.
	 */
	@After
	public void forgetLoadingDialogs() {
		// The chained assignments set every field in each chain to null.
		MyApp.discoverProgressDialog = MyApp.nearProgressDialog = MyApp.instanceProgressDialog = null;
		MyApp.dissertationProgressDialog = MyApp.mineProgressDialog = null;
	}

	/** The host's hold on the MainActivity that startApp() launched last. */
	protected ActivityController<MainActivity> app;

	/** Launches MainActivity and waits out its start page. */
	protected MainActivity startApp() {
		// setup() drives the activity through create, start, resume and making it visible.
		app = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = app.get();
		// The start page is hidden once the app's start screen is done, so tests only begin on the
		// real pages.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.startPage).getVisibility() == View.GONE;
			}
		});
		return main;
	}

	/** Starts the activity that {@code from} asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call sees the next one; fail throws,
		// so the activity below is only built when the intent names the expected class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (network answers arrive on it). */
	protected static void waitFor(Callable<Boolean> condition) {
		// The deadline is 15 s of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		try {
			// The condition is checked before each pump, so a condition that already holds costs
			// no wait.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// idle() runs the tasks already due on the paused main looper, where network
				// answers are delivered; the 20 ms sleep gives background threads time to post
				// them.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// One more idle runs whatever the step that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a new member through the app's login screen; the app is then logged in as it. */
	protected static long register(String email, String nickname, String password) {
		More1_LoginRegisterActivity login = Robolectric.buildActivity(More1_LoginRegisterActivity.class).setup().get();
		// The register tab is selected first so the nickname and confirm-password fields are part
		// of the form that is sent.
		login.findViewById(R.id.registerTab).performClick();
		((EditText) login.findViewById(R.id.account)).setText(email);
		((EditText) login.findViewById(R.id.nickname)).setText(nickname);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((EditText) login.findViewById(R.id.confirmPassword)).setText(password);
		// Clearing the flag makes the wait below end only on this registration's login, not on a
		// login left from before.
		MyApp.isLogin = false;
		login.findViewById(R.id.send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.isLogin;
			}
		});
		// Tests pass this id as createPersonId when posting content as the new member.
		return MyApp.userId;
	}

	/** The stand-in's answer to a call (POSTed when a form is given), read as UTF-8. */
	protected static String serverCall(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			// setDoOutput(true) makes HttpURLConnection send a POST; with a null form the call is
			// a GET.
			if (form != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes("UTF-8"));
			}
			// getInputStream throws for an error status such as 404, which surfaces as an
			// AssertionError.
			InputStream in = c.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return body;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Clears only the static login state; the saved preferences stay.
	 */
	protected static void logOut() {
		MyApp.isLogin = false;
		MyApp.userId = 0;
	}

	/** Starts the app as startApp() does, with a GPS fix at (lat, lng) and the message service bound (as the host gives them). */
	protected MainActivity startAppAt(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before startApp, so it is already on when MainActivity
		// starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity main = startApp();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the listeners registered on the LocationManager.
		shadowOf(lm).simulateLocation(fix);
		// The app is taken to have used the fix once a latitude shows up in its shared
		// preferences.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.sharedPreferences.contains("latitude");
			}
		});
		return main;
	}

	/** Hands the map page's AddRes prompt (address, lat, lng) to the WebView's chrome client, as the page does. */
	protected static void mapPick(WebView web, String address, String lat, String lng) throws Exception {
		// JsResult's ResultReceiver is a hidden interface, loaded by name; a proxy whose methods
		// do nothing lets a JsPromptResult be built, so the page's confirm or cancel is ignored.
		Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
		Object page = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] { receiver }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return null;
			}
		});
		// The message is assembled by string concatenation: method AddRes with three string
		// arguments, the values inserted as given.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "{\"method\":\"AddRes\",\"types\":"
				+ "[\"string\",\"string\",\"string\"],\"args\":[\"" + address + "\",\"" + lat + "\",\"" + lng + "\"]}", "",
				ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiver, page)));
		// Runs whatever the chrome client posted in answer to the prompt.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view, then waits for the toast. */
	protected static void send(View view, final String toast) {
		// The reset keeps a toast with the same text from an earlier step from ending the wait at
		// once.
		ShadowToast.reset();
		view.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Clicks item of the latest list dialog. */
	protected static void pick(int item) {
		// The latest alert dialog must be a list dialog; the click goes to the item at that index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The list view of the activity, once it has an adapter. */
	protected static ListView list(Activity activity, int id) {
		final ListView list = (ListView) activity.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** The text of view text in each row the list's adapter makes (footers left out). */
	protected static List<String> rows(Activity activity, int list, int text) {
		ListView view = list(activity, list);
		List<String> rows = new ArrayList<String>();
		// Only footers are subtracted, so the list must have no header rows; each row must hold a
		// TextView with the given id.
		for (int i = 0; i < view.getCount() - view.getFooterViewsCount(); i++) {
			rows.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(text)).getText().toString());
		}
		return rows;
	}
}
