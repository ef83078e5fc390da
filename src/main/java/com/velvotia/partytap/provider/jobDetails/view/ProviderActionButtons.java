/*
 * Shows the one action a provider can take on a job, chosen from its status code: end the session,
 * check in, or accept and decline. The three button sets are built once in init and reused. Each
 * set method clears the row, adds one set with the shared match-parent params and binds its clicks
 * to the given ButtonsListener. setViewModel is the usual entry point and can be called again
 * whenever the status changes.
 */
package com.velvotia.partytap.provider.jobDetails.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.viewmodel.ProviderJobDetailsViewModel;

public class ProviderActionButtons extends LinearLayout {
    private Button checkInButton;
    private Button endButton;
    private LinearLayout acceptJobButtons;
    /**
     * Every addView here shares these params, so whichever set is shown fills the whole row.
     */
    private LinearLayout.LayoutParams layoutParams;

    public ProviderActionButtons(Context context) {
        super(context);
        init();
    }

    public ProviderActionButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProviderActionButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        checkInButton = createFlatColorButton(getResources().getColor(R.color.action_green), "Check In");

        // This button gets its look from a drawable background instead of createFlatColorButton.
        // The WRAP_CONTENT params set here are replaced by layoutParams when addView runs.
        endButton = new Button(getContext());
        endButton.setTextColor(Color.WHITE);
        endButton.setBackgroundResource(R.drawable.btn);
        endButton.setText("END SESSION");
        endButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflated without a parent, so the root's XML layout params are not applied and addView
        // supplies layoutParams instead.
        acceptJobButtons = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.accept_job_buttons, null);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setViewModel(ProviderJobDetailsViewModel viewModel, final ButtonsListener buttonsListener) {
        int statusCode = viewModel.getStatusCode();
        switch (statusCode) {
            case Request.Status.ACTIVE: {
                setEndJobButton(buttonsListener);
                break;
            }
            case Request.Status.COMMITTED: {
                setCheckInButton(buttonsListener);
                break;
            }
            case Request.Status.PENDING:
            case Request.Status.OPEN: {
                setAcceptDeclineJobButtons(buttonsListener);
                break;
            }
            // Any other status code leaves the previously shown buttons in place, because
            // removeAllViews runs only inside the set methods.
            default: {
                break;
            }
        }
    }

    public void setAcceptDeclineJobButtons(final ButtonsListener buttonsListener){
        removeAllViews();
        addView(acceptJobButtons, layoutParams);
        // Listeners are set again on every call, so the newest ButtonsListener replaces the old
        // one. Re-adding the same view object is possible because removeAllViews detached it
        // first.
        acceptJobButtons.findViewById(R.id.accept_job_buttons_accept).setOnClickListener(view -> buttonsListener.onJobAcceptClicked());
        acceptJobButtons.findViewById(R.id.accept_job_buttons_decline).setOnClickListener(view -> buttonsListener.onJobDeclinedClicked());
    }

    public void setCheckInButton(final ButtonsListener buttonsListener){
        removeAllViews();
        addView(checkInButton, layoutParams);
        checkInButton.setOnClickListener(view -> buttonsListener.onCheckInClick());
    }

    public void setEndJobButton(final ButtonsListener buttonsListener){
        removeAllViews();
        addView(endButton, layoutParams);
        endButton.setOnClickListener(view -> buttonsListener.onEndJobClick());
    }

    /**
     * Builds a button on a plain color-drawable background. The 16sp size is set after the style
     * is applied, so it wins over any size the style sets.
     */
    private Button createFlatColorButton(int color, String text) {
        Button button = new Button(getContext());
        button.setBackgroundDrawable(new ColorDrawable(color));
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.setTextAppearance(getContext(), R.style.statusJobType);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    /**
     * Each set method wires only the callbacks its own buttons use.
     */
    public interface ButtonsListener{
        void onJobAcceptClicked();
        void onJobDeclinedClicked();
        void onCheckInClick();
        void onEndJobClick();
    }

}
