package com.lorvalix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lorvalix.android.R;
import com.lorvalix.android.fragment.dialog.ImageChoiceDialog;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.view.PicassoImageButton;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.fanatic.FanaticAccount;

/**
 * The form writes into a copy of the fetched account. An update is sent only when that copy
 * differs from the account as fetched.
 */
public class EditProfileActivity extends FanaticFragmentActivity {

    private EditText mTextFirstName;
    private EditText mTextLastName;
    private EditText mTextHometown;

    private PicassoImageView mViewProfileImage;
    private PicassoImageButton mButtonProfileImage;

    private Bitmap mProfileImage;

    private FanaticAccount mEditAccount;
    private FanaticAccount mTargetAccount;
    private FanaticAccount mFetchedAccount;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();

        setContentView(R.layout.edit_profile);

        getIds();

        requestAccountProfile();
    }

    private void getIds() {

        mTextFirstName = (EditText) findViewById(R.id.edit_profile_text_first_name);
        mTextLastName = (EditText) findViewById(R.id.edit_profile_text_last_name);
        mTextHometown = (EditText) findViewById(R.id.edit_profile_text_hometown);

        mButtonProfileImage = (PicassoImageButton) findViewById(R.id.edit_profile_button_image);
        mViewProfileImage = (PicassoImageView) findViewById(R.id.edit_profile_photo_preview);
    }

    /**
     * Called from the layout's click handler. mEditAccount stays null until the profile request
     * succeeds, so saving does nothing until the profile has loaded. A null Editable is stored as
     * null.
     */
    public void requestProfileSave(View view) {
        if (mEditAccount == null) {
            return;
        }
        mEditAccount.setGivenName(mTextFirstName.getText() == null ? null : mTextFirstName.getText().toString());
        mEditAccount.setSurname(mTextLastName.getText() == null ? null : mTextLastName.getText().toString());
        mEditAccount.setHomeTown(mTextHometown.getText() == null ? null : mTextHometown.getText().toString());

        // If nothing changed since the fetch, the screen closes with no network call. Otherwise the
        // edits are copied onto the original account, and that account is sent; a failed update
        // leaves mFetchedAccount as it was, so saving again sends the edits again.
        if (AccountUtil.accountsAreNotEqual(mEditAccount, mFetchedAccount)) {
            AccountUtil.set(mEditAccount, mTargetAccount);
            requestAccountUpdate(mTargetAccount);
        } else {
            finish();
        }

    }

    private void requestAccountProfile() {
        new FanaticAsyncRequest(this) {
            private FanaticAccount mFanaticAccount;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                mFanaticAccount = Users.getAccountProfile();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                setAccountProfile(mFanaticAccount);
            }

        }.setProgressMessage("Retrieving account info...").execute();
    }

    /**
     * The screen closes only on success; a failed update keeps the form open.
     */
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
                if (targetAccount.getBirthdate() != null) {
                    Log.d("fanatic debug", "Set account with date: " + targetAccount.getBirthdate().toString());
                }
                finish();
            }

        }.setProgressMessage("Updating account info...").execute();
    }

    /**
     * mTargetAccount is the account that is sent, mFetchedAccount keeps the server's version and
     * mEditAccount is the duplicate the form edits. That split lets requestProfileSave detect real
     * changes.
     */
    private void setAccountProfile(FanaticAccount fanaticAccount) {
        mTargetAccount = fanaticAccount;
        mFetchedAccount = AccountUtil.duplicateAccount(fanaticAccount);
        mEditAccount = AccountUtil.duplicateAccount(fanaticAccount);
        mTextFirstName.setText(fanaticAccount.getGivenName());
        mTextLastName.setText(fanaticAccount.getSurname());
        mTextHometown.setText(fanaticAccount.getHomeTown());

            /*
            If the account has a photo, show it as the preview.
             */
        if (!TextUtils.isEmpty(fanaticAccount.getBase64EncodedPhoto())) {
            // The bitmap is kept so finish() can recycle it.
            mProfileImage = ImageChoiceDialog.setImagePreviewFromBase64(fanaticAccount.getBase64EncodedPhoto(), mButtonProfileImage, mViewProfileImage);
        }
    }

    public void selectImage(View view) {
        ImageChoiceDialog.startPhotoDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the photo as it was. A new photo goes only into the edit copy,
        // so saving treats it as a change.
        if (resultCode == RESULT_OK && mEditAccount != null) {
            mEditAccount.setBase64EncodedPhoto(ImageChoiceDialog.handleImageResponse(requestCode, data, mButtonProfileImage, mViewProfileImage, this));
        }
    }


    @Override
    public void finish() {
        // Free up our photo from memory
        if (mProfileImage != null && !mProfileImage.isRecycled()) {
            mProfileImage.recycle();
        }
        super.finish();
    }
}
