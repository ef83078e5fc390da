/*
 * Shows the stored terms-and-conditions text, which Config persists from the initial data, as
 * formatted HTML in a single TextView. The view is inflated and bound with ButterKnife in
 * onCreateView, and the Unbinder from that call is released in onDestroyView. The bound field is
 * therefore usable only between those two callbacks.
 */
package com.velvotia.partytap.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velvotia.partytap.R;
import com.velvotia.partytap.manager.Config;

public class TermsAndConditionsFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which sets
     * tvTermsAndConditions back to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_terms_and_conditions) TextView tvTermsAndConditions;

    public TermsAndConditionsFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_terms_and_conditions, null);
        unbinder = ButterKnife.bind(this, view);
        // Html.fromHtml with a mode flag exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tvTermsAndConditions.setText(Html.fromHtml(Config.getTermsAndConditions()));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tvTermsAndConditions.setText(Html.fromHtml(Config.getTermsAndConditions(), Html.FROM_HTML_MODE_COMPACT));

        }

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
