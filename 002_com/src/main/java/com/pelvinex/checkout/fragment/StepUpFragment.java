/*
 * Builds the step-up identity challenge screen for checkout and sends the user's answers on.
 * onCreateView reads the challenges held by the ChallengeManager singleton. For each one it adds
 * either a tappable option list (through addQuestionView) or a text or date field to
 * questionsLayout, and creates a FormField under the same index in answers and a matching view in
 * fieldViews. Listeners on those views write the current answer into the FormField hint. The
 * continue button or the Done action calls submitAnswers, which either passes the answers to
 * ChallengeManager.startChallenge or marks the blank fields with an error.
 */
package com.pelvinex.checkout.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import com.pelvinex.checkout.address.ChallengeManager;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.FormStep;
import com.pelvinex.checkout.model.FormField;
import com.pelvinex.checkout.model.InputType;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.FieldFormatWatcher;
import com.pelvinex.checkout.walletservices.external.common.Reference;
import com.pelvinex.checkout.widget.ClearableEditText;

import java.util.ArrayList;

public class StepUpFragment extends CheckoutBaseFragment {
    /**
     * Returned by getScreenName as this screen's identifier.
     */
    private static String canonicalName = StepUpFragment.class.getCanonicalName();
    static final String simpleName = StepUpFragment.class.getSimpleName();

    private ViewGroup rootView = null;
    private Button continueButton = null;
    TextView infoLabel = null;

    private TextView answerView = null;
    private ClearableEditText answerEditText = null;
    private TextView hintView = null;

    private LinearLayout questionsLayout = null;


    /**
     * Factory that stores the banner text under a key produced by decodeString; onCreateView reads
     * it back with the identical decodeString call, so both calls must change together or the
     * lookup returns null.
     */
    public static StepUpFragment newInstance(String prompt) {
        StepUpFragment fragment = new StepUpFragment();
        Bundle args = new Bundle();
        int i = lookupBytes[25] + 1;
        args.putString(decodeString(i, i, lookupBytes[9]).intern(), prompt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Answers keyed by challenge index; each FormField carries the label and input type of its
     * challenge, and its hint holds the user's current answer, which submitAnswers checks and
     * sends.
     */
    SparseArray<FormField> answers = null;
    /**
     * Views in challenge order: the question label for an option list, or the edit text for a
     * typed answer. submitAnswers puts the error on fieldViews.get(i) for answer i, so this list
     * and answers must stay in the same order.
     */
    ArrayList<TextView> fieldViews = new ArrayList<TextView>();
    /**
     * Message passed to newInstance; when it is not empty it is shown through showError, otherwise
     * the error area is hidden.
     */
    private String prompt;
    /**
     * Becomes true once an option-list challenge has been built; later TYPE_IN challenges in the
     * same loop only get their own question label and the step_up_answer_hint text when this is
     * already set.
     */
    boolean hasTextInput;
    /**
     * Trimmed text of the edit text that most recently gained or lost focus.
     */
    String answerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so answers exists by the time the view code starts filling it;
        // a rebuilt view reuses the same keys and put replaces those entries.
        super.onCreate(savedInstanceState);

        answers = new SparseArray<FormField>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (Debug.isDebuggerConnected()) {
            int i = -lookupBytes[25];
            decodeString(53, i, i - 1).intern();
        }

        CheckoutSession.getInstance().fetchItems(AnalyticsEvent.SCREEN_VIEW);
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.STEP_UP_VIEW);

        final StepUpFragment self = this;

        VisaActivity.getInstance().setProgressBarLoaderVisibility(false);

        // Inflated with no parent; questionsLayout inside it receives every view added below, in
        // top-to-bottom order.
        rootView = (ViewGroup) inflater.inflate(R.layout.visa_fragment_signin_step_up2, null);

        bindErrorViews(rootView);

        int argIndex = lookupBytes[25] + 1;
        // Reads the banner text stored by newInstance; getArguments() must not be null, so the
        // fragment has to be created through newInstance.
        prompt = getArguments().getString(decodeString(argIndex, argIndex, lookupBytes[9]).intern());
        if(!TextUtils.isEmpty(prompt)){
            showError(prompt);
        }else{
            hideError();
        }

        questionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_step_up_questions);
        // The fragment can outlive its view, so old views are dropped here; otherwise new views
        // would be appended after stale ones and fieldViews.get(i) would no longer match answer i.
        fieldViews.clear();

