/*
 * Shows the payment step of account creation by passing a filtered list of dynamic fields to a
 * presenter that renders them in a child DynamicFragment. setDynamicFields keeps only the fields
 * named dd_acct_type, dd_acct_number and dd_route_number, adjusting their widgets, in the list
 * that onActivityCreated later hands to a RegPaymentDynamicPresenter. The next button reads the
 * resolved fields back from that presenter. It calls the outer listener only when both number
 * fields are non-empty. getResolvedInfo and the button both depend on onActivityCreated having
 * built the presenter.
 */
package com.velvotia.partytap.provider.registration.fragments;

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
import com.velvotia.partytap.dynamic.widget.TextPlaceholderDynamicWidget;

import java.util.ArrayList;
import java.util.List;

public class RegisterPaymentFragment extends Fragment {

    private Button nextStepButton;
    private View.OnClickListener onNextClickListener;
    private DynamicFragment dynamicFragment;
    /**
     * Fields kept by setDynamicFields; each call appends, so calling it twice with the same input
     * adds every kept field twice.
     */
    List<DynamicField> dynamicFields = new ArrayList<>();
    private DynamicFieldsPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout params are ignored and the
        // view is not attached here; the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_register_payment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty space do not fall through to views
        // underneath this fragment.
        view.setClickable(true);
        nextStepButton = view.findViewById(R.id.next_step_button);
        nextStepButton.setText("Create Account");
        // Reapplies a listener that was set before the view existed, since setOnNextClickListener
        // can only wire the button once it has been found.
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
        // The presenter stays null until this point, so getResolvedInfo and taps on the next
        // button require this callback to have run.
        presenter = new RegPaymentDynamicPresenter(dynamicFields);
        presenter.attachDynamicFragment(dynamicFragment);
    }

    public List<DynamicField> getResolvedInfo() {
        return presenter.getResolvedDynamicFields();
    }

    /**
     * Stores the listener so onViewCreated can apply it later, and wraps it in a validation check
     * immediately if the button already exists.
     */
    public void setOnNextClickListener(View.OnClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
        if(nextStepButton != null) {
            nextStepButton.setOnClickListener(v -> {
                //We need to validate all of the required fields are filled.
                List<DynamicField> fields = presenter.getResolvedDynamicFields();
                if(fieldsAreValid(fields)) {
                    onNextClickListener.onClick(v);
                } else {
                    Toast.makeText(getActivity(), "Please fill out all fields", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Only the two number fields are checked, and each is assumed to be a TextDynamicField; fields
     * with other names always pass, and an empty list returns true.
     */
    private boolean fieldsAreValid(List<DynamicField> fields) {
        for(DynamicField dynamicField : fields) {
            if(dynamicField.getName().equals("dd_acct_number"))
                if(((TextDynamicField)dynamicField).getText().length() == 0)
                    return false;
            if(dynamicField.getName().equals("dd_route_number"))
                if(((TextDynamicField)dynamicField).getText().length() == 0)
                    return false;
        }
        return true;
    }

    /**
     * Filters and configures incoming fields. For example, given dd_acct_type, first_name and
     * dd_route_number, only dd_acct_type (given widget type 14) and dd_route_number (made
     * required, with a placeholder widget) are kept, and first_name is dropped.
     */
    public void setDynamicFields(List<DynamicField> dynamicFields) {
        for(DynamicField field : dynamicFields) {
            if (field.getName().equals("dd_acct_type")) {
                this.dynamicFields.add(field);
                field.setWidgetType(14);
            }else if(field.getName().equals("dd_acct_number")) {
                field.setRequired(true);
                this.dynamicFields.add(field);
                ((TextDynamicField)field).setPlaceholder("eg:01103093");
                field.setWidgetType(TextPlaceholderDynamicWidget.WIDGET_TYPE);
            } else if(field.getName().equals("dd_route_number")) {
                ((TextDynamicField)field).setPlaceholder("eg:012345321");
                field.setRequired(true);
                field.setWidgetType(TextPlaceholderDynamicWidget.WIDGET_TYPE);
                this.dynamicFields.add(field);
            }
        }
    }


    /**
     * Renders the filtered fields in list order as one group titled "How To Receive Funds" instead
     * of the base presenter's grouping.
     */
    class RegPaymentDynamicPresenter extends DynamicFieldsPresenter {

        public RegPaymentDynamicPresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields, true);
        }

        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> dynamicGroups, List<DynamicField> fields) {
            DynamicWidgetGroup group = new DynamicWidgetGroup();
            group.setTitle("How To Receive Funds");
            for(DynamicField dynamicField : fields)
                group.addDynamicWidget(createDynamicWidget(dynamicField, RegisterPaymentFragment.this.getContext()));
            dynamicGroups.add(group);
        }
    }
}
