/*
 * Builds and runs the identity challenge screen from the data held by the ChallengeManager
 * singleton. onCreateView adds an optional question header, then one input per sub-question:
 * either a tappable option list or a text field. When there are no sub-questions it adds a single
 * text field instead. For each input it stores an AnswerList in answers and one error-carrying
 * view in answerViews at the same index. Listener classes in this package write input into those
 * AnswerList objects. Continue or the keyboard Done action calls submitAnswers, which either flags
 * blank answers or hands them all to ChallengeManager.
 */
package com.pelvinex.checkout.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.ChallengeManager;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.model.api.dd.AnswerList;
import com.pelvinex.checkout.model.api.dd.SubQuestionList;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.FieldFormatWatcher;
import com.pelvinex.checkout.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

public class ChallengeFragment extends AbstractCheckoutFragment {
	/**
	 * Vertical container that receives every question view. The add methods skip their work when
	 * it is null.
	 */
	private LinearLayout questionsLayout = null;
	private ViewGroup rootView = null;
	private Button continueButton = null;
	/**
	 * Question header. submitAnswers sends its text with the answers, or an empty string when it
	 * is null.
	 */
	TextView questionTextView = null;
	private TextView labelView = null;
	/**
	 * labelView, answerEditText and hintView are replaced on each pass of the question loop in
	 * onCreateView. addQuestion configures answerEditText and hintView through these fields rather
	 * than through its parameters.
	 */
	private ClearableEditText answerEditText = null;
	private TextView hintView = null;
	private String argValue; // error detail value passed through the fragment arguments
	/**
	 * Set once a choice question is built and never reset. addQuestion reads it while building, so
	 * only typed-in questions that follow a choice question get the header label and generic hint.
	 * AnswerFocusListener reads it at focus time.
	 */
	boolean hasChoiceQuestion;

	// Answers keyed by sub-question index.
	SparseArray<AnswerList> answers = null;
	/**
	 * Last trimmed text written by a focus listener. It is shared by every answer field, so it
	 * reflects only the field whose focus changed most recently.
	 */
	String formattedText;
	// Views that show the required-field error for each answer
	ArrayList<TextView> answerViews = new ArrayList<TextView>();

	/**
	 * Returned by getScreenTitle as the screen identifier.
	 */
	private static String canonicalName = ChallengeFragment.class.getCanonicalName();
	static final String simpleName = ChallengeFragment.class.getSimpleName();

