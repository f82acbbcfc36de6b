/*
 * Holds one answer in three plain fields filled through setters; unset fields stay null, and only
 * answerType and answer can be read back here.
 */
package com.pelvinex.checkout.model.api.dd;

import com.pelvinex.checkout.model.InputType;

/**
 * The answer to one (sub-)question of a challenge.
 */
public class AnswerList {

    /**
     * Write-only in this class: it has a setter but no getter.
     */
    private String subQuestionId;
    private InputType answerType;
    private String answer;

    public void setSubQuestionId(String subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

    public InputType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(InputType answerType) {
        this.answerType = answerType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
