/*
 * Lays the presenter's widgets out in a two-column, non-scrolling white GridView instead of a
 * titled column. It keeps its own presenter field and overrides setPresenter, so the grid is
 * filled here: in onCreateView, or in setPresenter when the view already exists. Some fields are
 * left out by name before the remaining widgets are wrapped in a BookingDetailsAdapter.
 */
package com.velvotia.partytap.dynamic.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.velvotia.partytap.dynamic.adapter.BookingDetailsAdapter;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.manager.Config;

import java.util.ArrayList;
import java.util.List;

public class DynamicGridViewFragment extends DynamicFragment {

    private DynamicFieldsPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GridView gridView = new GridView(inflater.getContext());

        if (presenter != null) {
            // Nothing is filled when the presenter or its group list is missing; the grid is still
            // built and returned empty.
            if (presenter.getDynamicWidgetGroups() != null) {
                inflateViewGroup(gridView, inflater.getContext());
            }
        }

        // Columns are stretched so the two widgets in a row share the full width evenly.
        gridView.setNumColumns(2);
        gridView.setMinimumHeight(80);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        // swallow move events so the grid itself does not scroll
        gridView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);

        return gridView;
    }

    @Override
    public void setPresenter(DynamicFieldsPresenter presenter) {
        this.presenter = presenter;
        // With a view present, a new adapter replaces the old one, so calling this again shows
        // only the new presenter's widgets.
        if (getView() != null) {
            inflateViewGroup((GridView) getView(), getContext());
        }
    }

    /**
     * Every group's filtered widgets go into one adapter, in group order; group titles are not
     * shown.
     */
    private void inflateViewGroup(GridView gridView, Context context) {
        List<DynamicWidget> filteredList = new ArrayList<>();
        for (DynamicWidgetGroup dynamicWidgetGroup : presenter.getDynamicWidgetGroups()) {

            List<DynamicWidget> unfilteredList = dynamicWidgetGroup.getDynamicWidgets();

            for (DynamicWidget dynamicWidget : unfilteredList) {
                // A widget is kept only if its field name matches none of Config.keyAttribute(),
                // "instructions", "price_session_earnings" and "price_session_cost"; the nested
                // test adds the last name to the same rule.
                if (!dynamicWidget.getDynamicField().getName().equals(Config.keyAttribute()) &&
                        !dynamicWidget.getDynamicField().getName().equals("instructions") &&
                        !dynamicWidget.getDynamicField().getName().equals("price_session_earnings")) {
                    if (!dynamicWidget.getDynamicField().getName().equals("price_session_cost")) {
                        filteredList.add(dynamicWidget);
                    }
                }
            }
        }
        gridView.setAdapter(new BookingDetailsAdapter(filteredList));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to this class's presenter, which must be set by then.
        presenter.deliverActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void removeAllWidgets() {
        if (getView() != null) {
            ((GridView) getView()).setAdapter(null);
        }
    }
}
