/*
 * Shows ticket photos loaded with Picasso from the server media endpoint joined with each relative
 * URL. One URL fills the single image and hides the scroll view. Two or more hide the single image
 * and add one image per URL to a horizontal row, each as wide as the screen less 16 dp on both
 * sides. An empty list changes nothing.
 */
package com.velvotia.partytap.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TicketPhotoCarousel extends FrameLayout {

    private View horizontalScrollView;
    private LinearLayout multipleTicketsHolder;
    private ImageView singleImageView;

    public TicketPhotoCarousel(Context context) {
        super(context);
        init();
    }

    public TicketPhotoCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TicketPhotoCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attached to this frame on inflation, so the returned view is this frame and the lookups
        // search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ticket_photo_carousel, this, true);
        singleImageView = view.findViewById(R.id.ticket_photo_single_image);
        horizontalScrollView = view.findViewById(R.id.ticket_photo_scroll_view);
        multipleTicketsHolder = view.findViewById(R.id.ticket_photos_linear);
    }

    public void setImageUrls(List<String> imageUrls) {
        if (imageUrls.size() > 0) {
            if (imageUrls.size() == 1) {
                horizontalScrollView.setVisibility(View.GONE);
                Picasso.get().load(Server.getServerMediaEndpoint() + imageUrls.get(0)).into(singleImageView);
            } else {
                singleImageView.setVisibility(View.GONE);

                // The context must be an Activity for this cast; e.g. a 1080 px screen at density
                // 3.0 gives 48 px padding and images 984 px wide.
                int screenWidth = Util.getScreenWidth((Activity) getContext());
                int paddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - (paddingEnd * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
                // One params object is shared by every added image, so each sits 16 dp from the
                // next.
                layoutParams.setMarginEnd(paddingEnd);

                for (String url : imageUrls){
                    ImageView imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    Picasso.get().load(Server.getServerMediaEndpoint() + url).into(imageView);
                    multipleTicketsHolder.addView(imageView, layoutParams);
                }
            }
        }
    }
}
