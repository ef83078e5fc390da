/*
 * Hosts the requester's main screen. It has a navigation drawer whose eight rows swap fragments
 * into the mainContent container, a toolbar tied to the drawer through ActionBarDrawerToggle, and
 * a profile header filled from a server call. selectItemFromDrawer is the single path for
 * navigation: it resets the bucket widget and the edit-profile flags, picks the fragment by row
 * position, and invalidates the options menu so onCreateOptionsMenu can show or hide the edit item
 * from those flags. The staff selection page reports counts back through the BucketWidgetCallback
 * methods, and the LOGOUT row signs out and restarts at StaffSelectionActivity.
 */
package com.velvotia.partytap.requester.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ProfileActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.fragment.EditProfileFragment;
import com.velvotia.partytap.fragment.ProfileFragment;
import com.velvotia.partytap.fragment.TermsAndConditionsFragment;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.requester.fragment.RequesterCancellationPolicy;
import com.velvotia.partytap.requester.fragment.RequesterContactUsFragment;
import com.velvotia.partytap.requester.fragment.RequesterHowItWorksFragment;
import com.velvotia.partytap.requester.fragment.RequesterMyBookingsFragment;
import com.velvotia.partytap.requester.fragment.StaffSelectionFragment;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.BucketWidget;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RequesterMainActivity extends AppCompatActivity implements BucketWidget.BucketWidgetCallback {
    private static String TAG = "RequesterMainActivity";
    /**
     * Each index in this array is also the drawer position that selectItemFromDrawer switches on,
     * so reordering titles here without reordering the cases there opens the wrong page.
     */
    private static String[] MENU_TITLES = {
            "HOME",
            "MY BOOKINGS",
            "MY PROFILE",
            "CANCELLATION POLICY",
            "HOW IT WORKS",
            "TERMS AND CONDITIONS",
            "CONTACT US",
            "LOGOUT",
    };

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_logo)
    ImageView toolbarLogo;
    @BindView(R.id.bucket_widget)
    BucketWidget bucketWidget;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    /**
     * Filled in onCreate from MENU_TITLES and handed by reference to DrawerListAdapter, which
     * reads titles and icons from it. selectItemFromDrawer also reads it for the toolbar title.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    RelativeLayout mDrawerPane;

    /*drawer pane*/
    private ActionBarDrawerToggle mDrawerToggle;

    /*profile*/
    @BindView(R.id.avatar) ImageView profileImage;
    private TextView nameText;
    private TextView emailText;
    private ImageView editProfileBg;
    /**
     * Kept once created, so the MY PROFILE row reuses the same fragment; every other row builds a
     * new fragment on each visit.
     */
    private ProfileFragment profileFragment = null;
    private EditProfileFragment editProfileFragment = null;
    /**
     * Stays null until the callback in getProfileInfo runs.
     */
    private UserProfile userProfile;
    /**
     * Both flags drive the edit menu item in onCreateOptionsMenu. selectItemFromDrawer clears them
     * on every navigation and sets isEditProfileVisible only for MY PROFILE.
     */
    boolean isEditing = false;
    boolean isEditProfileVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requester_main);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);

        mNavItems.add(new NavItem(MENU_TITLES[0], R.drawable.home));
        mNavItems.add(new NavItem(MENU_TITLES[1], R.drawable.a02mybookingsmenu));
        mNavItems.add(new NavItem(MENU_TITLES[2], R.drawable.a03myprofilemenu));
        mNavItems.add(new NavItem(MENU_TITLES[3], R.drawable.cancellationmenu));
        mNavItems.add(new NavItem(MENU_TITLES[4], R.drawable.a05howitworksmenu));
        mNavItems.add(new NavItem(MENU_TITLES[5], R.drawable.termsmenu));
        mNavItems.add(new NavItem(MENU_TITLES[6], R.drawable.a06contactmenu));
        mNavItems.add(new NavItem(MENU_TITLES[7], R.drawable.a07logoutmenu));

        editProfileBg = (ImageView) findViewById(R.id.edit_bg);
        editProfileBg.setVisibility(View.GONE);

        // These header views are found by hand, not through ButterKnife, and stay empty until
        // getProfileInfo fills them.
        nameText = (TextView) findViewById(R.id.name);
        emailText = (TextView) findViewById(R.id.email);

        nameText.setText("");
        emailText.setText("");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        // The position, not the adapter's item id (always 0), selects the page.
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            selectItemFromDrawer(position);
        });

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);

        // Create a ActionBarDrawerToggle with Toolbar
        mDrawerToggle = new ActionBarDrawerToggle(
                RequesterMainActivity.this,  mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close){

            // Redrawing the options menu on open and on close reruns onCreateOptionsMenu, so the
            // edit item follows the current flags.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.d(TAG, "onDrawerClosed: " + getTitle());
                invalidateOptionsMenu();
            }
        };
        // Registering the toggle lets it track the drawer's open or closed state, which syncState
        // and onOptionsItemSelected rely on.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        /*init to the staff selection screen*/
        selectItemFromDrawer(0);
        // Runs after the first page is chosen. RequestFlowManager is reached through its shared
        // getInstance, so later readers of that instance see the authentication type set here.
        initRequestFlowManager();

        getProfileInfo();
    }

    private void initRequestFlowManager() {
        RequestFlowManager.getInstance().setAuthenticated(RequestFlowManager.TYPE_NEW_REGISTERED);
    }

    private void getProfileInfo() {
        // The profile request starts after the HOME page is already shown, so the drawer header
        // stays blank until it returns. On failure only a debug log line is written and the header
        // stays empty.
        Server.getInstance().getProfileInfo(-1, -1).subscribe(profile -> {
            this.userProfile = profile;
            Picasso.get().load(userProfile.getProfileImageUrl()).into(profileImage);
            // The name shows first and last name separated by one space, and the second line shows
            // the user name field.
            nameText.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
            emailText.setText(userProfile.getUserName());
        }, throwable -> {
            Log.d("", throwable.toString());
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called whenever we call invalidateOptionsMenu()
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        MenuItem editMenuItem = menu.findItem(R.id.edit_profile);
        // The listener is attached on every rebuild, because the menu is inflated anew each time.
        editMenuItem.setOnMenuItemClickListener((mi) -> {
            showEditProfile();
            return true;
        });

        // The item is visible only while MY PROFILE is showing and not in editing mode. For
        // example, after row 2 is selected isEditProfileVisible is true and isEditing is false, so
        // the item appears; any other row hides it.
        if(isEditProfileVisible) {
            if (isEditing)
                editMenuItem.setVisible(false);
            else
                editMenuItem.setVisible(true);
        } else {
            editMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button tap first, opening or closing the drawer, before any
        // other handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    private void startProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    private void selectItemFromDrawer(int position) {
        // Cleared on every drawer selection, even when HOME is reselected, so the process manager
        // starts empty whenever a page opens.
        RequestProcessManager.getInstance().clear();
        //get rid of bucket
        bucketWidget.setVisibility(View.GONE);
        // The counter is hidden as well. Only the HOME case below makes the widget visible again,
        // and the counter comes back only through showBucketWidget.
        bucketWidget.setCounterVisibility(false);

        isEditProfileVisible = false;
        isEditing = false;

        // A position with no case keeps this plain Fragment, so it shows an empty content area
        // instead of failing.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                // The staff page gets this activity through attachScreen, and the activity
                // implements BucketWidgetCallback.
                fragment = new StaffSelectionFragment();
                ((StaffSelectionFragment) fragment).attachScreen(this);
                bucketWidget.setVisibility(View.VISIBLE);
                break;
            case 1:
                fragment = new RequesterMyBookingsFragment();
                break;
            case 2:
                isEditProfileVisible = true;
                if (profileFragment == null)
                    profileFragment = new ProfileFragment();
                // userProfile is still null if the profile request has not finished, so opening
                // this row that early passes null to setUserProfile.
                fragment = profileFragment;
                ((ProfileFragment) fragment).setUserProfile(userProfile);
                break;
            case 3:
                fragment = new RequesterCancellationPolicy();
                break;
            case 4:
                fragment = new RequesterHowItWorksFragment();
                break;
            case 5:
                fragment = new TermsAndConditionsFragment();
                break;
            case 6:
                fragment = new RequesterContactUsFragment();
                break;
            case 7:
                // Auto-login is turned off before signing out. The task flags below then drop
                // every activity beneath StaffSelectionActivity, so Back cannot reach this
                // signed-in screen.
                Util.setAutoLogin(false);
                PartyTapApplication.getUserManager().signOut();

                Intent intent = new Intent(this, StaffSelectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }

        // replace removes whatever fragment held mainContent and adds the new one; commit
        // schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();

        mDrawerList.setItemChecked(position, true);
        // HOME shows the logo with an empty title, and every other row shows its own title; for
        // example, position 3 sets CANCELLATION POLICY.
        if (position == 0) {
            setTitle("");
            toolbarLogo.setVisibility(View.VISIBLE);
        } else {
            setTitle(mNavItems.get(position).mTitle);
            toolbarLogo.setVisibility(View.GONE);
        }
        // Closing the drawer and rebuilding the menu also run when this is called from onCreate,
        // where the drawer is already shut.
        mDrawerLayout.closeDrawer(mDrawerPane);
        invalidateOptionsMenu();
    }

    /**
     * Starts ProfileActivity with both the edit and instant_edit extras set to true. The edit menu
     * item built in onCreateOptionsMenu calls this.
     */
    private void showEditProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("instant_edit", true);
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    @Override
    public void setBucketCounter(int count) {
        // Passes the count straight to the widget; whether the counter shows is controlled
        // separately by showBucketWidget.
        bucketWidget.setCounter(count);
    }

    @Override
    public void showBucketWidget(boolean show) {
        bucketWidget.setCounterVisibility(show);
    }

    /**
     * One drawer row, holding its title text and its icon drawable resource id.
     */
    class NavItem {
        String mTitle;
        int mIcon;

        public NavItem(String title, int icon) {
            mTitle = title;
            mIcon = icon;
        }
    }

    /**
     * Adapts mNavItems to drawer rows. It holds the same list object the activity filled in
     * onCreate, so the row count equals the number of items added there.
     */
    class DrawerListAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<NavItem> mNavItems;

        public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
            mContext = context;
            mNavItems = navItems;
        }

        @Override
        public int getCount() {
            return mNavItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mNavItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks are routed by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;

            // A recycled row is reused and only has its text and icon reset; otherwise a new row
            // is inflated from drawer_item.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate a new view
                view = inflater.inflate(R.layout.drawer_item, null);

            } else {
                view = convertView;
            }
            // Setup
            TextView titleView = (TextView) view.findViewById(R.id.title);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return view;
        }

    }

}
