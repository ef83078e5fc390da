package com.velvotia.partytap.fragment;

/**
 * The progress overlay that covers the registration steps: LoadingFragment, made by title.
 */
public class ProgressFragment extends LoadingFragment {

    public static ProgressFragment getInstance(String title) {
        return new ProgressFragment();
    }
}
