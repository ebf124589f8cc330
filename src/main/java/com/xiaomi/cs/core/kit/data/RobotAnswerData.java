package com.xiaomi.cs.core.kit.data;

import java.util.List;

/**
 * A robot answer: the question it answers and the feedback options shown under it.
 */
public class RobotAnswerData extends BaseData {
    private String questionId;
    private List<String> showTexts;

    /**
     * The title is what the answer reads as in the history.
     */
    public void setTitle(CharSequence title) {
        setContent(title);
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<String> getShowTexts() {
        return showTexts;
    }

    public void setShowTexts(List<String> showTexts) {
        this.showTexts = showTexts;
    }
}
