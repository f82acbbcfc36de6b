/*
 * Handles the keyboard action on a challenge answer field. An Enter key event or the Done action
 * trims the field's text, writes it back and asks ChallengeFragment to validate and submit every
 * answer.
 */
package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.widget.ClearableEditText;

final class AnswerEditorActionListener implements TextView.OnEditorActionListener {

	/**
	 * Fragment whose answers are submitted. It is also the outer instance that owns the field.
	 */
	private ChallengeFragment fragment;
	private ClearableEditText answerText;
	private static final byte[] encodedBytes = {44, -57, -59, -16, 38, -6, -14, -74, 75, -3, -18, 9, -5, -19, -6};

	AnswerEditorActionListener(ChallengeFragment fragment, ClearableEditText et) {
		this.fragment = fragment;
		this.answerText = et;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The event is null for soft-keyboard actions, so Done is matched through actionId alone,
		// while a hardware Enter is matched by its key code.
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
			String tag = ChallengeFragment.simpleName;
			int position = 3;
			int count = 0;
			int value = 68;
			byte[] decoded = new byte[12];
			while (true) {
				position++;
				decoded[count] = (byte) value;
				if (count == 11) {
					break;
				}
				byte step = encodedBytes[position];
				count++;
				value = value + step + 5;
			}
			new String(decoded, 0).intern();
			// Setting the trimmed text notifies the AnswerTextWatcher on this same field, so the
			// stored answer is already trimmed when submitAnswers checks it.
			answerText.setText(CheckoutUtils.getTrimmedText(answerText));
			fragment.submitAnswers();
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
