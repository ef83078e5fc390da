/*
 * Lets the user edit their profile and payment details. onViewCreated wires the photo, save,
 * payment and test-mode buttons. onActivityCreated loads the current photo and hands the profile's
 * dynamic fields to the inner EditProfilePresenter, which groups them into widgets shown in a
 * child DynamicFragment. setUserProfile must be called before onActivityCreated runs; otherwise
 * the fragment shows a toast and finishes its activity. Picked photos are stored on the presenter,
 * and saveEdits combines them with the changed fields into a ProfileUpdate, sends it through
 * Server and passes the edited fields to ProfileActivity.
 */
package com.velvotia.partytap.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ChooseProfilePhotoActivity;
import com.velvotia.partytap.activity.ProfileActivity;
import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.ImageDynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.ProfileUpdate;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.dialog.DialogFactory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class EditProfileFragment extends Fragment {

    /**
     * Request code for ChooseProfilePhotoActivity; onActivityResult matches it to store the
     * returned image Uri on the presenter as well as showing it.
     */
    private static final int CHOOSE_PROFILE_PHOTO_REQUEST = 699;
    /**
     * Public, unlike the profile photo code; a result carrying it only refreshes the preview image
     * and changes no field.
     */
    public static final int CHOOSE_SAMPLE_PHOTO_REQUEST = 799;

    private Button saveChangesButton;
    private Button creditCardButton;
    private Button testModeButton;
    private ImageView profileImageView;
    /**
     * Set through setUserProfile; onActivityCreated closes the screen if it is still null there,
     * and getNewUsername compares against its stored user name.
     */
    private UserProfile userProfile;

    /**
     * Taken from the profile in onActivityCreated; setProfilePicture searches this list for the
     * profile_picture entry.
     */
    private List<DynamicField> dynamicFields;
    /**
     * Built only when a profile is present, and onActivityResult and saveEdits call it directly,
     * so both rely on onActivityCreated having already run with a profile.
     */
    private EditProfilePresenter presenter;

    /**
     * Child fragment from this fragment's layout; it hosts the presenter's widgets and is handed
     * every activity result this fragment receives.
     */
    private DynamicFragment dynamicFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        creditCardButton = view.findViewById(R.id.credit_card_button);
        // The payment button is only for requesters; other users never see it, and the test-mode
        // button below uses the reverse rule.
        if(!PartyTapApplication.getUserManager().isRequester()) {
            creditCardButton.setVisibility(View.GONE);
        } else {
            creditCardButton.setOnClickListener(v -> startPaymentInfoActivity());
        }

        profileImageView = view.findViewById(R.id.profile_image_view);
        // The chosen image comes back in onActivityResult under CHOOSE_PROFILE_PHOTO_REQUEST.
        profileImageView.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), ChooseProfilePhotoActivity.class), CHOOSE_PROFILE_PHOTO_REQUEST));

        saveChangesButton = view.findViewById(R.id.profile_save_edits);
        saveChangesButton.setOnClickListener(v -> saveEdits());

        testModeButton = view.findViewById(R.id.test_mode_button);
        if (PartyTapApplication.getUserManager().isRequester()) {
            testModeButton.setVisibility(View.GONE);
        } else {
            setupTestModeButton();
        }
    }

    /**
     * Offers to switch the server between test and production mode. The label and dialog title use
     * the prod string while test mode is on and the dev string otherwise. Confirming first logs
     * the user out on the current server, and only on success flips the flag, signs out locally,
     * turns off auto-login and restarts at SplashActivity. A logout error shows a dialog and
     * leaves the mode unchanged.
     */
    private void setupTestModeButton() {
        // Read once; the click handlers keep this value, so the button only reflects a change
        // after the screen is rebuilt, which the restart below causes.
        boolean testMode = Server.isTestMode(getContext());

        testModeButton.setText(getText(testMode ? R.string.test_mode_prod : R.string.test_mode_dev));
        testModeButton.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.test_mode_message, getString(testMode ? R.string.test_mode_prod : R.string.test_mode_dev)));
            builder.setPositiveButton("YES", (dialog, which) -> {
                dialog.dismiss();
                Server.getInstance().logout(PartyTapApplication.getUserManager().getUserId())
                        .subscribe(new Action1<VelvotiaBaseResponse>() {
                            @Override
                            public void call(VelvotiaBaseResponse velvotiaBaseResponse) {
                                // Flipped only after the server logout succeeded, so the next
                                // login after the restart goes to the other mode.
                                Server.setTestMode(getContext(), !testMode);

                                PartyTapApplication.getUserManager().signOut();
                                Util.setAutoLogin(false);

                                // Start over from Splash Activity
                                Intent intent = new Intent(getActivity(), SplashActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so back navigation cannot return to the signed-out
                                // session.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }, throwable -> DialogFactory.createTitleMessageDialog(getContext(), "Error", throwable.getMessage()).show());
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TypedArray themeColors = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        themeColors.recycle();

        getView().setBackgroundColor(getResources().getColor(R.color.colorPrimaryTransparent));

        // Looked up in the child fragment manager; the presenter attached below fills this
        // fragment with widgets.
        dynamicFragment = (DynamicFragment) getChildFragmentManager().findFragmentById(R.id.dynamic_fragment);

        // Without a profile there is nothing to edit, so the user is told and the activity is
        // closed.
        if (userProfile != null) {
            Uri profileImageUri = userProfile.getProfileImageFile();
            if (profileImageUri != null) {
                // The Uri only decides whether a photo is loaded; local files are read from the
                // Uri's path, remote ones from the profile's image URL.
                if (userProfile.isLocalFile())
                    Picasso.get().load(new File(profileImageUri.getPath())).into(profileImageView);
                else
                    Picasso.get().load(userProfile.getProfileImageUrl()).into(profileImageView);
            }

            dynamicFields = userProfile.getProfileInfo().getAsDynamicFields();
            // The presenter's widgets, grouped by sortAndCreateWidgets below, are shown in the
            // attached child fragment.
            presenter = new EditProfilePresenter(dynamicFields);
            presenter.attachDynamicFragment(dynamicFragment);
        } else {
            Toast.makeText(getContext(), "Could not edit profile this time. Please try again later.", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        dynamicFragment.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHOOSE_PROFILE_PHOTO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Uri profilePictureUri = data.getData();
                // The Uri goes to the presenter so the next save includes it, and to the preview
                // straight away.
                presenter.setProfilePicture(profilePictureUri);
                Picasso.get().load(profilePictureUri).into(profileImageView);
            }
        }

        if (requestCode == CHOOSE_SAMPLE_PHOTO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the preview changes; this Uri is not stored in any field and is not sent by
                // saveEdits.
                Uri interpreterSample = data.getData();
                Picasso.get().load(interpreterSample).into(profileImageView);
            }
        }

        // Braintree Payment Info
        if (requestCode == 841) {
            // 841 is the code startPaymentInfoActivity uses for the Braintree drop-in.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A missing result or payment method makes these calls throw
                    // NullPointerException, which the catch below turns into a toast.
                    DropInResult dropInResult = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                    String nonce = dropInResult.getPaymentMethodNonce().getNonce();

                    final ProfileUpdate profileChanges = new ProfileUpdate();
                    // Only the nonce is set on this update; no edited fields travel with it.
                    profileChanges.nonce = nonce;

                    Server.getInstance().setProfileInfo(profileChanges)
                            .subscribe(velvotiaBaseResponse -> {

                                // A failed save and a rejected nonce are checked separately, so
                                // one response can produce both messages.
                                if (!velvotiaBaseResponse.isSuccess()) {
                                    DialogFactory.createTitleMessageDialog(getActivity(), "Error", velvotiaBaseResponse.getMessage());
                                }

                                // If Braintree nonce didn't verify let the user know
                                if (!velvotiaBaseResponse.isBraintreeSuccess()) {

                                    // The same rejection is worded as a card problem for
                                    // requesters and as financial information for other users.
                                    if (PartyTapApplication.getUserManager().isRequester())
                                        DialogFactory.createPushDialog(getContext(), "Invalid Credit Card", velvotiaBaseResponse.getBraintreeMessage(), null);
                                    else
                                        DialogFactory.createPushDialog(getContext(), "Invalid Financial Information", velvotiaBaseResponse.getBraintreeMessage(), null);

                                }
                            }, throwable -> {
                                // A failed upload of the nonce only shows a toast and is logged;
                                // nothing is retried.
                                Toast.makeText(getContext(), "Braintree error.", Toast.LENGTH_SHORT).show();
                                Log.e("Braintree error", throwable.getMessage());
                                throwable.printStackTrace();
                            });


                } catch (NullPointerException e) {
                    Toast.makeText(getContext(), "Credit Card error.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Editable presenter over the profile's fields. Besides grouping the widgets, it keeps the
     * picture field that saveEdits adds to the update.
     */
    private class EditProfilePresenter extends DynamicFieldsPresenter {

        /**
         * Stays null until a photo is picked, so a save only sends a picture after a pick on this
         * screen.
         */
        private ImageDynamicField profilePictureField;

        public EditProfilePresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields, true);
        }

        /**
         * Searches the fragment's field list. If no field is named profile_picture, nothing is
         * stored and the pick is only previewed. If several are, the last one wins. The match must
         * be an ImageDynamicField, or the cast throws ClassCastException.
         */
        public void setProfilePicture(Uri profilePic) {
            for (DynamicField f : EditProfileFragment.this.dynamicFields) {
                if (f.getName().equals("profile_picture")) {
                    profilePictureField = (ImageDynamicField) f;
                    profilePictureField.setImagePath(profilePic);
                }
            }
        }

        public ImageDynamicField getProfilePictureField() {
            return profilePictureField;
        }

        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> outputGroups, List<DynamicField> fields) {
            DynamicWidgetGroup personalInfoGroup = new DynamicWidgetGroup("Personal Information");
            DynamicWidgetGroup professionalInfoGroup = new DynamicWidgetGroup("Professional Information");
            DynamicWidgetGroup paymentInfoGroup = new DynamicWidgetGroup("Payment Information");

            for (DynamicField f : fields) {
                if (f.getName().equals("first_name")
                        || f.getName().equals("last_name")
                        || f.getName().equals("address_line_1")
                        || f.getName().equals("pref_contact")
                        || f.getName().equals("password")
                        || f.getName().equals("zip_code")
                        || f.getName().equals("city")
                        || f.getName().equals("law_school")
                        || f.getName().equals("state")
                        || f.getName().equals("gender")
                        || f.getName().equals("address_line_2")) {
                    personalInfoGroup.addDynamicWidget(createDynamicWidget(f, EditProfileFragment.this.getContext()));
                } else if (f.getName().equals("mobile_phone") || f.getName().equals("username")) {
                    personalInfoGroup.addDynamicWidget(createDynamicWidget(f, EditProfileFragment.this.getContext()));
                } else if (f.getName().equals("dd_acct_type")
                        || f.getName().equals("dd_acct_number")
                        || f.getName().equals("dd_route_number")
                        || f.getName().equals("date_of_birth")
                        || f.getName().equals("tax_id")) {
                    paymentInfoGroup.addDynamicWidget(createDynamicWidget(f, EditProfileFragment.this.getContext()));
                } else {
                    // profile_picture gets no widget because the header image view and
                    // setProfilePicture handle it.
                    if(!f.getName().equals("profile_picture"))
                        professionalInfoGroup.addDynamicWidget(createDynamicWidget(f, EditProfileFragment.this.getContext()));
                }
            }

            outputGroups.add(personalInfoGroup);
            if (professionalInfoGroup.getDynamicWidgets().size() != 0)
                outputGroups.add(professionalInfoGroup);
            if (paymentInfoGroup.getDynamicWidgets().size() != 0)
                outputGroups.add(paymentInfoGroup);
        }

    }

    private void startPaymentInfoActivity() {
        // The drop-in is started from the activity, not this fragment, so its result is delivered
        // to the activity's onActivityResult under code 841.
        PartyTapApplication ptApp = (PartyTapApplication) getActivity().getApplication();
        UserManager userManager = PartyTapApplication.getUserManager();

        // The client token comes from UserManager; on success the drop-in returns the nonce that
        // onActivityResult sends to the server.
        DropInRequest dropInRequest = new DropInRequest().clientToken(userManager.getBraintreeToken());
        getActivity().startActivityForResult(dropInRequest.getIntent(getActivity()), 841);
    }

    /**
     * Builds a ProfileUpdate from the presenter's changed fields and sends it. The outer
     * Observable has no scheduler, so the update is assembled synchronously on the calling thread
     * before the server call starts. On both success and error, ProfileActivity.updateProfileInfo
     * receives the edited fields.
     */
    private void saveEdits() {

        final ImageDynamicField newPic = presenter.getProfilePictureField();

        if(newPic != null)
            ((ProfileActivity)getActivity()).showLoading();

        Observable.create(new Observable.OnSubscribe<ProfileUpdate>() {
            @Override
            public void call(Subscriber<? super ProfileUpdate> subscriber) {
                // The returned list is appended to, so it must be mutable; the picture is added
                // here because profile_picture has no widget of its own.
                List<DynamicField> editedFields = presenter.getResolvedChangedFields();
                if(newPic != null)
                    editedFields.add(newPic);
                // Username and password also travel as their own properties, each null when not
                // changed.
                String newUsername = getNewUsername(editedFields);
                String newPassword = getNewPassword(editedFields);

                ProfileUpdate profileChanges = new ProfileUpdate();
                profileChanges.newUsername = newUsername;
                profileChanges.newPassword = newPassword;
                profileChanges.resolvedDynamicFields = editedFields;

                subscriber.onNext(profileChanges);
                subscriber.onCompleted();
            }
        }).subscribe(new Action1<ProfileUpdate>() {
            @Override
            public void call(final ProfileUpdate profileChanges) {
                Log.d("Profile Info Update: ", profileChanges.toString());

                Server.getInstance().setProfileInfo(profileChanges)
                        .subscribe(new Action1<VelvotiaBaseResponse>() {
                            @Override
                            public void call(VelvotiaBaseResponse velvotiaBaseResponse) {

                                if (!velvotiaBaseResponse.isSuccess()) {
                                    DialogFactory.createPushDialog(getContext(), "Error while saving", velvotiaBaseResponse.getMessage(), null);
                                }

                                // If Braintree nonce didn't verify let the user know
                                if (!velvotiaBaseResponse.isBraintreeSuccess()) {
                                    // The server's Braintree message is inserted into the
                                    // braintree_error_msg string.
                                    String paymentMessage =  getContext().getString(R.string.braintree_error_msg ,velvotiaBaseResponse.getBraintreeMessage());
                                    DialogFactory.createPushDialog(getActivity(), "Warning", paymentMessage, null);

                                    // The flag in Config lets a later save with a verified payment
                                    // clear it and congratulate the user once.
                                    Config.setBraintreeErrorForUser();
                                } else if (Config.isBraintreeErrorForUser()) {
                                    Config.clearBraintreeError();
                                    DialogFactory.createPushDialog(getActivity(), "Congratulations", "You have fixed the issue", null);
                                }

                                ((ProfileActivity)getActivity()).updateProfileInfo(profileChanges.resolvedDynamicFields);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                DialogFactory.createPushDialog(getContext(), "Error while saving", throwable.getMessage(), null);
                                ((ProfileActivity)getActivity()).updateProfileInfo(profileChanges.resolvedDynamicFields);
                            }
                        });
            }
        });
    }

    /**
     * Returns the username text only when it differs from the stored one. For example, stored a
     * with field a gives null, and field b gives b. Only the first username field is looked at,
     * and it must be a TextDynamicField. The stored name must not be null, since equals is called
     * on it.
     */
    private String getNewUsername(List<DynamicField> fields) {
        for (DynamicField field : fields) {
            if (field.getName().equals("username")) {
                // If the field's old value is not the new value, then it was changed
                String oldValue = userProfile.getUserName();
                String newValue = ((TextDynamicField) field).getText();
                if (!oldValue.equals(newValue)) {
                    return newValue;
                }
                break;
            }
        }
        return null;
    }

    /**
     * An empty password field means no change and gives null. Any non-empty text is returned as
     * the new password with no comparison to the old one. The field must be a TextDynamicField.
     */
    private String getNewPassword(List<DynamicField> fields) {
        for (DynamicField field : fields) {
            if (field.getName().equals("password")) {
                String newValue = ((TextDynamicField) field).getText();
                if (!newValue.isEmpty()) {
                    return newValue;
                }
                break;
            }
        }
        return null;
    }

}
