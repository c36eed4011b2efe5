/*
 * Collects a new user's details, an optional photo and a home town, then creates the account and
 * stores the returned login token and fan ID. Views are looked up and wired in onConnected rather
 * than onCreate. When a location is available, the first geocoder match prefills the home town as
 * "locality, admin area". createAccount validates the input, splits the home town into city and
 * state, and hands the account to requestCreateAccount, which runs the API call in the background.
 * A photo picked through ImageChoiceDialog comes back in onActivityResult as the avatar string.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.exception.InvalidLoginException;
import com.lorvalix.android.fragment.dialog.ImageChoiceDialog;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.view.PicassoImageButton;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.location.Location;
import com.lorvalix.client.dto.response.LoginResp;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.constants.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CreateAccountActivity extends AbstractLocationListener {
    private EditText email;
    private EditText firstName;
    private EditText lastName;
    private EditText password;
    private EditText confirmPassword;
    private EditText homeTown;
    /**
     * Set from ImageChoiceDialog.handleImageResponse and sent as the account photo. It stays null
     * if no image is chosen.
     */
    private String avatar;
    private TextView error;
    /**
     * Kept current by PasswordValidator. It is false until either password field is edited.
     */
    private boolean passwordsMatch = false;

    private PicassoImageButton addImageButton;
    private PicassoImageView imagePreview;

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);

        addImageButton = (PicassoImageButton) findViewById(R.id.add_image_button);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        imagePreview = (PicassoImageView) findViewById(R.id.photo_preview);

        email = (EditText) findViewById(R.id.email);
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        homeTown = (EditText) findViewById(R.id.hometown);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        error = (TextView) findViewById(R.id.error);

        password.addTextChangedListener(new PasswordValidator());
        confirmPassword.addTextChangedListener(new PasswordValidator());

        if (getLocation() != null) {
            // This local shadows the homeTown field but looks up the same view.
            EditText homeTown = (EditText) findViewById(R.id.hometown);

            try {
                final Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());

                // Asks for at most one result. getFromLocation can throw IOException, for example
                // without a network, and that is only logged, leaving the field empty.
                final List<Address> addresses = geoCoder.getFromLocation(getLocation()
                        .getLatitude(), getLocation().getLongitude(), 1);

                if (addresses != null && addresses.size() > 0) {
                    // Example: locality "Springfield" and admin area "Illinois" give "Springfield,
                    // Illinois", the form createAccount later splits. A missing part becomes the
                    // text "null".
                    final String address = addresses.get(0).getLocality() + ", "
                            + addresses.get(0).getAdminArea();
                    homeTown.setText(address);

                }

            }
            catch (final IOException e) {
                Log.e("CreateAccountActivity", "error getting location", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_account);
    }

    /**
     * Checks run in order: a valid email, then matching passwords, then non-blank email, given
     * name, password and surname. A toast is shown for the first check that fails. Home town and
     * photo are optional.
     */
    public void createAccount(View view) {
        final String emailText = email.getText() == null ? null : email.getText().toString();
        if (!Utils.isEmailValid(emailText)) {
            Toast.makeText(CreateAccountActivity.this, "Please enter a valid email address",
                    Toast.LENGTH_SHORT).show();
        }
        else {
            if (passwordsMatch) {
                final FanaticAccount fanaticAccount = new FanaticAccount();
                fanaticAccount.setEmail(emailText);
                fanaticAccount.setEnabled(true);
                fanaticAccount.setPassword(password.getText() == null ? null : password.getText()
                        .toString());
                fanaticAccount.setGhost(false);
                fanaticAccount.setGivenName(firstName.getText() == null ? null : firstName.getText()
                        .toString());
                fanaticAccount.setSurname(lastName.getText() == null ? null : lastName.getText()
                        .toString());
                fanaticAccount.setHomeTown(homeTown.getText() == null ? null : homeTown.getText()
                        .toString());
                // The email doubles as the username.
                fanaticAccount.setUsername(fanaticAccount.getEmail());
                fanaticAccount.setBase64EncodedPhoto(avatar);

                final Location location = new Location();
                // The city is everything before the first comma, and the state is everything after
                // the first ", ". "Springfield, Illinois" gives "Springfield" and "Illinois",
                // while "Springfield,Illinois" gives "Springfield" and an empty state. Text with
                // no comma becomes the city alone, and a null home town gives null for both.
                location.setCity(StringUtils.substringBefore(fanaticAccount.getHomeTown(), ","));
                location.setState(StringUtils.substringAfter(fanaticAccount.getHomeTown(), ", "));

                fanaticAccount.setLocation(location);

                if (!StringUtils.isBlank(fanaticAccount.getEmail())
                        && !StringUtils.isBlank(fanaticAccount.getGivenName())
                        && !StringUtils.isBlank(fanaticAccount.getPassword())
                        && !StringUtils.isBlank(fanaticAccount.getSurname())) {
                    requestCreateAccount(fanaticAccount);
                }
                else {
                    Toast.makeText(CreateAccountActivity.this,
                            "You must enter First and Last names, Email Address and Password",
                            Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(CreateAccountActivity.this, "You must match your passwords",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestCreateAccount(final FanaticAccount fanaticAccount) {
        new FanaticAsyncRequest(this) {

            private LoginResp mAccount;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                mAccount = Login.createAccount(fanaticAccount, Constants.FANATIC_API_URL);
                // A non-success status is turned into an InvalidLoginException carrying the server
                // message, so a rejected account is handled as an error rather than reaching
                // onSuccess.
                if (!ResponseStatus.SUCCESS.equals(mAccount.getStatus())) {
                    throw new InvalidLoginException(mAccount.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // The token and fan ID are stored before result code 1 is set and the activity
                // finishes.
                SharedPreferencesProvider.storeLoginToken(CreateAccountActivity.this,
                        mAccount.getToken());
                SharedPreferencesProvider.storeFanId(CreateAccountActivity.this, mAccount.getFanId());
                setResult(1);
                finish();
            }
        }.setProgressMessage("Creating Account...").execute();
    }

    private void selectImage() {
        ImageChoiceDialog.startPhotoDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            avatar = ImageChoiceDialog.handleImageResponse(requestCode, data, addImageButton,
                    imagePreview, this);
        }
    }

    /**
     * Same check as in ChangePasswordActivity: it runs after every edit of either field and shows
     * the error label only while the two entries differ.
     */
    private class PasswordValidator implements TextWatcher {

        public PasswordValidator() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordText = password.getText() == null ? null : password.getText().toString();
            String confirmText = confirmPassword.getText() == null ? null : confirmPassword.getText()
                    .toString();
            if (StringUtils.equals(passwordText, confirmText)) {
                passwordsMatch = true;
                error.setText(R.string.settings_pwd_equal);
                error.setVisibility(View.GONE);
            }
            else {
                passwordsMatch = false;
                error.setText(R.string.settings_pwd_not_equal);
                error.setVisibility(View.VISIBLE);
            }
        }
    }
}
