/*
 * Lets a user request a password reset for an email address, prefilled from the extraEmail extra.
 * A valid address hides the keyboard, sets result 9005 carrying the email for the caller, and
 * sends the request. The server's message is shown as a toast. Setup lives in onCreate, after the
 * base login check, which lets this account screen through without a login.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.dto.response.GenericResp;
import com.lorvalix.constants.Constants;

public class ForgotPasswordActivity extends FanaticFragmentActivity {

    private EditText	mEmailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs the base login check. This class counts as an account screen, so no login
        // screen is launched before the layout is set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);

        mEmailText = (EditText)findViewById(R.id.email);

        setEmailFromIntent();
    }

    private void setEmailFromIntent() {
        String email = getIntent().getStringExtra("extraEmail");

        // A missing or empty extra leaves the field blank. selectAll makes typing replace a
        // prefilled address.
        if(!TextUtils.isEmpty(email)) {
            mEmailText.setText(email);
            mEmailText.selectAll();
        }
    }

    public void requestPasswordReset(View view) {
        // A null Editable yields a null email, which is then passed to isEmailValid.
        final String email = mEmailText.getText() == null ? null : mEmailText.getText().toString();

        if(!Utils.isEmailValid(email)) {
            Toast.makeText(this, getResources().getText(R.string.toast_valid_email).toString(), Toast.LENGTH_SHORT).show();
        } else {
            Utils.hideSoftKeyboard(this, mEmailText.getWindowToken());
            mEmailText.clearFocus();

            Intent intent = new Intent();
            intent.putExtra("extraEmail", email);
            // The result is set before the request runs, so the caller gets the email back even if
            // the request fails. The screen does not finish itself.
            setResult(9005, intent);

            new FanaticAsyncRequest(this) {

                private String mEmailRequest = email;

                private GenericResp	mResp;

                @Override
                public void onRequest() throws Exception {
                    super.onRequest();
                    mResp = Login.forgotPassword(mEmailRequest, Constants.FANATIC_API_URL);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // The screen stays open after success, and only the response message is shown.
                    Toast.makeText(ForgotPasswordActivity.this, mResp.getMessage(), Toast.LENGTH_LONG).show();
                }

            }.setProgressMessage("Requesting password reset...").execute();
        }
    }

}
