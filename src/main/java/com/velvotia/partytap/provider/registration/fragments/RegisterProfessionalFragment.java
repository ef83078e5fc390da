/*
 * Shows the professional-profile step of account creation: setDynamicFields wraps the full server
 * field list in a RegProfessionalDynamicPresenter, and onActivityCreated attaches it to the
 * DynamicFragment in the layout. Because of this, setDynamicFields has to be called before
 * onActivityCreated. The presenter leaves out every name in its personal-and-payment list, so only
 * the remaining fields appear, all under one "Profile" group. The next button requires the
 * presenter's required fields and a nine-digit tax_id before calling the stored listener. Activity
 * results are forwarded to the DynamicFragment.
 */
package com.velvotia.partytap.provider.registration.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;

import java.util.List;

public class RegisterProfessionalFragment extends Fragment {

    private Button nextStepButton;
    private View.OnClickListener onNextClickListener;
    private DynamicFragment dynamicFragment;
    private DynamicFieldsPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_professional, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextStepButton = view.findViewById(R.id.next_step_button);
        // Applies a listener that was set before the view was created.
        if(onNextClickListener != null) setOnNextClickListener(onNextClickListener);
        
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Create Account");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        dynamicFragment = (DynamicFragment)fm.findFragmentById(R.id.dynamic_fragment);

        // presenter is null here unless setDynamicFields was called earlier.
        presenter.attachDynamicFragment(dynamicFragment);
    }

    public void setDynamicFields(List<DynamicField> dynamicFields) {
        // Each call replaces the presenter; true is passed as the requiresPublicFile argument.
        presenter = new RegProfessionalDynamicPresenter(dynamicFields, true);
    }

    /**
     * Stores the listener for onViewCreated and, if the button exists, wraps it in the two-stage
     * check.
     */
    public void setOnNextClickListener(View.OnClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
        if(nextStepButton != null) {
            nextStepButton.setOnClickListener(v -> {
                //We need to validate all of the required fields are filled.
                if(presenter.requiredFieldsAreFilled()) {
                    if(validData())
                        onNextClickListener.onClick(v);
                } else {
                    Toast.makeText(getActivity(), "Please fill out all fields", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private boolean validData() {
        if(!validTaxID(presenter.getResolvedDynamicFields())) {
            Toast.makeText(getActivity(), "TaxID must have 9 digits", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Strips non-digits and counts what is left: "12-3456789" becomes "123456789", nine digits, so
     * it returns true, and "12-345" gives five and fails. A list with no tax_id field returns
     * false, so the step cannot pass without one.
     */
    private boolean validTaxID(List<DynamicField> fields) {
        for(DynamicField dynamicField : fields) {
            if(dynamicField.getName().equals("tax_id")) {
                String rawTaxID = ((TextDynamicField) dynamicField).getText();
                String numericTaxID = "";
                for(int i = 0; i < rawTaxID.length(); i++) {
                    if(Character.isDigit(rawTaxID.charAt(i)))
                        numericTaxID += rawTaxID.charAt(i);
                }

                if(numericTaxID.length() == 9)
                    return true;
            }
        }
        return false;
    }


    public List<DynamicField> getResolvedInfo() {
        return presenter.getResolvedDynamicFields();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets widgets inside the DynamicFragment receive results of activities started through
        // this fragment.
        if(dynamicFragment != null) dynamicFragment.onActivityResult(requestCode, resultCode, data);
    }

    class RegProfessionalDynamicPresenter extends DynamicFieldsPresenter {

        /**
         * Field names excluded from the Profile group; matching is exact and case-sensitive.
         */
        private final String[] personalAndPaymentNames = {
                "profile_picture",
                "first_name",
                "last_name",
                "mobile_phone",
                "gender",
                "username",
                "password",
                "confirm_password",
                "pref_contact",
                "business_name",
                "address_line_1",
                "address_line_2",
                "city",
                "state",
                "zip_code",
                "dd_acct_type",
                "dd_acct_number",
                "dd_route_number"
        };

        public RegProfessionalDynamicPresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields);
        }

        public RegProfessionalDynamicPresenter(List<DynamicField> dynamicFields, boolean requiresPublicFile) {
            super(dynamicFields, requiresPublicFile);
        }

        /**
         * Builds a single group, keeps the incoming field order and skips excluded names.
         */
        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> dynamicGroups, List<DynamicField> fields) {
            DynamicWidgetGroup group = new DynamicWidgetGroup();
            group.setTitle("Profile");
            for(DynamicField dynamicField : fields)
                if(isNotInPersonalOrPayment(dynamicField.getName()))
                    group.addDynamicWidget(createDynamicWidget(dynamicField, RegisterProfessionalFragment.this.getContext()));
            dynamicGroups.add(group);
        }

        /**
         * Linear scan over the excluded names; it returns true only when no entry equals the given
         * name.
         */
        private boolean isNotInPersonalOrPayment(String name) {
            for(String s : personalAndPaymentNames) {
                if(name.equals(s)) return false;
            }
            return true;
        }
    }
}
