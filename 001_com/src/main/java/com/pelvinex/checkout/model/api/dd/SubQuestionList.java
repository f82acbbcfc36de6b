/*
 * Same shape as ChallengeSubQuestionInfo: a label, an InputType answer type, a lazily created
 * answer options list and a sub-question id, each field set or read on its own.
 */
package com.pelvinex.checkout.model.api.dd;

import com.pelvinex.checkout.model.InputType;
import java.util.ArrayList;
import java.util.List;

public class SubQuestionList {


    private String questionLabel;

    /**
     * Only InputType constants or null.
     */
    private InputType answerType;

    private List<String> answerOptions;

    private String subQuestionId;

    public String getQuestionLabel() {
        return questionLabel;
    }

    public void setQuestionLabel(String questionLabel) {
        this.questionLabel = questionLabel;
    }

    public InputType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(InputType answerType) {
        this.answerType = answerType;
    }

    /**
     * Creates the options list on first call and returns that instance afterwards, so options are
     * added to the returned list.
     */
    public List<String> getAnswerOptions() {
        if (answerOptions == null) {
            answerOptions = new ArrayList<>();
        }

        return answerOptions;
    }

    public String getSubQuestionId() {
        return subQuestionId;
    }

    public void setSubQuestionId(String subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

}
