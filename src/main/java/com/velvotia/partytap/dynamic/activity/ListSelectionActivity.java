/*
 * Hosts the list selection fragment from its layout and sends back presses to the fragment's
 * setResultAndFinish, so going back sets a result rather than only closing. The cast expects a
 * ListSelectionFragment under that id.
 */
package com.velvotia.partytap.dynamic.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.fragment.ListSelectionFragment;

public class ListSelectionActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_selection);
    }

    @Override
    public void onBackPressed()
    {
        ((ListSelectionFragment)getSupportFragmentManager().findFragmentById(R.id.list_selection_fragment)).setResultAndFinish();
    }
}
