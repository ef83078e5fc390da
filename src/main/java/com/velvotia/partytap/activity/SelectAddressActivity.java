/*
 * Runs the request flow's address page as a screen of its own. On first creation it adds
 * SelectAddressFragment full screen, with this activity as its next-click callback; on recreation
 * the fragment manager restores the existing fragment instead of adding another. When the fragment
 * reports its attribute, the location goes back with the caller's attribute_id and the screen
 * finishes with RESULT_OK.
 */
package com.velvotia.partytap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;
import com.velvotia.partytap.requester.staffselection.fragment.SelectAddressFragment;

/**
 * Picks an address for a location field (request code 11): the request flow's address page on its
 * own. Gets "attribute_id" and "selected_location" (a location id); returns "attribute_id" and
 * the chosen VelvotiaLocation under "location".
 */
public class SelectAddressActivity extends AppCompatActivity implements ViewPagerNextClickedCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SelectAddressFragment fragment = new SelectAddressFragment();
            fragment.attachScreen(this);
            Bundle arguments = new Bundle();
            // A fresh location attribute; the caller's only input is the selected location id, or
            // -1 when none was sent.
            arguments.putSerializable("attribute", new VelvotiaLocationAttribute());
            arguments.putInt("selected_location", getIntent().getIntExtra("selected_location", -1));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onNextClicked(Attribute attribute) {
        Intent result = new Intent();
        result.putExtra("attribute_id", getIntent().getIntExtra("attribute_id", -1));
        // The cast assumes the fragment hands back a VelvotiaLocationAttribute; casting to
        // Parcelable picks the Parcelable overload of putExtra.
        result.putExtra("location", (Parcelable) ((VelvotiaLocationAttribute) attribute).getVelvotiaLocation());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The other callbacks of the interface are unused by this single-page screen and do nothing.
     */
    @Override
    public void onNextClicked() {
    }

    @Override
    public void onTimeDurationNextClicked(Attribute duration, Attribute time) {
    }
}
