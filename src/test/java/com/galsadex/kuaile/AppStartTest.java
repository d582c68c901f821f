/*
 * Starts the app logged out, waits until the Discover page has loaded, then prints and checks what
 * each visible section lists. It then waits until every shown network image has its picture and
 * saves a PNG of the whole window. startsOnDiscover drives the run. section turns one section into
 * a text line by creating and binding each item's view through its adapter. texts flattens a view
 * tree into its visible texts, and imagesShown walks the tree checking each NetworkImageView.
 * Every wait goes through AppTestBase.waitFor, which pumps the main looper between checks.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app starts on the Discover page, which lists what the server stand-in holds. Also the
 * README's start command: prints the page shown and what it lists, and draws the screen to
 * target/app-start.png (native graphics draw real text).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void startsOnDiscover() throws Exception {
		// MyApp's login fields are static and outlive earlier tests in the same process, so they
		// are cleared first and MainActivity starts as a visitor.
		logOut();
		final MainActivity main = startApp();
		// startApp only waits for the start page to hide; the sections below are read after
		// MyApp.discoverHaveRun turns true.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.discoverHaveRun;
			}
		});
		assertEquals(0, MyApp.viewPager.getCurrentItem());
		System.out.println("page shown: " + MyApp.viewPager.getCurrentItem() + " "
				+ ((TextView) main.findViewById(R.id.txt_0)).getText());

		List<String> lines = new ArrayList<String>();
		// The sections are the siblings of pagesLayout: its parent in the first page's view holds
		// each section as a child.
		ViewGroup sections = (ViewGroup) MyApp.views.get(0).findViewById(R.id.pagesLayout).getParent();
		for (int i = 0; i < sections.getChildCount(); i++) {
			// Hidden sections are skipped, such as a continent without cities, so the printed
			// lines match the screen.
			if (sections.getChildAt(i).getVisibility() == View.VISIBLE) {
				lines.add(section((ViewGroup) sections.getChildAt(i)));
			}
		}
		for (String line : lines) {
			System.out.println("  " + line);
		}
		// the sample data: events 1-2, cities of three continents, spots, recommended restaurants, comments, members
		assertTrue(lines.toString(), lines.toString().contains("深圳") && lines.toString().contains("巴黎"));
		// This is the prefix section() writes for the events pager, followed by its page count, so
		// it checks that the pager holds 2 pages.
		assertTrue(lines.toString(), lines.toString().contains("活动: 2"));

		final View root = main.getWindow().getDecorView();
		// the pictures on screen come from the stand-in too; Volley's ImageLoader hands them over
		// 100 ms late on the main looper, whose clock only moves when the host moves it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// idleFor runs every task due within the next 100 ms before each check; the idle()
				// inside waitFor would only run tasks that are already due.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return imagesShown(root);
			}
		});
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero, so the window must have been laid out.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory; FileOutputStream throws if target does
		// not exist.
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
		// A non-zero length shows the PNG was written.
		assertTrue(png.length() > 0);
	}

	/** One shown section: its heading and the texts of its items, as the adapters bind them. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String section(ViewGroup section) {
		// An events pager is reported by page count only, because its pages are not rows of text.
		if (section.findViewById(R.id.event) != null) {
			return "活动: " + ((ViewPager) section.findViewById(R.id.event)).getAdapter().getCount() + " 页";
		}
		// Other sections must have a heading TextView as child 0 and their list as child 1, or the
		// casts fail; a section with heading X and rows "a / b" and "c" gives "X: [a / b] [c]".
		StringBuilder b = new StringBuilder(((TextView) section.getChildAt(0)).getText() + ":");
		View list = section.getChildAt(1);
		if (list instanceof RecyclerView) {
			RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
			for (int i = 0; i < a.getItemCount(); i++) {
				// Items are created and bound through the adapter, the same calls RecyclerView
				// itself makes, so items off screen are listed too.
				RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) list, a.getItemViewType(i));
				a.bindViewHolder(h, i);
				b.append(" [").append(texts(h.itemView)).append("]");
			}
		} else if (list instanceof AdapterView) {
			AdapterView<?> v = (AdapterView<?>) list;
			for (int i = 0; i < v.getAdapter().getCount(); i++) {
				// A null convertView makes the adapter inflate a fresh row for each position.
				b.append(" [").append(texts(v.getAdapter().getView(i, null, v))).append("]");
			}
		}
		return b.toString();
	}

	/**
	 * Returns false as soon as one shown, laid-out NetworkImageView still has no drawable; hidden
	 * or zero-width ones, and all other leaf views, count as done.
	 */
	private static boolean imagesShown(View v) {
		if (v instanceof NetworkImageView && v.isShown() && v.getWidth() > 0) {
			return ((NetworkImageView) v).getDrawable() != null;
		}
		// NetworkImageView is not a ViewGroup, so the walk only descends through containers.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (!imagesShown(((ViewGroup) v).getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Collects visible texts depth first and joins them with " / "; a GONE or INVISIBLE view
	 * yields "" for its whole subtree, and views that are neither text nor container yield "".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Trimming turns a text of spaces into "", which the caller's length check then drops.
			return ((TextView) v).getText().toString().trim();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0) {
					b.append(b.length() > 0 ? " / " : "").append(t);
				}
			}
		}
		return b.toString();
	}
}
