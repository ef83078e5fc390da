/*
 * Supplies the fragments for the two provider tabs to the ViewPager and keeps a reference to each,
 * so the activity can ask them to refresh. getItem creates a new fragment when the fragment
 * manager has none for a position. instantiateItem then records whichever instance is actually
 * used, whether new or restored.
 */
package com.velvotia.partytap.provider.main;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ProviderPagerAdapter extends FragmentPagerAdapter {
    /**
     * These point at the fragments the pager last instantiated, and the activity reads them
     * through the getters.
     */
    private AvailableRequestsFragment availableRequestsFragment;
    private ProviderSessionsFragment providerSessionsFragment;

    public ProviderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null. instantiateItem keeps the fields, which
        // stay null until a page is made, so callers must check.
        Fragment fragment = null;
        switch (position) {
            case 0: {
                availableRequestsFragment = new AvailableRequestsFragment();
                fragment = availableRequestsFragment;
                break;
            }
            case 1: {
                providerSessionsFragment = new ProviderSessionsFragment();
                fragment = providerSessionsFragment;
                break;
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page the fragment manager restored comes back from here without getItem running.
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof AvailableRequestsFragment) availableRequestsFragment = (AvailableRequestsFragment) fragment;
        if (fragment instanceof ProviderSessionsFragment) providerSessionsFragment = (ProviderSessionsFragment) fragment;
        return fragment;
    }

    public AvailableRequestsFragment getAvailableRequestsFragment(){
        return availableRequestsFragment;
    }

    public ProviderSessionsFragment getProviderSessionsFragment(){
        return providerSessionsFragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at two pages, which matches positions 0 and 1 in getItem and the two
        // tab setups in ProviderMainActivity.
        return 2;
    }
}
