/*
 * Shows a presenter's widget groups as one vertical column: each group's title, when present,
 * becomes a GroupHeader followed by that group's widgets in order. The presenter may arrive before
 * or after the view exists. onCreateView fills the new layout if a presenter is already set, and
 * setPresenter fills the existing layout otherwise. Activity results are passed on to the
 * presenter, and removeAllWidgets empties the column.
 */
package com.velvotia.partytap.dynamic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.view.GroupHeader;

public class DynamicFragment extends Fragment {

    private DynamicFieldsPresenter presenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout linearLayout = new LinearLayout(inflater.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (presenter != null) {
            inflateViewGroup(linearLayout, inflater.getContext());
        }
        return linearLayout;
    }

    public void setPresenter(DynamicFieldsPresenter presenter) {
        this.presenter = presenter;
        // Before onCreateView there is no view yet, so filling is left to onCreateView; otherwise
        // widgets are appended to the current layout without clearing it first.
        if (getView() != null) {
            inflateViewGroup((LinearLayout) getView(), getContext());
        }
    }

    private void inflateViewGroup(LinearLayout linearLayout, Context context) {
        for (DynamicWidgetGroup dynamicWidgetGroup : presenter.getDynamicWidgetGroups()) {
            if (dynamicWidgetGroup.getTitle() != null) {
                GroupHeader groupHeader = new GroupHeader(context, dynamicWidgetGroup.getTitle());
                linearLayout.addView(groupHeader);
            }
            for (DynamicWidget dynamicWidget : dynamicWidgetGroup.getDynamicWidgets()) {
                linearLayout.addView(dynamicWidget);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the presenter, which must be set by the time a result arrives.
        presenter.deliverActivityResult(requestCode, resultCode, data);
    }

    public void removeAllWidgets() {
        ((LinearLayout) getView()).removeAllViews();
    }
}
