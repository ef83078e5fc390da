/*
 * Collects a title, an attribute and a bottom-text flag through chained setters, then passes them
 * to a new Question in build.
 */
package com.velvotia.partytap.requester.model;

import com.velvotia.partytap.model.attribute.Attribute;

public class SingleChoiceListQuestionBuilder {
    private String title;
    private Attribute attribute;
    private boolean showBottomText;

    public SingleChoiceListQuestionBuilder() {
    }

    public SingleChoiceListQuestionBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleChoiceListQuestionBuilder setAttribute(Attribute attribute) {
        this.attribute = attribute;
        return this;
    }

    public SingleChoiceListQuestionBuilder setShowBottomText(boolean showBottomText) {
        this.showBottomText = showBottomText;
        return this;
    }

    /**
     * Each call creates a new Question from the current values, so the builder can be reused.
     * Fields never set are passed as null, or false for the flag.
     */
    public Question build() {
        return new Question(title, attribute, showBottomText);
    }
}
