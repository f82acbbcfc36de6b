/*
 * Mirrors every edit of the single answer field into the AnswerList at key 0, the only entry
 * onCreateView creates when there are no sub-questions.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvinex.checkout.widget.ClearableEditText;

final class SingleAnswerTextWatcher implements TextWatcher {

	private ChallengeFragment fragment;
	private ClearableEditText answerText;


	SingleAnswerTextWatcher(ChallengeFragment fragment, ClearableEditText answerText) {
		this.fragment = fragment;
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
		// Stores the raw text; submitAnswers rejects it later if it is blank after trimming.
		fragment.answers.get(0).setAnswer(answerText.getText().toString());
	}

}