        //Get information label text from SDK and show it.

        ChallengeManager challengeManager = ChallengeManager.getInstance();

        // The info text comes from the challenge response's value; with no response or an empty
        // value no label is added and infoLabel stays null, which submitAnswers turns into an
        // empty string.
        String infoLabelText = "";
        if (challengeManager.challengeResponse != null) {
            infoLabelText = challengeManager.challengeResponse.getValue();
        }

        if (infoLabelText != null && !infoLabelText.isEmpty()) {
            infoLabel = new TextView(VisaActivity.getInstance());
            infoLabel.setText(infoLabelText);
            infoLabel.setTextColor(getResources().getColor(R.color.tv_info_label_color));
            // getDimension returns pixels, and dividing by scaledDensity gives the sp value passed
            // with COMPLEX_UNIT_SP; for example 111 px at scaledDensity 3 becomes 37 sp.
            infoLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.thirty_seven_px_sp) / getResources().getDisplayMetrics().scaledDensity);
            infoLabel.setTypeface(Typeface.DEFAULT);

            LinearLayout.LayoutParams infoLabelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoLabelLayoutParams.setMargins(toPx(R.dimen.layout_margin_left_right), toPx(R.dimen.seventy_px), toPx(R.dimen.layout_margin_left_right), 0);

            if (questionsLayout != null) {
                questionsLayout.addView(infoLabel, infoLabelLayoutParams);
            }
        } else {
            infoLabel = null;
        }

        rootView.invalidate();

        // With at least one challenge, each index i gets its own block of views; with none, the
        // else branch builds a single free-text field stored under key 0.
        if (ChallengeManager.getInstance().getChallengeCount() > 0) {
            for (int i = 0; i < ChallengeManager.getInstance().getChallengeCount(); i++) {

                //Show challenge prompt question
                String prompt = null;
                FormStep question;
                // The prompt is taken only when hasChallenge(i) is true and item i is not null;
                // otherwise the question is built with a null prompt.
                if (challengeManager.hasChallenge(i)
                        && (question = (FormStep) challengeManager.challengeResponse.getItems().get(i)) != null) {
                    prompt = question.getPrompt();
                }

                ArrayList<String> options = null;
                FormStep optionsQuestion;
                // Option-list mode is chosen when item i exists and has a non-empty options list;
                // an absent item, null options or an empty list falls through to the typed-answer
                // branch.
                if (challengeManager.challengeResponse != null && challengeManager.challengeResponse.getItems() != null
                        && challengeManager.challengeResponse.getItems().size() > 0
                        && challengeManager.challengeResponse.getItems().get(i) != null
                        && (optionsQuestion = (FormStep) challengeManager.challengeResponse.getItems().get(i)) != null) {
                    options = optionsQuestion.getOptions();
                }


                if (options != null && options.size() > 0) {


                    // The question label is kept in the answerView field and handed to
                    // addQuestionView, which also records it in fieldViews.
                    answerView = new TextView(VisaActivity.getInstance());

                    //add question view for multiple choice text
                    addQuestionView(prompt, answerView, options, i);

                    //Create challengeForm field here
                    FormField formField = new FormField();
                    formField.setLabel(ChallengeManager.getInstance().getChallengeName(i));
                    formField.setInputType(ChallengeManager.getInstance().getChallengeType(i));
                    answers.put(i, formField);

                    // Setting this here affects only the challenges after this one, because the
                    // TYPE_IN label check further down reads it while later indices are built.
                    hasTextInput = true;
                } else {
                    //add question for text or DOB
                    answerView = new TextView(VisaActivity.getInstance());

                    answerEditText = new ClearableEditText(VisaActivity.getInstance(), "");
                    hintView = new TextView(getActivity());

                    // Final local copies let the listeners created in this iteration keep their
                    // own field, hint label and index instead of the fields that the next
                    // iteration overwrites.
                    final ClearableEditText editText = answerEditText;
                    final TextView hintView = this.hintView;

                    final int position = i;

                    final String hint = prompt;

                    if (questionsLayout != null) {
                        editText.setHint(hint);
                        editText.setSingleLine(true);
                        // The text class with the visible-password variation keeps the typed text
                        // shown; the date branch below replaces this with a number class.
                        editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                                | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editText.setTypeface(Typeface.DEFAULT);

                        LinearLayout.LayoutParams answerEditLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        answerEditLayoutParams.setMargins(
                                toPx(R.dimen.layout_margin_left_right),
                                0,
                                toPx(R.dimen.layout_margin_left_right),
                                0
                        );

                        editText.setLayoutParams(answerEditLayoutParams);

                        hintView.setText(hint);
                        LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The first challenge's floating hint gets the larger top margin
                        // (sixty_five_px), and each later one gets thirty_five_px.
                        hintLayoutParams.setMargins(
                                toPx(R.dimen.adjusted_horizontal_margin),
                                (position == 0) ? toPx(R.dimen.sixty_five_px) : toPx(R.dimen.thirty_five_px),
                                toPx(R.dimen.layout_margin_left_right),
                                0
                        );

                        hintView.setLayoutParams(hintLayoutParams);
                        hintView.setPadding(toPx(R.dimen.et_text_padding), 0, 0, 0);
                        hintView.setTextAppearance(getActivity(), R.style.VisaCheckoutHintLabel);
                        // Kept invisible until the focus listener calls updateClearableHintLabel,
                        // which shows or hides it.
                        hintView.setVisibility(View.INVISIBLE);

                        // Date challenges show the prompt as a separate label above the field,
                        // then switch the field to the card-expiration hint, digit input and a
                        // 5-character limit, matching the 5 that afterTextChanged checks before
                        // parsing.
                        if (ChallengeManager.getInstance().getChallengeType(position) == InputType.TYPE_DATE_IN) {
                            TextView answerView = this.answerView;

                            answerView.setText(prompt);
                            LinearLayout.LayoutParams answerViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            answerViewlp.setMargins(
                                    toPx(R.dimen.layout_margin_left_right),
                                    toPx(R.dimen.seventy_px),
                                    toPx(R.dimen.layout_margin_left_right),
                                    0
                            );
                            answerView.setTextColor(self.getResources().getColor(R.color.tv_info_label_color));
                            answerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, self.getResources().getDimension(R.dimen.thirty_seven_px_sp) / self.getResources().getDisplayMetrics().scaledDensity);
                            answerView.setLayoutParams(answerViewlp);
                            answerView.setTypeface(Typeface.DEFAULT);

                            self.questionsLayout.addView(answerView);

                            // FieldFormatWatcher is given EXPIRATION and a length of 5, the same
                            // limit set by the LengthFilter below.
                            editText.addTextChangedListener(new FieldFormatWatcher(editText,
                                    FieldFormatWatcher.FieldFormatType.EXPIRATION, 5));


                            editText.setHint(R.string.pi_et_card_expiration_secondary_hint);
                            hintView.setText(R.string.pi_et_card_expiration_secondary_hint);

                            editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                            // setFilters replaces any earlier filters on this field with this
                            // single length limit.
                            editText.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(5)
                            });

                        }

                        // A TYPE_IN challenge gets its own question label here only when an
                        // option-list challenge came earlier in the loop; otherwise its prompt
                        // appears only as the field hint.
                        if (self.hasTextInput && ChallengeManager.getInstance().getChallengeType(position) == InputType.TYPE_IN) {
                            TextView answerView = this.answerView;

                            answerView.setText(prompt);
                            LinearLayout.LayoutParams answerViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            answerViewlp.setMargins(
                                    toPx(R.dimen.layout_margin_left_right),
                                    toPx(R.dimen.seventy_px),
                                    toPx(R.dimen.layout_margin_left_right),
                                    0
                            );
                            answerView.setTextColor(self.getResources().getColor(R.color.tv_info_label_color));
                            answerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, self.getResources().getDimension(R.dimen.thirty_seven_px_sp) / self.getResources().getDisplayMetrics().scaledDensity);
                            answerView.setLayoutParams(answerViewlp);
                            answerView.setTypeface(Typeface.DEFAULT);
                            self.questionsLayout.addView(answerView);

                            editText.setHint(R.string.step_up_answer_hint);
                            hintView.setText(R.string.step_up_answer_hint);
                        }


                        //The first answer field moves on to the next one, later fields finish the input
                        if (position == 0) {
                            // Only the first field is left without an editor action listener, so
                            // pressing its action key moves focus instead of submitting.
                            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        } else {
                            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            //add actions listener
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                // Read by the loop in onEditorAction, which takes entries 4 to 14
                                // to build a 12-byte array.
                                private final byte[] tagBytes = {31, -3, 18, 70, 38, -6, -14, -74, 75, -3, -18, 9, -5, -19, -6};
                                private StepUpFragment fragment = self;

                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    // Submits on a hardware Enter key (event is non-null) or on
                                    // the soft keyboard's Done action; any other action is
                                    // ignored.
                                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                                        // decodes an obfuscated string that is not used any further
                                        int index = 0;
                                        int value = 68;
                                        int offset = 4;
                                        byte[] decoded = new byte[12];
                                        while (true) {
                                            decoded[index] = (byte) value;
                                            if (index == 11) {
                                                break;
                                            }
                                            index++;
                                            byte b = tagBytes[offset];
                                            offset++;
                                            value = value + b + 5;
                                        }
                                        new String(decoded, 0).intern();
                                        // Writes the trimmed text back first; that fires
                                        // afterTextChanged, so the answer stored in the FormField
                                        // is the trimmed text before submitAnswers reads it.
                                        editText.setText(CheckoutTextUtils.getTrimmedText(editText));
                                        fragment.submitAnswers();
                                        // Returning false leaves the event unconsumed, so the
                                        // editor's default handling for the action still runs
                                        // after the submit.
                                        return false;
                                    }
                                    return false;
                                }
                            });
                        }

                        editText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                            }

                            //Stores the typed answer; a complete expiry date is stored in its parsed form
                            private StepUpFragment fragment = self;

                            @Override
                            public void afterTextChanged(Editable s) {

                                // Only a date challenge with exactly 5 characters is parsed;
                                // shorter or partial input falls through and is stored as the raw
                                // text.
                                if (s.length() == 5 && ChallengeManager.getInstance().getChallengeType(position) == InputType.TYPE_DATE_IN) {
                                    Reference cardExpiryReference = CheckoutTextUtils.parseCardExpiry((editText.getText()).toString());
                                    // The stored answer is the parsed Reference's description
                                    // followed directly by its code, with no separator.
                                    fragment.answers.get(position).setHint(cardExpiryReference.getDescription() + cardExpiryReference.getCode());
                                    return;
                                }
                                // answers.get(position) is filled in after these listeners are set
                                // up but before any typing can happen, so the entry exists by the
                                // time this runs.
                                fragment.answers.get(position).setHint((editText.getText()).toString());
                            }

                        });

                        //This function listens for the focus changed of the et_answer and trims whitespace
                        //and also slides the hint to top on gaining focus and slides to bottom if empty on
                        //loosing focus
                        editText.setOnFocusChangeListener(new BaseFocusListener() {

                            private StepUpFragment fragment = self;

                            @Override
                            public void onFocusChanged(View v, boolean hasFocus) {
                                // Trimming on every focus change and writing the text back
                                // re-triggers afterTextChanged, so leading and trailing spaces
                                // never remain in the stored answer.
                                fragment.answerText = CheckoutTextUtils.getTrimmedText(editText);
                                editText.setText(fragment.answerText);
                                // TYPE_IN fields that got the step_up_answer_hint text pass the
                                // hint label's current text; every other field passes the original
                                // prompt.
                                if (fragment.hasTextInput && ChallengeManager.getInstance().getChallengeType(position) == InputType.TYPE_IN)
                                    fragment.updateClearableHintLabel(editText, hintView, hintView.getText().toString(), "", hasFocus);
                                else
                                    fragment.updateClearableHintLabel(editText, hintView, hint, "", hasFocus);
                            }

                        });

                        // Added in challenge order so that fieldViews index i is this field for
                        // answer i; the hint label goes in above the field.
                        self.fieldViews.add(editText);
                        self.questionsLayout.addView(hintView);
                        self.questionsLayout.addView(editText);
                    }

                    self.rootView.invalidate();


                    //Create challengeForm field here
                    FormField formField = new FormField();
                    formField.setLabel(ChallengeManager.getInstance().getChallengeName(i));
                    formField.setInputType(ChallengeManager.getInstance().getChallengeType(i));
                    answers.put(i, formField);
                }
            }
        }
        else {
            // With no challenges, a single free-text field is built; its answer is stored under
            // key 0, matching the index of its view in fieldViews.
            answerEditText = new ClearableEditText(VisaActivity.getInstance(), "");
            hintView = new TextView(getActivity());

            final ClearableEditText editText = answerEditText;
            final TextView hintView = this.hintView;

            if (questionsLayout != null) {
                String hint = self.getResources().getString(R.string.step_up_answer_hint);

                editText.setHint(hint);
                editText.setSingleLine(true);
                // The no-suggestions flag asks the keyboard to show no word suggestions while the
                // text stays visible.
                editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setTypeface(Typeface.DEFAULT);

                LinearLayout.LayoutParams answerEditLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                answerEditLayoutParams.setMargins(
                        toPx(R.dimen.layout_margin_left_right),
                        0,
                        toPx(R.dimen.layout_margin_left_right),
                        0
                );

                editText.setLayoutParams(answerEditLayoutParams);

                hintView.setText(hint);
                LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                hintLayoutParams.setMargins(
                        toPx(R.dimen.adjusted_horizontal_margin),
                        toPx(R.dimen.thirty_five_px),
                        toPx(R.dimen.layout_margin_left_right),
                        0
                );

                hintView.setLayoutParams(hintLayoutParams);
                hintView.setPadding(toPx(R.dimen.et_text_padding), 0, 0, 0);
                hintView.setTextAppearance(getActivity(), R.style.VisaCheckoutHintLabel);
                hintView.setVisibility(View.INVISIBLE);


                // The only field is also the last one, so its action is Done; no editor action
                // listener is set, so submitting from this field goes through the continue button.
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes into answers.get(0), which is created at the end of this branch,
                        // before the user can type.
                        answers.get(0).setHint(editText.getText().toString());
                    }

                });

                //This function listens for the focus changed of the answer field and trims whitespace
                //and also slides the hint to top on gaining focus and slides to bottom if empty on
                //loosing focus
                editText.setOnFocusChangeListener(new BaseFocusListener() {

                    private StepUpFragment fragment = self;

                    @Override
                    public void onFocusChanged(View v, boolean hasFocus) {
                        fragment.answerText = CheckoutTextUtils.getTrimmedText(editText);
                        editText.setText(fragment.answerText);
                        TextUtils.isEmpty(fragment.answerText);
                        // Uses the string resource step_up_answer_hint as the floating label text
                        // for this single field.
                        fragment.updateHintLabel(editText, hintView, R.string.step_up_answer_hint, 0, hasFocus);
                    }

                });

                self.fieldViews.add(editText);
                self.questionsLayout.addView(hintView);
                self.questionsLayout.addView(editText);
            }

            rootView.invalidate();
            FormField formField = new FormField();
            // The single FormField is labelled with the challenge response's reference, or with an
            // empty string when there is no response.
            String defaultLabel = "";
            if (challengeManager.challengeResponse != null) {
                defaultLabel = challengeManager.challengeResponse.getReference();
            }
            formField.setLabel(defaultLabel);
            answers.put(0, formField);
        }



        //Add continueButton
        continueButton = new Button(VisaActivity.getInstance());
        continueButton.setText(R.string.bt_continue);

        // setBackground needs API 16 (Jelly Bean); older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            continueButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
        } else {
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));

        }

        continueButton.setTextColor(getResources().getColor(R.color.bt_text_color));
        // setTextSize without a unit uses sp, so the pixel dimension is first divided by
        // scaledDensity.
        continueButton.setTextSize(getResources().getDimension(R.dimen.bt_text_size) / getResources().getDisplayMetrics().scaledDensity);
        // Setting the same value as the maximum and the minimum height fixes the button height at
        // bt_height.
        continueButton.setMaxHeight(toPx(R.dimen.bt_height));
        continueButton.setMinHeight(toPx(R.dimen.bt_height));

        LinearLayout.LayoutParams continueBtLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        continueBtLayoutParams.setMargins(toPx(R.dimen.layout_margin_left_right), toPx(R.dimen.sixty_px), toPx(R.dimen.layout_margin_left_right), toPx(R.dimen.sixty_px));

        continueButton.setLayoutParams(continueBtLayoutParams);

        questionsLayout.addView(this.continueButton);
        LayoutInflater layoutInflater = LayoutInflater.from(VisaActivity.getInstance());
        View footerView = layoutInflater.inflate(R.layout.visa_layout_terms_privacy_lock_footer, null);

        questionsLayout.addView(footerView);

        setupTermsLinks(questionsLayout);

        rootView.invalidate();

        // Attaches scrollListener to the root's view tree so it is told about every scroll change
        // within this screen.
        rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);


        continueButton.setOnClickListener(new View.OnClickListener() {
            //This function submits the answer when user clicks on the continue button
            @Override
            public void onClick(View v) {
                // Clicking continue runs the same check and submit path as the Done action on the
                // last text field.
                submitAnswers();
            }
        });


        setupNavigation(inflater);

        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume so that it is correct when this screen returns to the
        // foreground.
        getActivity().setTitle(getString(R.string.challenge_please_confirm_your_identify));
        // The window-state event prompts accessibility services to announce the screen again with
        // its new title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }


    //This function adds a multiple choice question and its selectable answers to the view
    private void addQuestionView(String prompt, TextView textView, ArrayList<String> options, int i) {
        TextView questionView = textView;
        questionView.setText(prompt);

        if (questionsLayout != null) {
            LinearLayout.LayoutParams questionViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            questionViewlp.setMargins(toPx(R.dimen.layout_margin_left_right), toPx(R.dimen.seventy_px), toPx(R.dimen.layout_margin_left_right), toPx(R.dimen.sixty_five_px));
            questionView.setTextColor(getResources().getColor(R.color.tv_info_label_color));
            questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.thirty_seven_px_sp) / getResources().getDisplayMetrics().scaledDensity);
            questionView.setTypeface(Typeface.DEFAULT);
            questionView.setLayoutParams(questionViewlp);

            // The question label, not an option row, is what fieldViews holds for this index, so a
            // missing-answer error is shown on the question text.
            fieldViews.add(questionView);

            questionsLayout.addView(questionView);

            final int position = i;

            final LinearLayout optionsLayout = new LinearLayout(VisaActivity.getInstance());
            optionsLayout.setOrientation(LinearLayout.VERTICAL);

            LayoutInflater inflater = null;

            for (String option : options) {
                View itemView = null;
                // The inflater comes from the system service named by decodeString and is fetched
                // again for each option.
                inflater = (LayoutInflater) VisaActivity.getInstance().getSystemService(
                        decodeString(lookupBytes[9] + 1, lookupBytes[23], -lookupBytes[17]).intern());
                // Inflating with rootView as parent but attachToRoot false gives the row layout
                // params built for rootView, while the row is added only to optionsLayout.
                itemView = inflater.inflate(R.layout.visa_answer_list_item, rootView, false);

                final TextView optionView = (TextView) itemView.findViewById(R.id.tvAnswer);
                final ImageView checkMark = (ImageView) itemView.findViewById(R.id.ivCheckMark);

                optionView.setText(option);
                optionView.setTypeface(Typeface.DEFAULT);

                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Hides every check mark in this question's own options layout before
                        // showing the tapped one, so each question has at most one visible
                        // selection and other questions are untouched.
                        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                            ImageView checkMark = (ImageView) optionsLayout.getChildAt(i).findViewById(R.id.ivCheckMark);
                            checkMark.setVisibility(View.GONE);
                        }

                        checkMark.setVisibility(View.VISIBLE);
                        // Stores the option's displayed text as the answer; the stored text is the
                        // option string as given in the challenge.
                        answers.get(position).setHint(optionView.getText().toString());
                        // Clears an error that submitAnswers may have set on this question's
                        // label; the size check keeps get() within the list.
                        if (fieldViews.size() > position) {
                            ((TextView) fieldViews.get(position)).setError(null);
                        }
                    }
                });

                optionsLayout.addView(itemView);
            }

            // The divider height comes from pl_three_px, converted through toPx.
            LinearLayout.LayoutParams separatorViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(R.dimen
                    .pl_three_px));
            separatorViewLayoutParams.setMargins(toPx(R.dimen.layout_margin_left_right), 0, toPx(R.dimen.layout_margin_left_right), 0);

            View userNameSeparator = new View(VisaActivity.getInstance());
            userNameSeparator.setBackgroundColor(VisaActivity.getInstance().getResources().getColor(R.color.visa_tab_divider_color));
            userNameSeparator.setLayoutParams(separatorViewLayoutParams);

            questionsLayout.addView(optionsLayout);
            questionsLayout.addView(userNameSeparator);
        }
        rootView.invalidate();
    }


    @Override
    public final void goBack() {
        CheckoutSession.getInstance().submitRequest(AnalyticsEvent.BACK_PRESSED);
        // Pops the back stack down to the fragment registered under LoginFragment's canonical
        // name, after recording the back press.
        VisaActivity.getInstance().popTillThisFragment(LoginFragment.CANONICAL_NAME);
    }

    @Override
    public final String getScreenName() {
        return canonicalName;
    }

    /**
     * getDimension gives pixels, dividing by density gives dp, and applyDimension multiplies by
     * density again, so the result is the pixel size cut to an int; for example 30 px at density
     * 2.0 becomes 15 dp and then 30 px.
     */
    private int toPx(int dimenId) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                this.getResources().getDimension(dimenId) / this.getResources().getDisplayMetrics().density,
                this.getResources().getDisplayMetrics());
    }

    //This function submits the answer when user clicks on the continue button
    private void submitAnswers() {

        // Stays true only if the loop below reaches every answer without finding a null or
        // whitespace-only hint.
        boolean hasAllValues = true;
        Country.normalize(AuthenticatedUserFlowData.getInstance().getVmeUser().getPhoneNumber());


        // Stops at the first blank value. TYPE_IN values before that point have already been
        // reformatted by AddressFieldValidator.normalize and written back.
        for (int i = 0; i < answers.size(); i++) {

            // valueAt walks the answers in ascending key order, which is the challenge order in
            // which they were put.
            FormField formField = answers.valueAt(i);
            if (formField.getHint() == null || formField.getHint().trim().isEmpty()) {
                hasAllValues = false;
                break;
            } else {
                if (formField.getInputType() == InputType.TYPE_IN) {
                    formField.setHint(AddressFieldValidator.normalize(formField.getHint()));
                    // Writes the normalized form back under the same slot, so it is what
                    // startChallenge later receives.
                    answers.setValueAt(i, formField);
                }
            }
        }

        if (hasAllValues) {
            CheckoutSession.getInstance().submitRequest(AnalyticsEvent.SUBMIT_ANSWERS);
            hideError();
            // The loader is shown before the challenge is started; the screen itself does not hide
            // it again after startChallenge.
            VisaActivity.getInstance().setProgressBarLoaderVisibility(true);

            String infoLabelText = "";
            if (infoLabel != null) {
                infoLabelText = infoLabel.getText().toString();
            }

            // Passes the info label text (empty when infoLabel is null) and the whole answers
            // array, keyed by challenge index.
            ChallengeManager.getInstance().startChallenge(VisaActivity.getInstance(), infoLabelText, answers);
        } else {
            // Every blank answer, not only the first, gets the required-field error, and because
            // each one requests focus in turn, focus ends on the last blank field.
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).getHint() == null || answers.get(i).getHint().trim().isEmpty()) {
                    ((TextView) fieldViews.get(i)).setError(getResources().getString(R.string.step_up_required_field));
                    ((TextView) fieldViews.get(i)).requestFocus();
                }
            }
        }
    }


    /**
     * Byte table read by decodeString; each call reads its own range of entries, so changing any
     * entry changes the strings built from that range.
     */
    private static final byte[] lookupBytes = {3, 57, 60, -3, -47, 3, 45, -45, 15, 6, -17, 17, 17, -17, 6, -16, 16, -11, -2, 19,
            -11, 47, -43, 2, 5, -1, 13, -22, 12, -4, 3, 23, -8, -3, 10, -4, 13, -17, 17, -11};

    // Decodes an obfuscated string from lookupBytes
    private static String decodeString(int base, int lengthSeed, int startSeed) {
        byte[] data = lookupBytes;
        int index = 2 * startSeed;
        index += 4;
        int length = 2 * lengthSeed;
        length += 11;
        int position = -1;
        int value = 115 - base;
        byte[] result = new byte[length];
        length--;
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == length) {
                // The String constructor with a high byte of 0 maps each byte's low 8 bits
                // straight to a character in the range 0 to 255.
                return new String(result, 0);
            }
            byte b = data[index];
            index++;
            value = value - b + 2;
        }
    }

}
