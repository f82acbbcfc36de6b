/*
 * Click listener that passes the fragment's keyboard anchor view and false to the shared keyboard
 * utility's showOrHideKeyboard.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class CreateAccountFragment$9 implements View.OnClickListener {
	CreateAccountFragment$9(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		CreateAccountFragment.getKeyboardUtils().showOrHideKeyboard(fragment.keyboardAnchor, false);
	}
	private CreateAccountFragment fragment;
}
