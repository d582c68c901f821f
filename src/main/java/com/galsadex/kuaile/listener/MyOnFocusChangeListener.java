/*
 * Shows or hides an icon beside a text field as focus changes: it is hidden when focus leaves, and
 * shown when focus arrives while the field has text.
 */
package com.galsadex.kuaile.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class MyOnFocusChangeListener implements View.OnFocusChangeListener {

	EditText editText;
	ImageView imageView;

	public MyOnFocusChangeListener(EditText editText, ImageView imageView) {
		this.editText = editText;
		this.imageView = imageView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			imageView.setVisibility(View.GONE);
		} else if (hasFocus) {
			// Gaining focus on an empty field leaves the icon's visibility as it was.
			if (editText.length() > 0) {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}

}
