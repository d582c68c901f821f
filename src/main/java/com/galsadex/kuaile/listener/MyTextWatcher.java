/*
 * Keeps the clear icon in step with the text. After every edit the icon is shown when any text
 * remains and removed when the field is empty.
 */
package com.galsadex.kuaile.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * 输入框输入监听器: shows the clear icon while there is text and hides it when the text is empty.
 */
public class MyTextWatcher implements TextWatcher {

	ImageView imageView;

	public MyTextWatcher(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the icon takes no layout space while the field is
			// empty.
			imageView.setVisibility(View.GONE);
		}
	}

}
