package com.pelvinex.checkout.model.api.dd;

import java.util.List;

/**
 * A challenge question the account service asks: its code and text, and the sub-questions
 * when it has several parts.
 */
public class ChallengeUserInfo extends BaseChallengeUserInfo {

    private String questionCode;
    private String questionText;
    private List<SubQuestionList> subQuestionList;

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public List<SubQuestionList> getSubQuestionList() {
        return subQuestionList;
    }
}
