/*
 * Full-screen loading view from the fragment_loading layout, painted with the activity theme's
 * colorBackground once the activity exists.
 */
package com.velvotia.partytap.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;

public class LoadingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int[] attrs = new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary};
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(attrs);
        // Only index 0, colorBackground, is read, and the fixed default applies when the theme
        // does not resolve it. The colour is copied out as an int, so the array can be recycled
        // before it is used.
        int bckgColor = ta.getColor(0, 0x00FF00FF);
        ta.recycle();
        getView().setBackgroundColor(bckgColor);
    }
}
