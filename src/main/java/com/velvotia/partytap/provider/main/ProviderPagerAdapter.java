package com.velvotia.partytap.provider.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fixed two pages: 0 is available requests and 1 is sessions.
 */
public class ProviderPagerAdapter extends FragmentPagerAdapter {
    private AvailableRequestsFragment availableRequestsFragment;
    private ProviderSessionsFragment providerSessionsFragment;

    public ProviderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null. The fields are set only when this runs, so
        // the getters return null until then and callers must check.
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

    public AvailableRequestsFragment getAvailableRequestsFragment(){
        return availableRequestsFragment;
    }

    public ProviderSessionsFragment getProviderSessionsFragment(){
        return providerSessionsFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
