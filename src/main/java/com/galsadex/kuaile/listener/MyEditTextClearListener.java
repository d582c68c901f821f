/*
 * Empties the bound EditText on click; setText fires any attached TextWatcher, such as
 * MyTextWatcher, which then hides the clear icon.
 */
package com.galsadex.kuaile.listener;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框上叉叉的监听器: clears the text.
 */
public class MyEditTextClearListener implements View.OnClickListener {

	EditText editText;

	public MyEditTextClearListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		editText.setText("");
	}

}