	/**
	 * Use this factory rather than the constructor: onCreateView reads the argument bundle it sets
	 * and would throw on a null bundle.
	 */
	public static ChallengeFragment newInstance(String aErrorDetail) {
		ChallengeFragment f = new ChallengeFragment();
		// Supply arg input as an arguments.
		Bundle args = new Bundle();
		// onCreateView repeats this exact key computation to read the value back. Both copies must
		// stay identical, or the error detail is never found.
		int length = encodedBytes[39] - 1;
		String key = decode(length, length | 0x35, 25);
		key = key.intern();
		args.putString(key, aErrorDetail);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView fills it; the listeners and submitAnswers assume it is
		// non-null.
		answers = new SparseArray<AnswerList>();
		// Starting state. onCreateView switches to STATE_CHALLENGE_ANSWER when an error detail was
		// passed in, and ContinueClickListener logs whichever state is current.
		visaState = AppConfig.STATE_CHALLENGE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (Debug.isDebuggerConnected()) {
			byte seed = encodedBytes[39];
			decode(seed, seed - 1, -encodedBytes[39]).intern();
		}

		// Track that the challenge is shown
		SessionCache.getInstance();
		AnalyticsEvent showEvent = AnalyticsEvent.SHOW_CHALLENGE;
		SessionCache.getInstance();
		AnalyticsEvent answerShownEvent = AnalyticsEvent.CHALLENGE_ANSWER_SHOWN;

		// submitAnswers turns the loader on; it is turned off here whenever the screen is built.
		VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

		// inflate
		rootView = (ViewGroup)inflater.inflate(R.layout.com_pelvinex_checkout_fragment_signin_step_up2, null);

		// Error views are bound before the hideError or showError call below uses them.
		this.bindErrorViews(rootView);

		Bundle restoreArgs = getArguments();
		int length = encodedBytes[39] - 1;
		String key = decode(length, length | 0x35, 25);
		key = key.intern();
		// getArguments() is null unless the fragment came from newInstance, in which case this
		// line throws.
		argValue = restoreArgs.getString(key);

		// Get any error info if available
		if (TextUtils.isEmpty(argValue)) {
			// A null or empty detail hides the error area. Otherwise the detail is shown and the
			// state marks that an answer attempt produced an error.
			this.hideError();
		} else {
			this.showError(argValue);
			visaState = AppConfig.STATE_CHALLENGE_ANSWER;
		}

		questionsLayout = (LinearLayout) rootView.findViewById(R.id.com_pelvinex_checkout_ll_step_up_questions);

		ChallengeManager challengeManager = ChallengeManager.getInstance();
		String sQuestionText = "";
		// challengeInfo may be null. An absent or empty question text leaves questionTextView
		// null, and no header is added.
		if (challengeManager.challengeInfo != null) {
			sQuestionText = challengeManager.challengeInfo.getQuestionText();
		}
		if (sQuestionText != null && !sQuestionText.isEmpty()) {
			questionTextView = new TextView(VisaActivity.getInstance());
			questionTextView.setText(sQuestionText);
			questionTextView.setTextColor(getResources().getColor(R.color.com_pelvinex_checkout_tv_info_label_color));
			// getDimension returns pixels and this overload expects sp, so dividing by
			// scaledDensity converts. For example, 74px at scaledDensity 2.0 becomes 37sp and
			// renders back at 74px.
			questionTextView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					getResources().getDimension((R.dimen.com_pelvinex_checkout_thirty_seven_px_sp)) / getResources()
							.getDisplayMetrics().scaledDensity);
			questionTextView.setTypeface(Typeface.DEFAULT);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
					getPixelDimen((R.dimen.com_pelvinex_checkout_seventy_px)),
					getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);

