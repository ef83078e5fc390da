/*
 * Collects personal details for account creation: name, phone, email, password and confirmation, a
 * profile photo picked in ChooseProfilePhotoActivity, and an address entered in a child
 * AutoCompleteAddressFragment. The next button runs fieldsAreFilled and then validData, and only
 * when both pass does it call the listener stored by setNextStepOnClickListener. onActivityCreated
 * creates the RegPersonalInfo that onActivityResult fills with the photo URI. getPersonalInfo
 * later copies the trimmed text into that same object and lets the address fragment add the
 * address.
 */
package com.velvotia.partytap.provider.registration.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ChooseProfilePhotoActivity;
import com.velvotia.partytap.activity.PlaceSearchActivity;
import com.velvotia.partytap.fragment.AutoCompleteAddressFragment;
import com.velvotia.partytap.provider.model.RegPersonalInfo;
import com.squareup.picasso.Picasso;

public class RegisterPersonalFragment extends Fragment {

    /**
     * Identifies the photo picker's result in onActivityResult; it must differ from
     * PlaceSearchActivity.PLACE_SEARCH_REQUEST_CODE or a result would be routed to both handlers.
     */
    public static final int CHOOSE_PROFILE_PHOTO_REQUEST = 13;

    private ImageView profileImageView;

    private EditText firstName;
    private EditText lastName;
    private EditText cellPhone;
    private EditText email;
    private EditText password;
    private EditText confirmPassword;

    private TextView emailNote;

    private AutoCompleteAddressFragment addressFragment;

    private Button nextStepButton;
    private View.OnClickListener nextStepOnClickListener;

    /**
     * Created in onActivityCreated; it holds the photo URI as soon as one is picked, but text
     * fields are copied in only by getPersonalInfo.
     */
    private RegPersonalInfo personalInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_personal, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Create Account");
        toolbar.setNavigationIcon(R.drawable.back);
        // Back finishes the whole host activity rather than popping a back stack entry.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        profileImageView = view.findViewById(R.id.profile_photo);
        profileImageView.setOnClickListener(v -> startChooseProfilePhoto());


        firstName = view.findViewById(R.id.register_firstname);
        lastName = view.findViewById(R.id.register_lastname);
        cellPhone = view.findViewById(R.id.register_cell_phone);

        password = view.findViewById(R.id.register_password);
        confirmPassword = view.findViewById(R.id.register_confirm_password);
        email = view.findViewById(R.id.register_email);
        emailNote = view.findViewById(R.id.register_email_note);

        nextStepButton = view.findViewById(R.id.next_step_button);
        // This checking wrapper reads the listener at tap time, so one set before or after the
        // view passes through these checks.
        nextStepButton.setOnClickListener((v) -> {
            // Each check shows its own toast, so the user sees at most one message per tap, and
            // the email format is checked only once every field is filled.
            if(fieldsAreFilled()) {
                if(validData() && nextStepOnClickListener != null)
                    nextStepOnClickListener.onClick(v);
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint stays visible while the email is empty or whitespace only, and is
                // hidden as soon as it has visible text.
                if(editable != null && !editable.toString().trim().isEmpty())
                    emailNote.setVisibility(View.GONE);
                else emailNote.setVisibility(View.VISIBLE);
            }
        });

    }

    private boolean validData() {
        String email = this.email.getText().toString().toLowerCase().trim();
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getActivity(), "A valid email address is required", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses an existing address fragment instance, and replace ensures the container holds
        // only one copy when this runs again.
        if(addressFragment == null) addressFragment = new AutoCompleteAddressFragment();
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.register_personal_address_container, addressFragment).commit();
        // A fresh object replaces any earlier one, which discards a previously chosen photo URI.
        personalInfo = new RegPersonalInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 belongs to the address autocomplete lookup
        if(requestCode == PlaceSearchActivity.PLACE_SEARCH_REQUEST_CODE)
            addressFragment.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CHOOSE_PROFILE_PHOTO_REQUEST) {
            // A cancelled picker leaves the current photo and URI unchanged; on success the result
            // Intent is assumed to carry the URI.
            if(resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                personalInfo.setPathToImageFile(uri);
                Picasso.get().load(uri).into(profileImageView);
            }
        }
    }

    private void startChooseProfilePhoto() {
        Intent intent = new Intent(getContext(), ChooseProfilePhotoActivity.class);
        startActivityForResult(intent, CHOOSE_PROFILE_PHOTO_REQUEST);
    }

    /**
     * Requires onActivityCreated to have run, because it writes into the personalInfo created
     * there and returns that same instance rather than a new one.
     */
    public RegPersonalInfo getPersonalInfo() {
        personalInfo.setFirstName(firstName.getText().toString().trim());
        personalInfo.setLastName(lastName.getText().toString().trim());
        personalInfo.setCellPhone(cellPhone.getText().toString().trim());
        personalInfo.setEmail(email.getText().toString().trim());
        personalInfo.setPassword(password.getText().toString().trim());
        personalInfo.setConfirmPassword(password.getText().toString().trim());

        // The address fragment writes its own values into the same RegPersonalInfo before it is
        // returned.
        addressFragment.setPersonalInfo(personalInfo);

        return personalInfo;
    }

    public void setNextStepOnClickListener(View.OnClickListener onClick) {
        nextStepOnClickListener = onClick;
    }

    /**
     * Emptiness is checked on untrimmed text, so a field holding only spaces counts as filled, and
     * a chosen photo is mandatory. With every field filled, password "abc" and confirmation "abd"
     * still return false with the mismatch toast.
     */
    private boolean fieldsAreFilled() {
        if(addressFragment.isFilledOut() &&
                !email.getText().toString().isEmpty() &&
                !firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty() &&
                !cellPhone.getText().toString().isEmpty() &&
                !password.getText().toString().isEmpty() && !confirmPassword.getText().toString().isEmpty() &&
                personalInfo.getPathToImageFile() != null) {
            if(!password.getText().toString().equals(confirmPassword.getText().toString())) {
                Toast.makeText(getActivity(), "Make sure your password confirmation matches", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
        Toast.makeText(getActivity(), "Please fill out all fields", Toast.LENGTH_LONG).show();
        return false;
    }
}
