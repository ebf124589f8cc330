/*
 * Message body rating a robot answer for a question id, with a fixed msgType and an evaluateType
 * of 1, neither of which has a setter.
 */
package com.xiaomi.cs.gson.pojo.send.content;

public class RobotEvaluation {
    private String msgType = "submit_robot_evaluation";
    /**
     * Satisfaction is kept as a string; its accepted values are not defined here.
     */
    private String isSatified;
    private String questionId;
    private int evaluateType=1;

    public String getMsgType() {
        return msgType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public String getIsSatified() {
        return isSatified;
    }

    public void setIsSatified(String isSatified) {
        this.isSatified = isSatified;
    }
}