			if (questionsLayout != null) {
				questionsLayout.addView(questionTextView, layoutParams);
			}
		} else {
			questionTextView = null;
		}
		rootView.invalidate();

		// Cleared so the views added below line up index-for-index with answers; submitAnswers and
		// the option click handler rely on that pairing.
		answerViews.clear();
		if (ChallengeManager.getInstance().getSubQuestionCount() > 0) {

			// The count is re-read on every pass. Each index gets exactly one AnswerList and, when
			// questionsLayout exists, one entry in answerViews.
			for (int index = 0; index < ChallengeManager.getInstance().getSubQuestionCount(); index++) {
				String label = null;
				List<String> choiceQuestions = null;
				// label stays null when there is no sub-question entry, leaving the input without
				// label or hint text.
				if (ChallengeManager.getInstance().hasSubQuestion(index)) {
					SubQuestionList subQuestionList = (SubQuestionList) ChallengeManager.getInstance().challengeInfo
							.getSubQuestionList().get(index);
					if (subQuestionList != null) {
						label = subQuestionList.getQuestionLabel();
					}
				}

				ChallengeManager manager = ChallengeManager.getInstance();
				// The answer options decide the widget: a non-empty list makes a choice question,
				// and anything else makes a text field.
				if (manager.challengeInfo != null && manager.challengeInfo.getSubQuestionList() != null
						&& manager.challengeInfo.getSubQuestionList().size() > 0
						&& manager.challengeInfo.getSubQuestionList().get(index) != null) {
					SubQuestionList subQuestionList = (SubQuestionList) manager.challengeInfo.getSubQuestionList()
							.get(index);
					if (subQuestionList != null) {
						choiceQuestions = subQuestionList.getAnswerOptions();
					}
				}

				if (choiceQuestions != null && choiceQuestions.size() > 0) {
					labelView = new TextView(VisaActivity.getInstance());
					// The choice label is what goes into answerViews, so a required-field error
					// appears on the question label.
					addChoiceQuestion(label, labelView, choiceQuestions, index);
					AnswerList answerList = new AnswerList();
					answerList.setSubQuestionId(ChallengeManager.getInstance().getSubQuestionId(index));
					answerList.setAnswerType(ChallengeManager.getInstance().getAnswerType(index));
					// Keyed by loop index, so keys run from 0 to n-1 with no gaps; submitAnswers
					// depends on this when it mixes get(i) and valueAt(i).
					answers.put(index, answerList);
					hasChoiceQuestion = true;

				} else {
					labelView = new TextView(VisaActivity.getInstance());
					// These fields are assigned before addQuestion because it configures
					// answerEditText and hintView directly.
					answerEditText = new ClearableEditText(VisaActivity.getInstance(), "");
					hintView = new TextView(getActivity());
					addQuestion(label, labelView, answerEditText, hintView, index);
					AnswerList answerList = new AnswerList();
					answerList.setSubQuestionId(ChallengeManager.getInstance().getSubQuestionId(index));
					answerList.setAnswerType(ChallengeManager.getInstance().getAnswerType(index));
					answers.put(index, answerList);
				}
			}
		} else {
			// With no sub-questions there is one free-text field, whose answer lives at key 0, the
			// key SingleAnswerTextWatcher writes.
			answerEditText = new ClearableEditText(VisaActivity.getInstance(), "");
			hintView = new TextView(getActivity());
			addAnswerField(answerEditText, hintView);
			AnswerList answerList = new AnswerList();
			ChallengeManager manager = ChallengeManager.getInstance();
			String questionCode = "";
			if (manager.challengeInfo != null) {
				questionCode = manager.challengeInfo.getQuestionCode();
			}
			// The top-level question code serves as the sub-question id for this single answer.
			answerList.setSubQuestionId(questionCode);
			answers.put(0, answerList);
		}

		// Adding Continue Button to set the answers.
		continueButton = new Button(VisaActivity.getInstance());
		continueButton.setText(R.string.com_pelvinex_checkout_bt_continue);
		// View.setBackground exists only from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			continueButton.setBackground(getResources().getDrawable(R.drawable.com_pelvinex_checkout_button_selector));
		} else {
			continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_pelvinex_checkout_button_selector));
		}

		continueButton.setTextColor(getResources().getColor(R.color.com_pelvinex_checkout_bt_text_color));
		// This is the same px-to-sp conversion as the header, since setTextSize(float) takes sp.
		continueButton.setTextSize(
				getResources().getDimension(R.dimen.com_pelvinex_checkout_bt_text_size) / getResources().getDisplayMetrics().scaledDensity);
		continueButton.setMaxHeight(getPixelDimen(R.dimen.com_pelvinex_checkout_bt_height));
		continueButton.setMinHeight(getPixelDimen(R.dimen.com_pelvinex_checkout_bt_height));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
				getPixelDimen((R.dimen.com_pelvinex_checkout_sixty_px)),
				getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
				getPixelDimen(R.dimen.com_pelvinex_checkout_sixty_px));
		continueButton.setLayoutParams(layoutParams);
		// Added after all questions so Continue sits below the last input, with the terms footer
		// after it.
		questionsLayout.addView(continueButton);

		View layoutCheckoutFooter = LayoutInflater.from(VisaActivity.getInstance()).inflate(
				R.layout.com_pelvinex_checkout_layout_terms_privacy_lock_footer, null);
		questionsLayout.addView(layoutCheckoutFooter);
		// Bound only after the footer is added, so its links are inside questionsLayout.
		this.bindTermsLinks(questionsLayout);
		rootView.invalidate();

		rootView.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);

		// Continue goes through ContinueClickListener, which logs the click and then calls
		// submitAnswers.
		continueButton.setOnClickListener(new ContinueClickListener(this));

		// A challenge from VERIFY_TOKEN offers no left navigation. Any other source shows it and
		// routes it to NavigateBackClickListener.
		if (ChallengeEvent.ChallengeSource.VERIFY_TOKEN.equals(ChallengeManager.getInstance().getChallengeSource())) {
			VisaActivity.getInstance().showNavLeftActionIcon(false);
		} else {
			VisaActivity.getInstance().showNavLeftActionIcon(true);
			VisaActivity.getInstance().setNavLeftListener(new NavigateBackClickListener(this));
		}

		// Hide keyboard if needed
		VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Announce the screen to accessibility services once it is shown
		getActivity().setTitle(getString(R.string.com_pelvinex_checkout_challenge_please_confirm_your_identify));
		// Sent after setTitle so accessibility services announce the new title.
		getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	/**
	 * Builds one typed-in sub-question: an invisible floating hint label, then the text field,
	 * plus a visible header label for date questions and for typed-in questions that follow a
	 * choice question. It configures the answerEditText and hintView fields, not the answerView
	 * and answerHintView parameters, so callers must set those fields first.
	 */
	private void addQuestion(String label, TextView labelView, ClearableEditText answerView, TextView answerHintView, int index) {

		if (questionsLayout != null) {
			answerEditText.setHint(label);
			answerEditText.setSingleLine(true);
			answerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			answerEditText.setTypeface(Typeface.DEFAULT);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0,
					getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);
			answerEditText.setLayoutParams(layoutParams);

			hintView.setText(label);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first hint label gets a larger top margin than later ones.
			layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_adjusted_horizontal_margin)), index == 0 ? getPixelDimen((R.dimen.com_pelvinex_checkout_sixty_five_px))
					: getPixelDimen((R.dimen.com_pelvinex_checkout_thirty_five_px)), getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);
			hintView.setLayoutParams(layoutParams);
			hintView.setPadding(getPixelDimen((R.dimen.com_pelvinex_checkout_et_text_padding)), 0, 0, 0);
			hintView.setTextAppearance(getActivity(), R.style.com_pelvinex_checkout_VisaCheckoutHintLabel);
			// Hidden until updateHintLabel, called from the focus listener, decides to show it.
			hintView.setVisibility(View.INVISIBLE);

			// A date answer gets a header label, a format watcher, a numeric keyboard and a
			// 5-character cap. The cap matches the length at which AnswerTextWatcher parses the
			// date.
			if (ChallengeManager.getInstance().getAnswerType(index) == com.pelvinex.checkout.model.InputType.TYPE_DATE_IN) {
				labelView.setText(label);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
						getPixelDimen((R.dimen.com_pelvinex_checkout_seventy_px)),
						getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);
				labelView.setTextColor(getResources().getColor(R.color.com_pelvinex_checkout_tv_info_label_color));
				labelView.setTextSize(
						TypedValue.COMPLEX_UNIT_SP,
						getResources().getDimension((R.dimen.com_pelvinex_checkout_thirty_seven_px_sp)) / getResources()
								.getDisplayMetrics().scaledDensity);
				labelView.setLayoutParams(layoutParams);
				labelView.setTypeface(Typeface.DEFAULT);

				// Question View
				questionsLayout.addView(labelView);

				// Registered before AnswerTextWatcher below, so it is notified first on each edit.
				answerEditText.addTextChangedListener(new FieldFormatWatcher(answerEditText,
						FieldFormatWatcher.FieldFormatType.DATE_MONTH_YEAR_TWO_DIGIT, 5));
				answerEditText.setHint(R.string.com_pelvinex_checkout_pi_et_card_expiration_secondary_hint);
				hintView.setText(R.string.com_pelvinex_checkout_pi_et_card_expiration_secondary_hint);
				answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				answerEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			}

			// Reached with true only for questions built after a choice question, because
			// hasChoiceQuestion is set as each choice question is added.
			if (hasChoiceQuestion) {
				if (ChallengeManager.getInstance().getAnswerType(index) == com.pelvinex.checkout.model.InputType.TYPE_IN) {
					labelView.setText(label);
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
							getPixelDimen((R.dimen.com_pelvinex_checkout_seventy_px)),
							getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);
					labelView.setTextColor(getResources().getColor(R.color.com_pelvinex_checkout_tv_info_label_color));
					labelView.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							getResources().getDimension((R.dimen.com_pelvinex_checkout_thirty_seven_px_sp)) / getResources()
									.getDisplayMetrics().scaledDensity);
					labelView.setLayoutParams(layoutParams);
					labelView.setTypeface(Typeface.DEFAULT);

					// Question View
					questionsLayout.addView(labelView);

					answerEditText.setHint(R.string.com_pelvinex_checkout_step_up_answer_hint);
					hintView.setText(R.string.com_pelvinex_checkout_step_up_answer_hint);
				}
			}

			// The first field moves focus on with Next. Later fields show Done and submit through
			// AnswerEditorActionListener, so a field at index 0 submits only via Continue.
			if (index == 0) {
				answerEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				answerEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				answerEditText.setOnEditorActionListener(new AnswerEditorActionListener(this, answerEditText));
			}

			answerEditText.addTextChangedListener(new AnswerTextWatcher(this, index, answerEditText));
			answerEditText.setOnFocusChangeListener(new AnswerFocusListener(this, answerEditText, index, hintView, label));
			// One view per index, matching the AnswerList that onCreateView stores at the same
			// index.
			answerViews.add(answerEditText);

			// The hint label is added before the field so it sits above it in the vertical layout.
			questionsLayout.addView(hintView);
			questionsLayout.addView(answerEditText);
		}
		rootView.invalidate();
	}

	/**
	 * Builds the single free-text field used when there are no sub-questions, together with its
	 * floating hint label. Input is recorded by SingleAnswerTextWatcher into answers key 0, and
	 * focus changes go to SingleAnswerFocusListener.
	 */
	private void addAnswerField(ClearableEditText answerView, TextView answerHintView) {

		if (questionsLayout != null) {
			String hint = getResources().getString(R.string.com_pelvinex_checkout_step_up_answer_hint);
			answerView.setHint(hint);
			answerView.setSingleLine(true);
			answerView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			answerView.setTypeface(Typeface.DEFAULT);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0,
					getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);
			answerView.setLayoutParams(layoutParams);

			answerHintView.setText(hint);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_adjusted_horizontal_margin)),
					getPixelDimen((R.dimen.com_pelvinex_checkout_thirty_five_px)),
					getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);
			answerHintView.setLayoutParams(layoutParams);
			answerHintView.setPadding(getPixelDimen((R.dimen.com_pelvinex_checkout_et_text_padding)), 0, 0, 0);
			answerHintView.setTextAppearance(getActivity(), R.style.com_pelvinex_checkout_VisaCheckoutHintLabel);
			answerHintView.setVisibility(View.INVISIBLE);

			answerView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			answerView.addTextChangedListener(new SingleAnswerTextWatcher(this, answerView));
			answerView.setOnFocusChangeListener(new SingleAnswerFocusListener(this, answerView, answerHintView));
			answerViews.add(answerView);

			questionsLayout.addView(answerHintView);
			questionsLayout.addView(answerView);
		}
		rootView.invalidate();
	}

	/**
	 * Builds one choice question: its label, a vertical list of tappable options that act as a
	 * single selection, and a divider below them. index is final because the click handlers
	 * capture it.
	 */
	private void addChoiceQuestion(String label, TextView labelView, List<String> choiceQuestions, final int index) {

		labelView.setText(label);
		if (questionsLayout != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
					getPixelDimen((R.dimen.com_pelvinex_checkout_seventy_px)),
					getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)),
					getPixelDimen(R.dimen.com_pelvinex_checkout_sixty_five_px));
			labelView.setTextColor(getResources().getColor(R.color.com_pelvinex_checkout_tv_info_label_color));
			labelView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					getResources().getDimension((R.dimen.com_pelvinex_checkout_thirty_seven_px_sp)) / getResources()
							.getDisplayMetrics().scaledDensity);
			labelView.setTypeface(Typeface.DEFAULT);
			labelView.setLayoutParams(layoutParams);

			answerViews.add(labelView);

			// Question View
			questionsLayout.addView(labelView);

			final LinearLayout choiceLayout = new LinearLayout(VisaActivity.getInstance());
			choiceLayout.setOrientation(LinearLayout.VERTICAL);

			for (String answer : choiceQuestions) {
				VisaActivity activity = VisaActivity.getInstance();
				byte seed = encodedBytes[32];
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
						decode(seed, seed | 0x2c, encodedBytes[29]).intern());
				// rootView is passed only to supply layout parameters; attachToRoot is false
				// because the row is added to choiceLayout instead.
				View choiceAnswer = inflater.inflate(R.layout.com_pelvinex_checkout_answer_list_item, rootView, false);
				final TextView tvAnswer = (TextView) choiceAnswer.findViewById(R.id.com_pelvinex_checkout_tvAnswer);
				final ImageView ivCheckMark = (ImageView) choiceAnswer.findViewById(R.id.com_pelvinex_checkout_ivCheckMark);
				tvAnswer.setText(answer);
				tvAnswer.setTypeface(Typeface.DEFAULT);

				// The handler hides every check mark in this question's list before showing the
				// tapped one, so at most one option per question is marked. The tapped text
				// becomes the answer, and any required-field error on the label is cleared.
				choiceAnswer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < choiceLayout.getChildCount(); i++) {
							ImageView checkMark = (ImageView) choiceLayout.getChildAt(i).findViewById(
									R.id.com_pelvinex_checkout_ivCheckMark);
							checkMark.setVisibility(View.GONE);
						}
						ivCheckMark.setVisibility(View.VISIBLE);
						AnswerList questionAnswerList = answers.get(index);
						questionAnswerList.setAnswer(tvAnswer.getText().toString());
						if (answerViews.size() > index) {
							TextView answerView = answerViews.get(index);
							answerView.setError(null);
						}
					}
				});
				choiceLayout.addView(choiceAnswer);
			}

			// The divider's height comes from a dimension resource, and it spans the width inside
			// the side margins.
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					getPixelDimen(R.dimen.com_pelvinex_checkout_pl_three_px));
			viewParams.setMargins(getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0,
					getPixelDimen((R.dimen.com_pelvinex_checkout_layout_margin_left_right)), 0);

			View orView = new View(VisaActivity.getInstance());
			orView.setBackgroundColor(VisaActivity.getInstance().getResources()
					.getColor(R.color.com_pelvinex_checkout_tab_divider_color));
			orView.setLayoutParams(viewParams);

			// Question View
			questionsLayout.addView(choiceLayout);
			questionsLayout.addView(orView);

		}
		rootView.invalidate();
	}

	/**
	 * Back navigation pops fragments until the login fragment is on top.
	 */
	@Override
	public final void onNavigateBack() {
		SessionCache.getInstance();
		AnalyticsEvent backEvent = AnalyticsEvent.BACK_TO_CHALLENGE;
		VisaActivity.getInstance().popTillThisFragment(LoginFragment.CANONICAL_NAME);
	}

	@Override
	public final String getScreenTitle() {
		return canonicalName;
	}

	/**
	 * getDimension gives pixels; dividing by density yields dp, and applyDimension multiplies
	 * back, then truncates. For example, 30.6px at density 2 becomes 15.3dp, then 30.6, then 30.
	 */
	private int getPixelDimen(int resid) {
		final float scale = getResources().getDimension(resid) / getResources().getDisplayMetrics().density;
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, getResources().getDisplayMetrics());
		return pixel;
	}

	/**
	 * The first loop stops at the first null or whitespace-only answer. TYPE_IN answers before
	 * that point are normalised by AddressFieldValidator and stored back. When every answer is
	 * present, the method hides the error, shows the loader and passes the header text and all
	 * answers to ChallengeManager. Otherwise each blank answer's view gets the required-field
	 * error.
	 */
	void submitAnswers() {
		boolean isComplete = true;
		for (int i = 0; i < answers.size(); i++) {
			AnswerList answerList = answers.valueAt(i);
			if (null == answerList.getAnswer() || answerList.getAnswer().trim().isEmpty()) {
				isComplete = false;
				break;
			} else if (com.pelvinex.checkout.model.InputType.TYPE_IN.equals(answerList.getAnswerType())) {
				// format the typed-in answer before submitting
				String formattedAnswer = AddressFieldValidator.normalize(answerList.getAnswer());
				answerList.setAnswer(formattedAnswer);
				answers.setValueAt(i, answerList);
			}
		}
		if (isComplete) {
			// All filled in, we can submit!
			SessionCache.getInstance();
			AnalyticsEvent submitEvent = AnalyticsEvent.SUBMIT_CHALLENGE;
			this.hideError();
			VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
			String question = "";
			if (questionTextView != null) {
				question = questionTextView.getText().toString();
			}
			ChallengeManager.getInstance().submitAnswer(VisaActivity.getInstance(), question, answers);
		} else {
			// Because keys equal positions, answers.get(i) and answerViews.get(i) refer to the
			// same question. Focus is requested for each blank answer in turn, so the last one
			// keeps it. With answer 0 filled and answers 1 and 2 blank, both show the error and
			// focus ends on 2.
			for (int i = 0; i < answers.size(); i++) {
				if (answers.get(i).getAnswer() == null || answers.get(i).getAnswer().trim().isEmpty()) {
					answerViews.get(i).setError(
							getResources().getString(R.string.com_pelvinex_checkout_step_up_required_field));
					answerViews.get(i).requestFocus();
				}
			}
		}
	}

	/**
	 * Builds a string from encodedBytes. The first byte is value + 62, and each later byte adds
	 * the next table entry plus 2, reading from offset + 5 onward. The result has 2 * length + 11
	 * bytes, each mapped to a char from 0 to 255 by the hibyte-0 String constructor. The last
	 * entry read is offset + 2 * length + 14, which must lie inside the table or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private static String decode(int length, int value, int offset) {
		byte[] source = encodedBytes;
		int index = -1;
		value += 62;
		// Example: length 3 gives 17 output bytes, and with offset 0 the table is read at indices
		// 5 through 20.
		int size = 2 * length;
		size += 11;
		offset += 4;
		byte[] decoded = new byte[size];
		size--;
		while (true) {
			index++;
			decoded[index] = (byte) value;
			if (index == size) {
				return new String(decoded, 0);
			}
			offset++;
			value = value + source[offset] + 2;
		}
	}

	/**
	 * Byte table read by decode. Changing any entry changes every string derived from it,
	 * including the argument key shared by newInstance and onCreateView.
	 */
	private static final byte[] encodedBytes = {125, 113, 106, -64, 47, -3, -45, 45, -15, -6, 17, -17, -17, 17, -6, 16, -13, 22, -12, 4, -3,
			-23, 8, 3, -10, 4, -13, 17, -17, 11, -16, 11, 2, -19, 11, -47, 43, -2, -5, 1};
}
