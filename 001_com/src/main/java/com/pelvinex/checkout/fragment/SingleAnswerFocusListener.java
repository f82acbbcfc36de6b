/*
 * Focus handler for the lone answer field used when the challenge has no sub-questions. It trims
 * the text, writes it back so SingleAnswerTextWatcher stores the trimmed value, and keeps it in
 * formattedText. It then refreshes the hint label using the generic answer-hint resource.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.ClearableEditText;

final class SingleAnswerFocusListener extends AbstractCheckoutFragment.FocusChangeListener {
	private ChallengeFragment fragment;
	private ClearableEditText answerText;
	private TextView hintView;


	SingleAnswerFocusListener(ChallengeFragment fragment, ClearableEditText answerText, TextView hintView) {
		// This enclosing-instance super call is needed because FocusChangeListener is an inner
		// class of the fragment's base class.
		fragment.super();
		this.fragment = fragment;
		this.answerText = answerText;
		this.hintView = hintView;
	}

	@Override
	public void onFocusChanged(View view, boolean hasFocus) {
		fragment.formattedText = CheckoutUtils.getTrimmedText(answerText);
		answerText.setText(fragment.formattedText);
		TextUtils.isEmpty(fragment.formattedText);
		fragment.updateHintLabel(answerText, hintView, R.string.com_pelvinex_checkout_step_up_answer_hint, 0, hasFocus);
	}

}
