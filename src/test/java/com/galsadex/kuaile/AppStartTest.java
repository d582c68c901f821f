package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.galsadex.kuaile.volley.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Job 1: the app starts on the Discover page. Also the README's start command. */
public class AppStartTest extends AppTestBase {

	@Test
	public void startsOnDiscover() throws Exception {
		MainActivity main = startApp();
		assertEquals(0, MyApp.viewPager.getCurrentItem());
		System.out.println("page shown: " + MyApp.viewPager.getCurrentItem());
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.layout(0, 0, 480, 800);
		root.draw(new android.graphics.Canvas(shot));
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(png.length() > 0);
	}
}
