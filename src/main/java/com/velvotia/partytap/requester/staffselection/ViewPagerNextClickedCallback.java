/*
 * Lets pager pages report that a step is done, either bare or with the attribute, or the duration
 * and time, they collected.
 */
package com.velvotia.partytap.requester.staffselection;

import com.velvotia.partytap.model.attribute.Attribute;

public interface ViewPagerNextClickedCallback {
    void onNextClicked();

    void onNextClicked(Attribute attribute);

    void onTimeDurationNextClicked(Attribute duration, Attribute time);
}
