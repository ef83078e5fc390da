/*
 * Shows a coloured strip with an icon and a line of text for a user's verification state. All
 * three constructors inflate the same layout and start with the verified colour. setUserProfile
 * then either hides the banner for requesters or passes the profile's integer status through
 * setStatus to one of three private styling methods.
 */
package com.velvotia.partytap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.user.UserProfile;

public class VerificationBanner extends FrameLayout {

    private ImageView icon;
    private TextView text;

    public VerificationBanner(Context context) {
        super(context);
        init();
    }

    public VerificationBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflating with this as the parent attaches the layout, so the returned view is the
        // banner itself and the lookups below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_verification_bannner, this);
        icon = (ImageView) view.findViewById(R.id.verification_icon);
        text = (TextView) view.findViewById(R.id.verified_text);
        setBackgroundColor(getResources().getColor(R.color.status_active));
    }

    // Status 100 means awaiting verification, above it unverified, below it verified
    public void setStatus(int status) {
        if(status > 100) {
            setStatusUnverified();
        } else if(status == 100) {
            setStatusAwaiting();
        } else {
            setStatusVerified();
        }
    }

    private void setStatusVerified() {
        setBackgroundColor(getResources().getColor(R.color.status_active));
        icon.setImageResource(R.drawable.img_approved_icon);
        text.setText("You are verified");
    }

    private void setStatusUnverified() {
        setBackgroundColor(getResources().getColor(R.color.decline_red));
        icon.setImageResource(R.drawable.img_warning_icon);
        text.setText("You not verified");
    }

    /**
     * Uses the same red background and warning icon as the unverified state, so only the text
     * tells the two apart.
     */
    private void setStatusAwaiting() {
        setBackgroundColor(getResources().getColor(R.color.decline_red));
        icon.setImageResource(R.drawable.img_warning_icon);
        text.setText("Awaiting verification");
    }

    public void setUserProfile(UserProfile userProfile) {
        // Requesters get no banner at all; for everyone else the profile's status picks the
        // styling.
        if(userProfile.isRequester()) {
            setVisibility(GONE);
        } else {
            setStatus(userProfile.getStatus());
        }
    }
}
