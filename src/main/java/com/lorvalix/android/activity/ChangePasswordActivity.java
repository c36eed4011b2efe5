/*
 * Lets a user set a new password by typing it twice. A PasswordValidator on both fields recomputes
 * passwordsMatch and the error label after every edit. changePassword sends the update only when
 * the two entries match and are not blank, and the activity finishes on success.
 */
package com.lorvalix.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.fanatic.FanaticAccount;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordActivity extends FanaticFragmentActivity {

    private TextView error;
    private EditText password;
    private EditText confirmPassword;

    /**
     * Starts false and is changed only by the validator, so changePassword does nothing until one
     * of the fields has been edited.
     */
    private boolean passwordsMatch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_password);

        error = (TextView) findViewById(R.id.error);
        password = (EditText) findViewById(R.id.password);
        password.requestFocus();
        confirmPassword = (EditText) findViewById(R.id.confirm_password);

        // There is one validator per field, and each reads both fields, so editing either one
        // re-checks the pair.
        password.addTextChangedListener(new PasswordValidator());
        confirmPassword.addTextChangedListener(new PasswordValidator());

    }

    /**
     * Takes a View so it can serve as a click handler. Does nothing when the entries differ or the
     * new password is blank: two fields holding three spaces match but fail isNotBlank.
     */
    public void changePassword(View view) {
        final String newPassword = password.getText() == null ? null : password.getText().toString();

        if (passwordsMatch && StringUtils.isNotBlank(newPassword)) {
            // Only the password is set on the account object; its other fields are left unset.
            FanaticAccount fanaticAccount = new FanaticAccount();
            fanaticAccount.setPassword(newPassword);

            requestAccountUpdate(fanaticAccount);

        }

    }

    private void requestAccountUpdate(final FanaticAccount targetAccount) {
        new FanaticAsyncRequest(this) {

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                Users.updateAccount(targetAccount);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // The activity closes only here, so it stays open if the update does not succeed.
                ChangePasswordActivity.this.finish();
            }

        }.setProgressMessage("Changing Password...").execute();
    }

    /**
     * Compares the full text of both fields after any change, whichever field fired it.
     * StringUtils.equals treats two nulls as equal, and a match hides the error label.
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
