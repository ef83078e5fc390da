/*
 * Shows the registration form: a card-info label, a terms button, a scan-card button that asks the
 * host activity to start the Braintree flow, and a child DynamicFragment that renders the server's
 * fields. The host must call setDynamicFields and setOnNextListener after onViewCreated, because
 * both use views and the child fragment looked up there. getDynamicFields reads the user's values
 * back through the inner presenter, which places the known fields into two titled sections.
 */
package com.velvotia.partytap.requester.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.TermsActivity;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.dynamic.widget.TextHintDynamicWidget;

import java.util.List;

public class RequesterRegistrationFragment extends Fragment {

    private DynamicFragment dynamicFragment;
    private RequesterRegPresenter presenter;
    private Button nextButton;

    public interface OnNextListener {
        void onNext();
    }

    private View scanCardView;
    private TextView creditCardText;
    private Button termsButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_requester_registration, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        creditCardText = view.findViewById(R.id.credit_card_text);
        creditCardText.setText("Credit Card Info");
        creditCardText.setTextColor(getResources().getColor(R.color.white));
        nextButton = view.findViewById(R.id.next_button);


        termsButton = view.findViewById(R.id.terms_conditions);
        termsButton.setOnClickListener( click -> {
           startActivity(new Intent(getActivity(), TermsActivity.class));
        });

        scanCardView = view.findViewById(R.id.registration_scan_card);
        // The cast assumes the host is RequesterRegistrationActivity; any other host throws
        // ClassCastException.
        scanCardView.setOnClickListener( click -> {
            ((RequesterRegistrationActivity)getActivity()).startBrainTreeFlow();
        });

        // Looked up here; setDynamicFields called before this point would attach the presenter to
        // null.
        dynamicFragment = (DynamicFragment)getChildFragmentManager().findFragmentById(R.id.dynamic_fragment);
    }

    /**
     * Needs nextButton from onViewCreated; each call replaces the previous click listener.
     */
    public void setOnNextListener(OnNextListener listener) {
        nextButton.setOnClickListener(click -> {
            listener.onNext();
        });
    }

    /**
     * Each call builds a new presenter over the given fields and attaches it to the child
     * fragment.
     */
    public void setDynamicFields(List<DynamicField> fields) {
        presenter = new RequesterRegPresenter(fields);
        presenter.attachDynamicFragment(dynamicFragment);
    }

    public List<DynamicField> getDynamicFields() {
        // Throws NullPointerException if setDynamicFields has not run yet, since presenter is
        // still null.
        return presenter.getResolvedDynamicFields();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the host once a nonce has been stored.
     */
    public void creditCardValidated() {
        creditCardText.setText("Credit Card Info - Credit Card Validated");
    }

    class RequesterRegPresenter extends DynamicFieldsPresenter {

        public RequesterRegPresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields);
        }

        /**
         * Matching is case-insensitive. first_name, last_name and mobile_phone go under "Personal
         * Information"; email_address, password and username go under "Email & Password". Any
         * other name, credit_card included, gets no widget. Both groups are added in this order
         * even if they end up empty.
         */
        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> sortedGroups, List<DynamicField> dynamicFields) {
            DynamicWidgetGroup personalWidgetGroup = new DynamicWidgetGroup("Personal Information");
            DynamicWidgetGroup emailPassWidgetGroup = new DynamicWidgetGroup("Email & Password");

            for( DynamicField field : dynamicFields) {
                if( field.getName().equalsIgnoreCase("first_name") ||
                        field.getName().equalsIgnoreCase("last_name") ||
                        field.getName().equalsIgnoreCase("mobile_phone")) {
                    personalWidgetGroup.addDynamicWidget(createDynamicWidget(field, getActivity()));
                }
                else if( field.getName().equalsIgnoreCase("email_address") ||
                        field.getName().equalsIgnoreCase("password") ||
                        field.getName().equalsIgnoreCase("username")) {
                    emailPassWidgetGroup.addDynamicWidget(createDynamicWidget(field, getActivity()));
                } else if(field.getName().equalsIgnoreCase("credit_card")) {
                    // credit card fields get no widget
                }
            }

            sortedGroups.add(personalWidgetGroup);
            sortedGroups.add(emailPassWidgetGroup);
        }

        /**
         * Only text fields named exactly "email" or "credit_card" (case-sensitive) get a
         * placeholder and the hint widget; every other field uses the default widget.
         */
        @Override
        public DynamicWidget createDynamicWidget(DynamicField field, Context context) {
            if( field instanceof TextDynamicField ) {
                TextDynamicField textDynamicField = (TextDynamicField)field;
                if (field.getName().equals("email")) {
                    textDynamicField.setPlaceholder("This will be your username");
                    return new TextHintDynamicWidget(context,textDynamicField);
                } else if (field.getName().equals("credit_card")) {
                    textDynamicField.setPlaceholder("1234 4567 5678 9012");
                    return new TextHintDynamicWidget(context, textDynamicField);
                }
            }

            return super.createDynamicWidget(field, context);
        }
    }
}
