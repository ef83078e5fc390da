/*
 * Runs the provider's home screen: a two-tab pager of available requests and sessions, a toolbar
 * menu, a calendar toggle and a banner for an account that is not approved. onCreate builds the
 * views, marks the user as accepting now jobs, registers on the event bus and starts
 * LocationService; onDestroy unregisters and stops that service. Changing tabs or receiving an
 * ExternalRefreshEvent makes the matching fragment refetch through the pager adapter, whose
 * getters may return null. While the account is unapproved, each resume and tab change reloads the
 * profile status and redraws the banner.
 */
package com.velvotia.partytap.provider.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ProfileActivity;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.event.ExternalRefreshEvent;
import com.velvotia.partytap.location.LocationService;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.provider.earnings.EarningsActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.VerificationBanner;
import com.squareup.otto.Subscribe;

import rx.functions.Action1;

public class ProviderMainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private UserManager userManager;

    private ViewPager viewPager;
    private ProviderPagerAdapter pagerAdapter;
    private VerificationBanner verificationBanner;
    private MenuItem calendarSwitcher;
    /**
     * Kept so that onDestroy stops the same service onCreate started.
     */
    Intent locationServiceIntent = null;
    /**
     * Only toggleCalendarMode flips this flag, and it passes each change to the sessions fragment
     * through onCalendarToggleEvent.
     */
    public boolean isCalendarMode = false;
    /**
     * This makes the go_to_profile extra open ProfileActivity at most once per activity instance,
     * even though the status reloads on every resume and tab change.
     */
    boolean hasGoneToProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_main);
        PartyTapApplication application = (PartyTapApplication) getApplication();
        userManager = PartyTapApplication.getUserManager();
        initViews();

        userManager.setAcceptingNowJobs(true);

        // Registering lets onExternalRefreshRequest receive events, and it is paired with the
        // unregister at the start of onDestroy.
        PartyTapApplication.getBus().register(this);

        locationServiceIntent = new Intent(this, LocationService.class);
        startService(locationServiceIntent);
        Log.d("send", "LOCATION SERVICES STARTED!");
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        verificationBanner = (VerificationBanner) findViewById(R.id.verification_banner);
        pagerAdapter = new ProviderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        // Tabs 0 and 1 exist only after setupWithViewPager has built them from the adapter's two
        // pages, so this must come after that call.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        View tabView = LayoutInflater.from(this).inflate(R.layout.main_tab_layout, null);
        TextView tabText = (TextView) tabView.findViewById(R.id.tab_layout_text);
        tabText.setTextColor(getResources().getColor(android.R.color.black));
        tabText.setText("AVAILABLE");
        tab.setCustomView(tabView);

        tab = tabLayout.getTabAt(1);
        tabView = LayoutInflater.from(this).inflate(R.layout.main_tab_layout, null);
        tabText = (TextView) tabView.findViewById(R.id.tab_layout_text);
        tabText.setTextColor(getResources().getColor(android.R.color.black));
        tabText.setText("SESSIONS");
        tab.setCustomView(tabView);


        toolbar.inflateMenu(R.menu.provider_main_menu);
        // Every branch returns false, which reports the click as not consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.sign_out) {
                // Local sign-out and navigation run only once the server logout emits a response.
                // A failed logout is shown and leaves the provider signed in.
                Server.getInstance().logout(PartyTapApplication.getUserManager().getUserId()).subscribe(response -> {
                    PartyTapApplication application = (PartyTapApplication) getApplication();
                    application.getUserManager().signOut();
                    Util.setAutoLogin(false);
                    // These flags clear the whole task, so the signed-out user cannot go back to
                    // this screen.
                    Intent intent = new Intent(this, StaffSelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }, error -> Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
            } else if (item.getItemId() == R.id.profile) {
                Intent intent = new Intent(this, ProfileActivity.class);
                // The menu passes edit as true, while the automatic open in
                // loadProviderProfileInfoStatus passes no extras.
                intent.putExtra("edit", true);
                startActivity(intent);
            } else if (item.getItemId() == R.id.earnings){
                startActivity(new Intent(this, EarningsActivity.class));
            }
            return false;
        });

        // This uses the cached approval and status; the refresh from the server comes later, from
        // onResume.
        configUserStatus();
        calendarSwitcher = toolbar.getMenu().findItem(R.id.calendar);
        // The item is hidden because the pager starts on tab 0, and onPageSelected shows it only
        // on the sessions tab.
        calendarSwitcher.setVisible(false);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_event_black_24dp);
        calendarSwitcher.setIcon(drawable);
        // Returning false lets the toolbar listener above see this click as well, where it matches
        // none of the handled ids.
        calendarSwitcher.setOnMenuItemClickListener(menuItem -> {
            toggleCalendarMode();
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Approved users skip the network call, and the banner stays as configUserStatus last set
        // it.
        if(!userManager.isApproved()){
            loadProviderProfileInfoStatus();
        }
    }

    @Override
    protected void onDestroy() {
        PartyTapApplication.getBus().unregister(this);
        if (locationServiceIntent != null) {
            stopService(locationServiceIntent);
            Log.d("send", "LOCATION SERVICES STOPPED!!!");
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 refetches available requests and position 1 refetches sessions, and the
        // calendar item is shown only for sessions.
        if (position == 0) {
            //load available jobs
            if (pagerAdapter.getAvailableRequestsFragment() != null)
                pagerAdapter.getAvailableRequestsFragment().refreshAvailableRequests();
            calendarSwitcher.setVisible(false);
        } else if (position == 1) {
            //load sessions
            if (pagerAdapter.getProviderSessionsFragment() != null)
                pagerAdapter.getProviderSessionsFragment().refreshAllSessions();
            calendarSwitcher.setVisible(true);
        }
        if(userManager != null && !userManager.isApproved()){
            loadProviderProfileInfoStatus();
        }
    }

    private void toggleCalendarMode() {
        // The title and icon name the mode a tap would switch to: in list mode they offer the
        // calendar, in calendar mode the list.
        isCalendarMode = !isCalendarMode;
        Drawable drawable;

        if (!isCalendarMode) {
            calendarSwitcher.setTitle("SHOW CALENDAR");
            drawable = getResources().getDrawable(R.drawable.ic_event_black_24dp);
        } else {
            calendarSwitcher.setTitle("SHOW LIST");
            drawable = getResources().getDrawable(R.drawable.ic_view_list_black_24dp);
        }

        calendarSwitcher.setIcon(drawable);

        // If the sessions page has not been made yet, the flag changes without the fragment being
        // told.
        if (pagerAdapter != null && pagerAdapter.getProviderSessionsFragment() != null)
            pagerAdapter.getProviderSessionsFragment().onCalendarToggleEvent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe
    public void onExternalRefreshRequest(ExternalRefreshEvent event) {
        // An external refresh refetches only the available list; the sessions list is not touched.
        if (pagerAdapter.getAvailableRequestsFragment() != null)
            pagerAdapter.getAvailableRequestsFragment().refreshAvailableRequests();
    }

    private void configUserStatus() {

        if (userManager.isApproved()) {
            verificationBanner.setVisibility(View.GONE);
        } else {
            verificationBanner.setVisibility(View.VISIBLE);
            verificationBanner.setStatus(userManager.getStatus());
        }

    }

    private void loadProviderProfileInfoStatus() {
        PartyTapApplication application = (PartyTapApplication) getApplication();
        UserManager userManager = PartyTapApplication.getUserManager();
        if (!userManager.isApproved()) {
            Server.getInstance().getProfileInfo().subscribe(new Action1<UserProfile>() {
                @Override
                public void call(UserProfile userProfile) {
                    // The fetched status is stored before configUserStatus runs, so the banner is
                    // redrawn from it.
                    userManager.setStatus(userProfile.getStatus());
                    configUserStatus();
                    // The profile opens only after the status has loaded, so the banner is already
                    // current when the user comes back.
                    if (getIntent().getBooleanExtra("go_to_profile", false) && !hasGoneToProfile) {
                        Intent intent = new Intent(ProviderMainActivity.this, ProfileActivity.class);
                        startActivity(intent);
                        hasGoneToProfile = true;
                    }
                }
            }, new Action1<Throwable>() {
                // A failed fetch leaves the status, the banner and the go_to_profile navigation
                // unchanged until the next resume or tab change.
                @Override
                public void call(Throwable throwable) {
                }
            });
        }
    }
}
