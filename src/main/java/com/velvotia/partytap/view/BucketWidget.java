/*
 * A counter badge that inflates its own layout into itself, binds the count text and its circular
 * background through Butter Knife, and starts with both hidden. Callers set the number with
 * setCounter and show or hide the badge with setCounterVisibility. The nested callback interface
 * declares the same two operations for a host.
 */
package com.velvotia.partytap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvotia.partytap.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BucketWidget extends RelativeLayout {
    /**
     * Declares the counter and visibility operations a host exposes; nothing in this class calls
     * it.
     */
    public interface BucketWidgetCallback {
        void setBucketCounter(int count);
        void showBucketWidget(boolean show);
    }

    @BindView(R.id.count_text) TextView tvCounter;
    @BindView(R.id.count_bg_image) CircleImageView bgImage;

    public BucketWidget(Context context) {
        super(context);
        init();
    }

    public BucketWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BucketWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_bucket, this);
        ButterKnife.bind(view, this);
        // Binding must come before this call because it touches both bound views; the badge stays
        // invisible until a caller shows it.
        setCounterVisibility(false);
    }

    public void setCounter(int count) {
        tvCounter.setText(String.valueOf(count));
    }

    public void setCounterVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so showing it does not
        // shift neighbouring views.
        tvCounter.setVisibility(visible ? VISIBLE : INVISIBLE);
        bgImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
