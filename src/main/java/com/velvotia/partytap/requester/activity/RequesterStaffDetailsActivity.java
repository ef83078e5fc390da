/*
 * Shows one provider's profile, taken from the request in the launching intent, and offers actions
 * on that request. init fills the views from request.getProvider(), shows the website, Instagram
 * and message buttons only when the matching value is non-empty, and wires the call, remove and
 * replace handlers. Remove cancels the single request and replace requeues it through the server.
 * Each success sets its own result code for the caller and finishes; each failure shows a toast
 * and keeps the screen open.
 */
package com.velvotia.partytap.requester.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.user.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RequesterStaffDetailsActivity extends AppCompatActivity {
    /**
     * Result codes passed to setResult so the launching screen can tell a requeued request (106)
     * from a cancelled one (105). Leaving by Back without either keeps the default canceled
     * result.
     */
    public static final int PROVIDER_REPLACED = 106;
    public static final int REQUEST_CHANGED = 105;

    @BindView(R.id.toolbar_staff_name)
    TextView providerTitleName;
    @BindView(R.id.provider_details_profile_image)
    CircleImageView profileImage;
    @BindView(R.id.provider_details_name)
    TextView providerDetailsName;
    @BindView(R.id.provider_details_job_position)
    TextView jobPosition;
    @BindView(R.id.provider_details_rating)
    RatingBar ratingBar;
    @BindView(R.id.tv_rating)
    TextView rating;
    @BindView(R.id.provider_details_bio)
    TextView bio;
    @BindView(R.id.provider_details_remove_button)
    Button remove;
    @BindView(R.id.provider_details_replace_button)
    Button replace;

    @BindView(R.id.provider_details_web_image)
    ImageView website;

    @BindView(R.id.provider_details_instagram_image)
    ImageView insta;

    @BindView(R.id.provider_details_call_image)
    ImageView call;

    @BindView(R.id.provider_details_message_image)
    ImageView message;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Request request;

    /**
     * Request code for the CALL_PHONE permission prompt.
     */
    private static final int PERMISSION_REQUESTS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requester_staff_details);
        ButterKnife.bind(this);

        // The request arrives under the extra key request. If it is null, init skips everything,
        // so the screen stays blank and no button gets a listener.
        request = (Request) getIntent().getExtras().get("request");
        init();

        setSupportActionBar(toolbar);
        Drawable myIcon = getResources().getDrawable(R.drawable.back);
        getSupportActionBar().setHomeAsUpIndicator(myIcon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The activity title is left empty, and the provider name is shown through
        // providerTitleName instead.
        setTitle("");
    }

    private void init() {
        if (request != null) {
            User provider = request.getProvider();
            providerTitleName.setText(provider.getFirst() + " " + provider.getLast());
            Picasso.get().load(provider.getPhotoUrl()).into(profileImage);
            providerDetailsName.setText(provider.getFirst() + " " + provider.getLast());
            jobPosition.setText(provider.getCompanyName());
            ratingBar.setRating(provider.getRating());
            // Shows the review count next to the bar holding the rating; for example, a count of
            // 12 gives 12 Reviews.
            rating.setText(provider.getRatingCount() + " Reviews");
            bio.setText(provider.getBio());

            final String url = provider.getWebsiteUrl();
            // A button with no link is hidden rather than left without an action.
            if (url != null && url.length() != 0) {
                website.setVisibility(View.VISIBLE);
                website.setOnClickListener((v) -> {
                    if (url != null && url.length() != 0) {
                        try {
                            // The URL is lowercased before parsing. If starting the view intent
                            // throws, for example when no app can open it, the toast shows the URL
                            // as it was given.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toLowerCase())));
                        } catch (Exception e) {
                            Toast.makeText(this, "Failed to open website: " + url, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                website.setVisibility(View.GONE);
            }


            final String instaUrl = provider.getInstagramUrl();
            if (instaUrl != null && instaUrl.length() != 0) {
                insta.setVisibility(View.VISIBLE);
                insta.setOnClickListener((v) -> {
                    if (instaUrl != null && instaUrl.length() != 0) {
                        try {
                            // Same handling as the website link: the address is lowercased, and
                            // any failure to open it becomes a toast.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instaUrl.toLowerCase())));
                        } catch (Exception e) {
                            Toast.makeText(this, "Failed to open instagram url: " + instaUrl, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                insta.setVisibility(View.GONE);
            }

            // The call button gets this listener whatever the phone value is. ACTION_CALL dials
            // directly and needs CALL_PHONE, so without that permission a tap only asks for it and
            // returns, and the user must tap again once it is granted.
            call.setOnClickListener((v) -> {
                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + provider.getCellPhone()));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestForPermissions();
                    return;
                }
                startActivity(intent);
            });

            if (provider.getCellPhone() != null && provider.getCellPhone().length() != 0) {
                // An sms: URI with ACTION_VIEW opens a messaging app with the number filled in and
                // needs no permission.
                message.setOnClickListener((v) -> {
                    sendSMS(provider.getCellPhone());
                });
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }

            remove.setOnClickListener((v) -> {
                // cancelServiceRequests takes a list, so this one request is wrapped in a
                // one-element list.
                List<Request> requests = new ArrayList<>();
                requests.add(request);
                Server.getInstance().cancelServiceRequests(requests).subscribe(response -> {
                    // finish runs in the same handler, so the caller receives REQUEST_CHANGED once
                    // this screen closes.
                    setResult(REQUEST_CHANGED);
                    finish();
                }, (throwable) -> {
                    throwable.printStackTrace();
                    Toast.makeText(this, "Failed to cancel the request.", Toast.LENGTH_SHORT).show();
                });
            });

            replace.setOnClickListener((v) -> {
                // Requeues the same request; on success the caller receives PROVIDER_REPLACED
                // instead of REQUEST_CHANGED.
                Server.getInstance().requeueRequest(request).subscribe(response -> {
                    setResult(PROVIDER_REPLACED);
                    finish();
                }, (throwable) -> {
                    throwable.printStackTrace();
                    Toast.makeText(this, "Failed to requeue the request.", Toast.LENGTH_SHORT).show();
                });
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // onBackPressed sets no result itself, so the caller gets whatever result was set
                // earlier, or the default.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestForPermissions() {
        // Checked again so the prompt is requested only while the permission is still missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUESTS);
        }
    }

    private void sendSMS(String phone) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + phone));
        startActivity(intent);
    }
}
