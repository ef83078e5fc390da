/*
 * Shows a read-only profile. onViewCreated binds the header views and the child DynamicFragment.
 * onActivityCreated then calls showUserProfileData, which fills the header from the profile given
 * to setUserProfile and attaches a read-only presenter that groups the remaining fields into
 * sections. If no profile was set, the host activity is finished instead. showUserProfileData is
 * public and builds a new presenter on each call, so it can be run again to redraw after the
 * profile changes.
 */
package com.velvotia.partytap.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.presenter.ReadOnlyDynamicFieldsPresenter;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.view.VerificationBanner;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class ProfileFragment extends Fragment {

    protected CircleImageView profileImage;
    protected TextView nameTv;
    protected TextView companyTv;
    protected TextView addressLine1Tv;
    protected TextView addressLine2Tv;
    protected Button contactButton;
    protected VerificationBanner verificationBanner;
    protected DynamicFragment dynamicFragment;

    /**
     * Must be set before onActivityCreated; showUserProfileData reads it on every call.
     */
    private UserProfile userProfile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        verificationBanner = view.findViewById(R.id.verification_banner);
        profileImage = view.findViewById(R.id.profile_image_view);
        nameTv = view.findViewById(R.id.profile_name);
        companyTv = view.findViewById(R.id.profile_interpreting_name);
        addressLine1Tv = view.findViewById(R.id.profile_address_line1);
        addressLine2Tv = view.findViewById(R.id.profile_address_line2);
        contactButton = view.findViewById(R.id.profile_contact_button);

        // Child fragment from this fragment's layout; showUserProfileData attaches the presenter
        // to it.
        dynamicFragment = (DynamicFragment) getChildFragmentManager().findFragmentById(R.id.dynamic_fragment);
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showUserProfileData();
    }

    public void showUserProfileData() {
        if (userProfile != null) {

            Uri profileImageUri = userProfile.getProfileImageFile();
            if (profileImageUri != null) {
                if (userProfile.isLocalFile())
                    Picasso.get().load(new File(profileImageUri.getPath())).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(profileImage);
                else
                    Picasso.get().load(userProfile.getProfileImageUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(profileImage);
            }

            // First and last name joined by one space; for example, A and B give A B.
            nameTv.setText(userProfile.getFirstName() + " " + userProfile.getLastName());

            // For requesters the whole contact block is hidden, so company and address are filled
            // only for other users.
            if (userProfile.isRequester()) {
                getView().findViewById(R.id.profile_contact_info).setVisibility(View.GONE);
            } else {
                companyTv.setText(userProfile.getCompanyName());
                addressLine1Tv.setText(userProfile.getAddressLine1());
                addressLine2Tv.setText(userProfile.getAddressLine2());
            }

            verificationBanner.setUserProfile(userProfile);

            // getProfileInfo is not a field list, since the edit screen calls getAsDynamicFields
            // on it, so the RealmAttributes constructor is the one used here.
            ProfileDynamicPresenter presenter = new ProfileDynamicPresenter(userProfile.getProfileInfo());
            presenter.attachDynamicFragment(dynamicFragment);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Read-only counterpart of the edit screen's presenter, with its own rules for which fields
     * appear and where.
     */
    protected class ProfileDynamicPresenter extends ReadOnlyDynamicFieldsPresenter {

        public ProfileDynamicPresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields);
        }

        public ProfileDynamicPresenter(RealmAttributes realmAttributes) {
            super(realmAttributes);
        }

        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> outputGroups, List<DynamicField> fields) {
            DynamicWidgetGroup personalInfoGroup = new DynamicWidgetGroup("Personal Information");
            DynamicWidgetGroup professionalInfoGroup = new DynamicWidgetGroup("Professional Information");
            DynamicWidgetGroup paymentInfoGroup = new DynamicWidgetGroup("Payment Information");

            for (DynamicField f : fields) {
                if (f.getName().equals("first_name")
                        || f.getName().equals("profile_picture")
                        || f.getName().equals("last_name")
                        || f.getName().equals("address_line_1")
                        || f.getName().equals("pref_contact")
                        || f.getName().equals("password")
                        || f.getName().equals("zip_code")
                        || f.getName().equals("city")
                        || f.getName().equals("state")
                        || f.getName().equals("gender")
                        || f.getName().equals("address_line_2")
                        || f.getName().equals("date_of_birth")) {
                    // These fields are not listed in the read-only profile
                } else if (f.getName().equals("mobile_phone") || f.getName().equals("username")) {
                    personalInfoGroup.addDynamicWidget(createDynamicWidget(f, ProfileFragment.this.getContext()));
                } else if (f.getName().equals("dd_acct_type")
                        || f.getName().equals("dd_acct_number")
                        || f.getName().equals("dd_route_number")
                        || f.getName().equals("business_tax_id")) {
                    paymentInfoGroup.addDynamicWidget(createDynamicWidget(f, ProfileFragment.this.getContext()));
                } else {
                    professionalInfoGroup.addDynamicWidget(createDynamicWidget(f, ProfileFragment.this.getContext()));
                }
            }

            outputGroups.add(personalInfoGroup);
            if (professionalInfoGroup.getDynamicWidgets().size() > 0)
                outputGroups.add(professionalInfoGroup);
            if (paymentInfoGroup.getDynamicWidgets().size() != 0)
                outputGroups.add(paymentInfoGroup);
        }
    }
}
