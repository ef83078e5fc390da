/*
 * An editable ticket entry with a photo preview, a ticket number field, a violation-type summary
 * and a remove button. A host fills it with setTicketUri, setViolationTypes or setTicketField and
 * reads it back through createTicketField. hasTicketNumberAndViolation reports whether the number
 * is non-empty and at least one violation choice is selected.
 */
package com.velvotia.partytap.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.requester.model.TicketField;
import com.velvotia.partytap.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class TicketView extends FrameLayout {

    private ImageView ticketImageView;
    private EditText ticketNumberEt;
    private View violationTypeHolder;
    private TextView violationText;
    private ImageView removeTicketIcon;
    private Uri ticketUri;
    private List<ListChoice> violationTypes;
    private int width;
    private int height;
    private Activity activity;

    public TicketView(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        // Inflated without a parent; the listeners are wired on the inflated views, and the view
        // is added at the end of init.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ticket_view, null);
        ticketImageView = view.findViewById(R.id.ticket_image_view);
        ticketNumberEt = view.findViewById(R.id.ticket_number_text);
        violationTypeHolder = view.findViewById(R.id.violation_holder);
        violationText = view.findViewById(R.id.violation_text);
        removeTicketIcon = view.findViewById(R.id.ticket_view_clear);

        // Removes this view from its parent, which must be a ViewGroup.
        removeTicketIcon.setOnClickListener(v -> {
            ((ViewGroup)getParent()).removeView(this);
        });

        // Tapping the label focuses the number field and forces the soft keyboard open.
        view.findViewById(R.id.ticket_number_label).setOnClickListener(v -> {
            ticketNumberEt.requestFocus();
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        });
        addView(view);
    }

    public List<ListChoice> getViolationTypes() {
        return violationTypes;
    }

    /**
     * The summary is built from the whole choice list; the same list reference is stored for
     * createTicketField and the selection check.
     */
    public void setViolationTypes(List<ListChoice> violationTypes) {
        this.violationTypes = violationTypes;
        violationText.setText(Util.getStringValueOfChoiceList(violationTypes, true));
    }

    public void setTicketUri(Uri ticketUri, int width, int height) {
        this.ticketUri = ticketUri;
        this.width = width;
        this.height = height;
        // The preview is scaled to a fixed 130 dp height with the aspect ratio kept; e.g. a 4000 ×
        // 3000 photo at density 2.0 gives 260 px high and 346 px wide after integer division.
        int resizedHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
        int resizedWidth = (width * resizedHeight)/height;
        // ticketUri must carry a file path; the stored width and height are the original ones, not
        // the resized ones.
        Picasso.get().load(new File(ticketUri.getPath())).resize(resizedWidth,resizedHeight).into(ticketImageView);
    }

    public View getViolationTypeHolder() {
        return violationTypeHolder;
    }

    public TicketField createTicketField() {
        TicketField ticketField = new TicketField();
        ticketField.setTicketNumber(ticketNumberEt.getText().toString());
        ticketField.setTicketUri(ticketUri);
        ticketField.setViolationTypes(violationTypes);
        ticketField.setWidth(width);
        ticketField.setHeight(height);
        return ticketField;
    }

    /**
     * Restores only the choices and the number; the photo is not reloaded here.
     */
    public void setTicketField(TicketField ticketField) {
        setViolationTypes(ticketField.getViolationTypes());
        ticketNumberEt.setText(ticketField.getTicketNumber());
    }

    public boolean hasTicketNumberAndViolation() {
        return !ticketNumberEt.getText().toString().isEmpty() && violationTypeIsSelected();
    }

    private boolean violationTypeIsSelected() {
        // Any one selected choice is enough; an empty list gives false.
        for (ListChoice listChoice : violationTypes) {
            if(listChoice.isSelected()){
                return true;
            }
        }
        return false;
    }
}
