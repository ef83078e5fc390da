/*
 * Holds a review to send: the request id, how the request ended, and the dynamic fields filled in.
 * Values arrive through setters, and none of them is checked.
 */
package com.velvotia.partytap.model;

import com.velvotia.partytap.dynamic.model.DynamicField;

import java.util.List;

public class ReviewSubmission {

    /**
     * Codes for endType. INCOMPLETE is 2 and CANCELLED is 3, so the declaration order does not
     * follow the numbers.
     */
    public static class EndType {
        public static final int COMPLETE = 1;
        public static final int CANCELLED = 3;
        public static final int INCOMPLETE = 2;
    }

    private int requestId;
    /**
     * Meant to hold one of the EndType codes, though the setter accepts any int.
     */
    private int endType;
    private List<DynamicField> attribList;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public void setAttribList(List<DynamicField> attribList) {
        this.attribList = attribList;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getEndType() {
        return endType;
    }

    public List<DynamicField> getAttribList() {
        return attribList;
    }
}
