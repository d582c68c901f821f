package com.galsadex.kuaile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Runs the app as Android would, against the server stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0, new File("stubs/server/sample-data.json"));
			System.setProperty("kuaile.server", server.baseUrl());
		}
	}

	/** Binds the app's own declared services as Android does (MainActivity binds the message service when logged in). */
	@BeforeClass
	public static void bindRealServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/** Launches MainActivity and waits out its start page. */
	protected MainActivity startApp() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (network answers arrive on it). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a new member through the app's login screen; the app is then logged in as it. */
	protected static long register(String email, String nickname, String password) {
		More1_LoginRegisterActivity login = Robolectric.buildActivity(More1_LoginRegisterActivity.class).setup().get();
		login.findViewById(R.id.registerTab).performClick();
		((EditText) login.findViewById(R.id.account)).setText(email);
		((EditText) login.findViewById(R.id.nickname)).setText(nickname);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((EditText) login.findViewById(R.id.confirmPassword)).setText(password);
		MyApp.isLogin = false;
		login.findViewById(R.id.send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.isLogin;
			}
		});
		return MyApp.userId;
	}

	protected static void logOut() {
		MyApp.isLogin = false;
		MyApp.userId = 0;
	}
}
