package com.velvotia.partytap.activity;

import com.velvotia.partytap.dynamic.activity.ChooseImageActivity;

/**
 * Picks the profile photo: the same take-or-pick flow as ChooseImageActivity, whose result carries
 * the photo's Uri as its data.
 */
public class ChooseProfilePhotoActivity extends ChooseImageActivity {
}
