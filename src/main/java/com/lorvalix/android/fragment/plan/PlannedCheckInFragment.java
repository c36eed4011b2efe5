/*
 * Drives the check-in step for a game the user already planned. The venue and plan id come from
 * the inherited planCard, and the location comes from plansCallback. The share toggles start a
 * Facebook login or the Twitter token activity when they are switched on with no stored
 * credential. The photo button opens a picker, and its result is stored as encodedImage. The
 * check-in button reads the toggles and stored credentials at that moment and passes everything,
 * including any photo, to the inherited checkIntoGame overload.
 */
package com.lorvalix.android.fragment.plan;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorvalix.android.R;
import com.lorvalix.android.activity.PrepareRequestTokenActivity;
import com.lorvalix.android.fragment.AbstractFanaticPlanFragment;
import com.lorvalix.android.fragment.dialog.ImageChoiceDialog;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.view.PicassoImageButton;

import org.apache.commons.lang3.StringUtils;

public class PlannedCheckInFragment extends AbstractFanaticPlanFragment {
	/**
	 * Null until a photo result arrives. It is replaced by each later successful result and sent
	 * as is with the check-in.
	 */
	private String encodedImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited rootView, which every lookup in onActivityCreated and checkIntoGame
        // goes through.
        rootView = inflater.inflate(R.layout.fragment_plan_checkin, container, false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ToggleButton postToFacebookButton = (ToggleButton) rootView.findViewById(R.id.post_to_facebook_button);
        // Login to Facebook if necessary.
        postToFacebookButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the toggle on does anything. Turning it off starts no logout.
                if (isChecked) {
                    final String accessToken = AccountUtil.getAccessToken();
                
                    // StringUtils.isBlank treats null, empty and whitespace-only tokens alike, so
                    // any of them starts a login.
                    if (StringUtils.isBlank(accessToken)) {
                        // The true argument lets the Facebook SDK show its login UI. The token is
                        // read again when check-in is clicked, not here.
                        Session.openActiveSession(activity, true, new Session.StatusCallback() {
                            @Override
                            public void call(Session session, SessionState state, Exception exception) {

                            }
                        });
                        
                    }
                }
            }
        });
        // Login to Twitter if necessary.
        ToggleButton loginToTwitterButton = (ToggleButton) rootView.findViewById(R.id.post_to_twitter_button);
        loginToTwitterButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String twitterToken = SharedPreferencesProvider.getTwitterToken(activity);
                    String twitterSecret = SharedPreferencesProvider.getTwitterSecret(activity);
                
                    // A missing token or a missing secret alone is enough to open the token
                    // activity. It is started without a request code, so no result comes back to
                    // this fragment.
                    if (StringUtils.isBlank(twitterToken) || StringUtils.isBlank(twitterSecret)) {
                        Intent intent = new Intent(activity, PrepareRequestTokenActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        PicassoImageButton imageCaptureButton = (PicassoImageButton) rootView.findViewById(R.id.add_photo_view);
        imageCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment to the dialog. onActivityResult below handles the capture
                // and choose request codes.
                ImageChoiceDialog.startPhotoDialog(activity, PlannedCheckInFragment.this);
            }
        });
        Button checkIntoGameButton = (Button) rootView.findViewById(R.id.check_into_game_button);
        checkIntoGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIntoGame();
            }
        });
    }
    
    /**
     *  Perform the request necessary to actually checkin.
     */
    public void checkIntoGame() {
        // Takes the private-residence flag from the planned venue, since this screen offers no
        // venue choice.
        boolean isPrivateResidence = planCard.getVenue().isPrivateResidence();
        ToggleButton postToFacebookButton = (ToggleButton) rootView.findViewById(R.id.post_to_facebook_button);
        boolean postToFacebook = postToFacebookButton.isChecked();
        // Like the Twitter values below, this stays null when its toggle is off, so the check-in
        // carries no credential for that network.
        String accessToken = null;
        if (postToFacebook) {
            accessToken = AccountUtil.getAccessToken();
        }
        ToggleButton postToTwitterButton = (ToggleButton) rootView.findViewById(R.id.post_to_twitter_button);
        String twitterToken = null; 
        String twitterSecret = null;
        boolean postToTwitter = postToTwitterButton.isChecked();
        if (postToTwitter) {
            twitterToken = SharedPreferencesProvider.getTwitterToken(activity);
            twitterSecret = SharedPreferencesProvider.getTwitterSecret(activity);
        }        
        // The location is whatever plansCallback has stored. This fragment does not request a
        // fresh fix.
        Location location = plansCallback.getStoredLocation();
        // Positional arguments to the inherited overload: the game id, privacy flag, Facebook
        // token, venue id, photo, location, Twitter token and secret, then the plan id.
        checkIntoGame(
                gameBase.getId(),
                isPrivateResidence,
                accessToken,
                planCard.getVenue().getId(),
                encodedImage, 
                location,
                twitterToken,
                twitterSecret,
                planCard.getPlanId());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results of the camera or photo picker started from the photo dialog
        if ((requestCode == ImageChoiceDialog.IMAGE_CAPTURE_ACTIVITY_RESULT ||
                requestCode == ImageChoiceDialog.IMAGE_CHOOSE_ACTIVITY_RESULT) && resultCode == Activity.RESULT_OK) {
            PicassoImageButton button = (PicassoImageButton) rootView.findViewById(R.id.add_photo_view);
            ImageView photoPreview = (ImageView) rootView.findViewById(R.id.photo_preview);
            // Updates the photo button and preview and keeps the returned encoded image for
            // checkIntoGame.
            encodedImage = ImageChoiceDialog.handleImageResponse(
                    requestCode, intent, button, photoPreview, activity);
        }
    }
}
