/*
 * Tidies a sub-question text field when focus moves. It trims the typed text, writes it back into
 * the field and keeps it in the fragment's shared formattedText. It then has the fragment show or
 * hide the floating hint label above that field.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.TextView;

import com.pelvinex.checkout.analytics.ChallengeManager;
import com.pelvinex.checkout.model.InputType;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.ClearableEditText;

final class AnswerFocusListener extends AbstractCheckoutFragment.FocusChangeListener {

	private ChallengeFragment fragment;
	private int index;
	private ClearableEditText answerText;
	private TextView hintView;
	private String hint;

	AnswerFocusListener(ChallengeFragment fragment, ClearableEditText answerText, int index, TextView hintView, String hint) {
		// This is a qualified super call: FocusChangeListener is an inner class of
		// AbstractCheckoutFragment, so the fragment is supplied as its enclosing instance.
		fragment.super();
		this.fragment = fragment;
		this.answerText = answerText;
		this.index = index;
		this.hintView = hintView;
		this.hint = hint;
	}

	@Override
	public void onFocusChanged(View view, boolean hasFocus) {
		fragment.formattedText = CheckoutUtils.getTrimmedText(answerText);
		// Writing the text back triggers the field's AnswerTextWatcher, so the stored answer loses
		// its surrounding spaces too.
		answerText.setText(fragment.formattedText);
		if (fragment.hasChoiceQuestion) {
			// Once the screen has a choice question, typed-in fields pass the hint view's current
			// text, which addQuestion may have replaced with the generic answer hint, rather than
			// the sub-question label.
			if (ChallengeManager.getInstance().getAnswerType(index) == InputType.TYPE_IN) {
				fragment.updateHintLabel(answerText, hintView, hintView.getText().toString(), "", hasFocus);
			} else {
				fragment.updateHintLabel(answerText, hintView, hint, "", hasFocus);
			}
		} else {
			fragment.updateHintLabel(answerText, hintView, hint, "", hasFocus);
		}
	}

}
