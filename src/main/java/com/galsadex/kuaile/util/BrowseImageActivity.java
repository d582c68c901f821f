/*
 * Shows the strings from the "list" extra as pages of a ViewPager through ImagePagerAdapter,
 * starting at the "index" extra (0 when absent). A "current/total" counter is set at start and
 * updated on each page selection, and the close label finishes the activity.
 */
package com.galsadex.kuaile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galsadex.kuaile.R;

import java.util.ArrayList;

public class BrowseImageActivity extends Activity {

	Context context;
	ArrayList<String> list;
	int index;
	ViewPager viewPager;

	TextView pageNum;
	TextView close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_image);

		context = this;
		Intent intent = getIntent();
		list = intent.getStringArrayListExtra("list");
		index = intent.getIntExtra("index", 0);

		pageNum = (TextView) findViewById(R.id.pageNum);
		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(closeListener);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter(context, list));
		viewPager.setCurrentItem(index);

		if (list != null) {
			// Evaluated left to right, so index + 1 is added as numbers before joining text: index
			// 2 with 5 items shows "3/5".
			pageNum.setText(index + 1 + "/" + list.size());
		}

		/** 对Viewpager进行监听页面滑动的监听事件 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/** 页面滑动过程的状态 */
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/** 页面被选中的索引值 */
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the first page shows "1/total".
				pageNum.setText(position + 1 + "/" + list.size());
			}
		});
		/** 设置两个图片之间的距离 */
		viewPager.setPageMargin(15);

	}

	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
