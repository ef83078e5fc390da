package com.velvotia.partytap.requester.model;

import com.velvotia.partytap.model.attribute.Attribute;

import java.io.Serializable;

/**
 * A choice-list page of the request flow: its title, the list attribute whose choices are offered,
 * and whether the page shows its bottom text.
 */
public class Question implements Serializable {

    private String title;
    private Attribute attribute;
    private boolean showBottomText;

    public Question(String title, Attribute attribute, boolean showBottomText) {
        this.title = title;
        this.attribute = attribute;
        this.showBottomText = showBottomText;
    }

    public String getTitle() {
        return title;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public boolean isShowBottomText() {
        return showBottomText;
    }
}
