/*
 * Fills RequesterMainActivity's four annotated view fields from the layout and sets them back to
 * null on unbind. Utils.findRequiredViewAsType requires the id to exist and checks that the view
 * has the expected class, failing with a message that names the field. unbind may run only once; a
 * second call throws because target has already been cleared.
 */
package com.velvotia.partytap.requester.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;
import com.velvotia.partytap.view.BucketWidget;

public class RequesterMainActivity_ViewBinding implements Unbinder {
    private RequesterMainActivity target;

    @UiThread
    public RequesterMainActivity_ViewBinding(RequesterMainActivity target) {
        // Searching the decor view means this constructor only works after the activity has set
        // its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RequesterMainActivity_ViewBinding(RequesterMainActivity target, View source) {
        this.target = target;

        target.profileImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'profileImage'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
        target.bucketWidget = Utils.findRequiredViewAsType(source, R.id.bucket_widget, "field 'bucketWidget'", BucketWidget.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets this.target be cleared before the fields are, so a repeated call
        // fails the null check below.
        RequesterMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileImage = null;
        target.toolbar = null;
        target.toolbarLogo = null;
        target.bucketWidget = null;
    }
}
