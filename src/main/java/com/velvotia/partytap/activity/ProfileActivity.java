/*
 * Shows a user's profile fetched from the server and switches between a read-only view and an edit
 * screen in the profile_content container. onCreate shows a loading placeholder, reads the user
 * and request ids from the Intent and requests the profile. On success, showProfile puts up the
 * read-only fragment and then either the toolbar's edit button or, when editing is flagged, the
 * edit screen through showEditProfile. updateProfileInfo applies edited fields locally, fetches
 * the profile again and redraws it. Any failed fetch replaces the content with an error fragment.
 */
package com.velvotia.partytap.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.fragment.EditProfileFragment;
import com.velvotia.partytap.fragment.ErrorFragment;
import com.velvotia.partytap.fragment.LoadingFragment;
import com.velvotia.partytap.fragment.ProfileFragment;
import com.velvotia.partytap.model.user.UserProfile;

import java.util.List;

import rx.functions.Action1;

public class ProfileActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private ProfileFragment profileFragment;
    private EditProfileFragment editProfileFragment;
    private ImageView editProfileBg;

    /**
     * Holds the latest profile from the server, and both fragments are given this object. It stays
     * null until the first fetch succeeds.
     */
    private UserProfile userProfile;

    int userId;
    int requestId;
    private boolean instantEdit = false;

    /**
     * Set by showEditProfile and cleared only by a successful re-fetch in updateProfileInfo. While
     * it is true, showProfile goes on to the edit screen instead of offering the edit button.
     */
    private boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editProfileBg = (ImageView)findViewById(R.id.edit_bg);
        editProfileBg.setVisibility(View.GONE);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.back);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitle("Profile");

        getSupportFragmentManager().beginTransaction().replace(R.id.profile_content, new LoadingFragment()).commit();

        // Both ids default to -1 when the Intent lacks them. They are reused unchanged for the
        // re-fetch in updateProfileInfo.
        userId = getIntent().getIntExtra("user_id", -1);
        requestId = getIntent().getIntExtra("request_id", -1);
        // With edit set, every showProfile() call goes straight on to the edit screen.
        instantEdit = getIntent().getBooleanExtra("edit", false);
        Server.getInstance().getProfileInfo(userId, requestId).subscribe(new Action1<UserProfile>() {
            @Override
            public void call(UserProfile userInfo) {
                userProfile = userInfo;
                showProfile();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // commitAllowingStateLoss lets the swap run even when the response arrives after
                // the activity's state has been saved, where a plain commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.profile_content, new ErrorFragment()).commitAllowingStateLoss();
            }
        });
    }

    private void inflateEditMenuButton() {
        // Adds the edit item to the toolbar menu. showProfile has just cleared that menu, so the
        // item is not added twice.
        toolbar.inflateMenu(R.menu.edit_profile_menu);
        MenuItem item = toolbar.getMenu().findItem(R.id.edit_profile);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showEditProfile();
                return true;
            }
        });
        item.setVisible(true);
    }

    private void showProfile(){
    	// Clearing first removes the edit item left from an earlier showing, since
    	// inflateEditMenuButton adds a fresh one each time.
    	toolbar.getMenu().clear();
        toolbar.setTitle("Profile");
        toolbar.setTitleTextColor(getResources().getColor(R.color.bt_black));
        editProfileBg.setVisibility(View.GONE);
        profileFragment = new ProfileFragment();
        profileFragment.setUserProfile(userProfile);
        // replace removes every fragment currently in profile_content, including an edit fragment
        // added by showEditProfile, before adding the new profile fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_content, profileFragment).commitAllowingStateLoss();
        if (!instantEdit && !isEditing) {
            inflateEditMenuButton();
        }else{
        	showEditProfile();
        }
    }

    private void showEditProfile(){
        isEditing = true;
        toolbar.setTitle("Edit Profile");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        editProfileBg.setVisibility(View.VISIBLE);
        // The read-only fragment is removed in its own transaction. The edit fragment is then
        // added rather than swapped in, and that addition is recorded on the back stack under
        // "edit_fragment".
        if(profileFragment != null)
            getSupportFragmentManager().beginTransaction().remove(profileFragment).commitAllowingStateLoss();
        editProfileFragment = new EditProfileFragment();
        editProfileFragment.setUserProfile(userProfile);
        getSupportFragmentManager().beginTransaction().add(R.id.profile_content, editProfileFragment)
                .addToBackStack("edit_fragment").commitAllowingStateLoss();
    	// Clearing the menu hides the edit button while editing.
    	toolbar.getMenu().clear();
        MenuItem item = toolbar.getMenu().findItem(R.id.edit_profile);
        if(item != null)
            item.setVisible(false);
    }

    public void updateProfileInfo(List<DynamicField> fields){
        // Changed fields are applied to the local profile first. The whole profile is then fetched
        // again and replaces it, so the view shows what the server returns.
        userProfile.getProfileInfo().update(fields);
        Server.getInstance().getProfileInfo(userId, requestId).subscribe(new Action1<UserProfile>() {
            @Override
            public void call(UserProfile userInfo) {
                userProfile = userInfo;
                // Clearing isEditing before showProfile makes it show the read-only view with the
                // edit button, unless instantEdit is set.
                isEditing = false;
                showProfile();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getSupportFragmentManager().beginTransaction().replace(R.id.profile_content, new ErrorFragment()).commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this activity are forwarded to the edit fragment, if one has been
        // created, so it can handle them.
        if (editProfileFragment != null)
            editProfileFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void showLoading() {
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_content, new LoadingFragment()).commitAllowingStateLoss();
    }

    private void onBack() {
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // Back always closes the activity and does not pop the "edit_fragment" back stack entry,
        // so pressing back on the edit screen leaves the whole profile screen.
        onBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
            	// The toolbar's up arrow behaves the same as back. super is still called and its
            	// result returned.
            	onBack();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
