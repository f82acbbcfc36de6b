/*
 * Copies every edit of a sub-question's text field into that sub-question's AnswerList in the
 * fragment's answers. This way submitAnswers sees the latest input without reading the views.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvinex.checkout.analytics.ChallengeManager;
import com.pelvinex.checkout.model.InputType;
import com.pelvinex.checkout.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.ClearableEditText;

final class AnswerTextWatcher implements TextWatcher {

	private ChallengeFragment fragment;
	private int index;
	private ClearableEditText answerText;

	AnswerTextWatcher(ChallengeFragment fragment, int index, ClearableEditText answerText) {
		this.fragment = fragment;
		this.index = index;
		this.answerText = answerText;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// A date answer is parsed only at exactly 5 characters, the cap set by addQuestion's
		// length filter. Shorter date text is stored as typed, so a partial date still counts as
		// non-empty in submitAnswers.
		if (s.length() == 5
				&& ChallengeManager.getInstance().getAnswerType(index) == InputType.TYPE_DATE_IN) {
			ExpirationDate date = CheckoutUtils.parseExpiration(answerText.getText().toString());
			// answers.get(index) must already hold an entry. onCreateView puts it right after
			// addQuestion attaches this watcher, before any typing can happen.
			fragment.answers.get(index).setAnswer(date.getYear() + date.getMonth());
		} else {
			// Text answers, and date text of any other length, are stored raw; trimming happens in
			// the focus listener and blank checks in submitAnswers.
			fragment.answers.get(index).setAnswer(answerText.getText().toString());
		}
	}

}
