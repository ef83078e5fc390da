/*
 * Sets the terms screen's toolbar title and shows an up arrow in it; pressing that arrow finishes
 * the activity.
 */
package com.velvotia.partytap.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvotia.partytap.R;

/**
 * Hosts TermsAndConditionsFragment, which shows the terms that Config keeps, under a toolbar.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Terms and Conditions");
        setSupportActionBar(toolbar);
        // The toolbar was made the action bar just above; the up arrow enabled here reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just closes this screen; the superclass still gets every item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
