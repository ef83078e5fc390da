package com.velvotia.partytap.requester.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dialog.LoginDialogFragment;
import com.velvotia.partytap.requester.fragment.StaffSelectionFragment;

/**
 * The staff grid on its own: the guest home, where the entry dialog opens over it, and the start
 * of a new booking or of a party's edit ("is_edit", "request_id").
 */
public class StaffSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            StaffSelectionFragment fragment = new StaffSelectionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            if (!PartyTapApplication.getUserManager().isLoggedIn()) {
                LoginDialogFragment.newInstance().show(getSupportFragmentManager(), "login");
            }
        }
    }
}
