/*
 * Shows an email and password form, fills in a remembered email when the screen is created, and
 * logs in on a background request. requestLoginAttempt checks the email format on the UI thread.
 * The anonymous FanaticAsyncRequest then checks for empty fields and a SUCCESS status in
 * onRequest. Its onSuccess stores the token and fan id, saves or clears the remembered email
 * according to the checkbox, and finishes with result 1. The forgot-password screen is started
 * with request code 8999, and a result of 9005 copies its "extraEmail" extra back into the email
 * field.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.exception.InsufficientInfoException;
import com.lorvalix.android.exception.InvalidLoginException;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.dto.response.LoginResp;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.constants.Constants;

/**
 * Login screen for the
 * following classes:
 * <ul>
 * <li>ModularLoginActivity</li>
 * </ul>
 */
public class LoginActivity extends FanaticFragmentActivity
{
    private EditText email;
    private EditText password;
    /**
     * Decides in onSuccess whether the email is stored or cleared; attemptEmailRestore ticks it
     * whenever a stored email is found, so an untick before logging in forgets the email.
     */
    private CheckBox mRememberEmail;


    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // findIds has to run first, because attemptEmailRestore writes to the email, password and
        // checkbox fields, which are null until they are bound.
        findIds();
        attemptEmailRestore();
    }

    private void findIds ()
    {
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        mRememberEmail = (CheckBox) findViewById(R.id.remember_email);
    }

    private void attemptEmailRestore ()
    {
        final String emailRestore = SharedPreferencesProvider.getLoginEmail(LoginActivity.this);
        // A null or empty stored email leaves the form blank with the checkbox unticked.
        if (!TextUtils.isEmpty(emailRestore))
        {
            email.setText(emailRestore);
            password.requestFocus();
            mRememberEmail.setChecked(true);
        }
    }

    /**
     * An existing user already has an account
     * and requests to login
     *
     * @param v
     */
    public void login (View v)
    {
        requestLoginAttempt();
    }

    /**
     * Loads up the 'ForgotPasswordActivityview' and includes
     * whatever has been typed into the email text box
     *
     * @param v
     */
    public void forgotPassword (View v)
    {
        final Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        // A null text is passed on as a null extra rather than as the string "null".
        intent.putExtra("extraEmail", (email.getText() == null ? null
                        : email.getText().toString()));
        startActivityForResult(intent, 8999);
    }

    /**
     * Callback for when an {@link Activity} returns
     *
     * @param requestCode the request code that was used to initiate the request
     * @param resultCode  the result set during the course of that activity
     * @param data        the data returned with the activity
     */
    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match: 8999 is the request code sent by forgotPassword and 9005 the
        // result the reset screen has to set; any other result, such as backing out, leaves the
        // form as it was.
        if (requestCode == 8999 && resultCode == 9005)
        {
            final String emailResponse = data.getStringExtra("extraEmail");
            if (!TextUtils.isEmpty(emailResponse))
            {
                email.setText(emailResponse);
            }
            password.requestFocus();
        }
    }


    /**
     * Attempts to login to the server with given account
     * details as provided by the user
     */
    public void requestLoginAttempt ()
    {
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (getCurrentFocus() != null)
        {
            Utils.hideSoftKeyboard(this, getCurrentFocus().getWindowToken());
        }
        final String suppliedEmail = email.getText() == null ? null
                        : email.getText().toString();
        // An invalid email only shows a toast and starts no request. The request's fields below
        // are initialised when the anonymous object is built here on the UI thread, so they
        // capture the text as typed at that moment and later edits do not affect this attempt.
        if (Utils.isEmailValid(suppliedEmail))
        {
            new FanaticAsyncRequest(this)
            {

                /**
                 * The email provided by the user
                 */
                private String mSuppliedEmail = email.getText() == null ? null
                                : email.getText().toString();

                /**
                 * The password provided by the user
                 */
                private String mSuppliedPassword = password.getText() != null ? password.getText().toString()
                                : null;

                /**
                 * The provided account info from the server
                 */
                private LoginResp mAccount;


                @Override
                public void onRequest () throws Exception
                {
                    super.onRequest();

                    // TextUtils.isEmpty treats null and "" alike; the email is checked first, so
                    // with both fields blank only the email message is raised, and no network call
                    // is made.
                    if (TextUtils.isEmpty(mSuppliedEmail))
                    {
                        throw new InsufficientInfoException("Please enter an email.");
                    }
                    else if (TextUtils.isEmpty(mSuppliedPassword))
                    {
                        throw new InsufficientInfoException("Please enter a password.");
                    }

                    // mAccount is set only here and is read by onSuccess for the token and fan id.
                    mAccount = Login.login(mSuppliedEmail, mSuppliedPassword, Constants.FANATIC_API_URL);

                    // Calling equals on the constant means a null status counts as a failed login
                    // instead of throwing a NullPointerException.
                    if (!ResponseStatus.SUCCESS.equals(mAccount.getStatus()))
                    {
                        throw new InvalidLoginException();
                    }
                }


                @Override
                public void onSuccess ()
                {
                    super.onSuccess();

                    // storing secure token
                    SharedPreferencesProvider.storeLoginToken(LoginActivity.this, mAccount.getToken());
                    SharedPreferencesProvider.storeFanId(LoginActivity.this, mAccount.getFanId());
                    if (mRememberEmail.isChecked())
                    {
                        SharedPreferencesProvider.storeLoginEmail(LoginActivity.this, mSuppliedEmail);
                    }
                    else
                    {
                        SharedPreferencesProvider.clearLoginEmail(LoginActivity.this);
                    }
                    // Result 1 is the value ModularLoginActivity checks for request 9002 before it
                    // finishes with result 1 as well.
                    LoginActivity.this.setResult(1);
                    LoginActivity.this.finish();
                }

            }.setProgressMessage("Logging in...").execute();
        }
        else
        {
            Toast.makeText(this, getResources().getText(R.string.toast_valid_email)
                            .toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
