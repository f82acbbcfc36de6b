/*
 * One sub-question of a challenge: a label, an InputType for the expected answer, optional answer
 * choices and an id. The answer options list has no setter and is created empty on first access.
 * SubQuestionList has the same four fields and accessors.
 */
package com.pelvinex.checkout.model.api.dd;

import com.pelvinex.checkout.model.InputType;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class that represents the Java representation of the JSON
 * ChallengeSubQuestionInfo
 *
 */
public class ChallengeSubQuestionInfo {

    private String questionLabel;

    /**
     * Limited to the InputType constants; null until set.
     */
    private InputType answerType;

    /**
     * Only assigned inside getAnswerOptions(), so it is null until that getter runs.
     */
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
     * An empty list after the first call means no options were added.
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
