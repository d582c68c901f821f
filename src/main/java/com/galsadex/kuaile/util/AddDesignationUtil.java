/*
 * Adds one small label per MarkBean to the given container, in list order, each showing its name
 * in white 10sp text on blue with 5px side padding. All labels share a single LayoutParams with a
 * 10px right margin. Existing children are kept, so a second call adds a second set.
 */
package com.galsadex.kuaile.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.kuaile.bean.MarkBean;

import java.util.ArrayList;

public class AddDesignationUtil {
	public void add(Context context, ViewGroup designation,
			ArrayList<MarkBean> markList) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right margin only, spacing labels horizontally; the last label also gets it.
		layoutParams.setMargins(0, 0, 10, 0);
		for (int i = 0; i < markList.size(); i++) {
			TextView textView = new TextView(context);
			/**
			 * 动态设置textView的padding left,top,right,bottom
			 */
			textView.setPadding(5, 0, 5, 0);
			/**
			 * 在java代码中动态设置textView的layoutParams
			 */
			textView.setLayoutParams(layoutParams);
			/**
			 * 动态设置字体颜色
			 */
			textView.setTextColor(Color.WHITE);

			/**
			 * 动态设置textview的字体大小，或者在xml中修改
			 */
			textView.setTextSize(10);

			/**
			 * 动态设置背景色
			 */
			textView.setBackgroundColor(Color.BLUE);

			textView.setText(markList.get(i).getName());
			designation.addView(textView);
		}

	}
}
