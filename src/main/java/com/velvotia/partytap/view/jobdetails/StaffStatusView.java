/*
 * Shows the staff member attached to a request: name, rating, rating count, a profile picture and
 * a status image coloured by the request's status. setRequest first fills the text fields when the
 * request has a valid provider. It then picks the pictures in a switch that falls into three
 * groups. Confirmed-or-later statuses load the provider's photo. Waiting statuses and unknown
 * values show a placeholder with the pending colour. Denied or cancelled requests show a
 * placeholder with the cancelled colour.
 */
package com.velvotia.partytap.view.jobdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class StaffStatusView extends FrameLayout {

    private TextView providerName;
    private RatingBar ratingBar;
    private TextView ratingCount;
    private CircleImageView profileImage;
    private CircleImageView statusImage;




    public StaffStatusView(Context context) {
        super(context);
        init();
    }

    public StaffStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StaffStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Uses the same null-parent inflation as the other job detail views: the root's layout_
        // attributes are dropped, and the lookups run on this view after addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_staff_status, null);
        addView(view);
        profileImage = (CircleImageView) findViewById(R.id.staff_profile_image);
        statusImage = (CircleImageView) findViewById(R.id.staff_status);
        providerName = (TextView) findViewById(R.id.tv_provider_name);
        ratingBar = (RatingBar) findViewById(R.id.provider_details_rating);
        ratingCount = (TextView) findViewById(R.id.tv_rating_count);
    }


    public void setRequest(Request request) {
        // Without a provider (the server's requests carry one with id 0 until staff accept), the
        // name and rating keep whatever they showed before.
        if (request.getProvider() != null && request.getProvider().isValidUser()) {
            providerName.setText(request.getProvider().getFullName());
            ratingBar.setRating(request.getProvider().getRating());
            ratingCount.setText(String.valueOf(request.getProvider().getRatingCount()));
        }

        switch (request.getStatus()) {
            case Request.Status.ACTIVE:
                // Picasso loads the URL asynchronously into profileImage. When the provider or its
                // photo URL is null, this branch leaves the profile image untouched instead of
                // showing the placeholder.
                if (request.getProvider() != null && request.getProvider().getPhotoUrl() != null)
                    Picasso.get().load(request.getProvider().getPhotoUrl()).into(profileImage);
                // ACTIVE, COMMITTED and COMPLETED all end with the completed colour; only the
                // photo depends on the provider.
                statusImage.setImageResource(R.color.status_completed);
                break;
            case Request.Status.COMMITTED:
                if (request.getProvider() != null && request.getProvider().getPhotoUrl() != null)
                    Picasso.get().load(request.getProvider().getPhotoUrl()).into(profileImage);
                statusImage.setImageResource(R.color.status_completed);
                break;
            // PENDING and OPEN get the placeholder and the pending colour, the same result the
            // default branch gives any unlisted status.
            case Request.Status.PENDING:
                profileImage.setImageResource(R.drawable.placeholderimage);
                statusImage.setImageResource(R.color.status_pending);
                break;
            case Request.Status.OPEN:
                profileImage.setImageResource(R.drawable.placeholderimage);
                statusImage.setImageResource(R.color.status_pending);
                break;
            case Request.Status.COMPLETED:
                if (request.getProvider() != null && request.getProvider().getPhotoUrl() != null)
                    Picasso.get().load(request.getProvider().getPhotoUrl()).into(profileImage);
                statusImage.setImageResource(R.color.status_completed);
                break;
            // DENIED and CANCELED are the only statuses that use the cancelled colour.
            case Request.Status.DENIED:
                profileImage.setImageResource(R.drawable.placeholderimage);
                statusImage.setImageResource(R.color.status_canceled);
                break;
            case Request.Status.CANCELED:
                profileImage.setImageResource(R.drawable.placeholderimage);
                statusImage.setImageResource(R.color.status_canceled);
                break;

            // Any other status value is treated like a waiting one.
            default:
                profileImage.setImageResource(R.drawable.placeholderimage);
                statusImage.setImageResource(R.color.status_pending);
        }

    }
}
