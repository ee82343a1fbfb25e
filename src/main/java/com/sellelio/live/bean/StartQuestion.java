/*
 * Holds the settings of one question being started: how long it runs, whether several options may
 * be picked, how many options it has and its id, filled either by the full constructor or by the
 * setters.
 */
package com.sellelio.live.bean;

public class StartQuestion {


    /**
     * duration : 60
     * multipleChoice : false
     * optionCount : 4
     * questionId : XL024cb7f2895745d7a8eaf6b2d114f18e
     */

    Integer duration;
    /**
     * All four fields are boxed, so each starts as null and an unset value throws
     * NullPointerException if a caller unboxes it into a primitive.
     */
    Boolean multipleChoice;
    Integer optionCount;
    String questionId;


    public StartQuestion(Integer duration, Boolean multipleChoice, Integer optionCount, String questionId) {
        this.duration = duration;
        this.multipleChoice = multipleChoice;
        this.optionCount = optionCount;
        this.questionId = questionId;
    }

    /**
     * Leaves every field null, for code that fills the object through the setters afterwards.
     */
    public StartQuestion() {

    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(Boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public Integer getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(Integer optionCount) {
        this.optionCount = optionCount;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
