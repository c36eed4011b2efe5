/*
 * Check-in screen for a game. It reuses the venue chooser from AbstractCheckinFragment (intent
 * extras, nearby venue lookup, radio buttons and the venue list activity) and adds a photo picker
 * and a check-in button. Checking a radio button updates selectedVenueId, and a photo result fills
 * encodedImage. Pressing check-in gathers those values, the chosen social tokens and the stored
 * location, and hands them to the inherited checkIntoGame overload. onCreateView must run before
 * onActivityCreated, because the base class reads venue extras from the intent captured there.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.lorvalix.android.R;
import com.lorvalix.android.fragment.dialog.ImageChoiceDialog;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.view.PicassoImageButton;

public class AdhocCheckInFragment extends AbstractCheckinFragment {

    /**
     * Set when a photo capture or choose request returns RESULT_OK. It stays null until then and
     * is sent unchanged with the check-in.
     */
    private String encodedImage;
    private Intent currentActivityIntent;

    /**
     * The base class passes this radius to both the nearby venue request and the venue list
     * activity.
     */
    protected int getSearchRadius() { return VenueCache.CHECK_IN_RADIUS; }
    protected Intent getCurrentActivityIntent() { return currentActivityIntent; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Captured here because the base onActivityCreated reads VenueName, VenueStreet, VenueId
        // and IsAddingPhoto from this intent, and Android calls onCreateView before
        // onActivityCreated.
        currentActivityIntent = activity.getIntent();
        return super.onCreateView(inflater, container, R.layout.fragment_check_in);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs the base setup first, so the first venue is already filled in or requested before
        // the listeners below are attached.
        super.onActivityCreated(savedInstanceState);


        setupCheckInButton();
        PicassoImageButton imageCaptureButton =
                (PicassoImageButton) rootView.findViewById(R.id.add_photo_view);

        imageCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment so the capture or choose result comes back to
                // onActivityResult below.
                ImageChoiceDialog.startPhotoDialog(activity, AdhocCheckInFragment.this);
            }
        });

        Button checkIntoGameButton = (Button) rootView.findViewById(R.id.check_into_game_button);
        checkIntoGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIntoGame();
            }
        });

        // A view keeps only one click listener, so this replaces the one the base class attached;
        // both open the venue list activity.
        LinearLayout createPlanFindNearest = (LinearLayout) rootView.findViewById(R.id.create_plan_find_nearest);
        createPlanFindNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVenueListActivity();
            }
        });

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.venue_selector_radio_group);
        // The on checked change listener will listen for changes the selection of radio buttons and set the selected venue id to be used when submitting the plan.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setSelectedVenueId(checkedId);
            }
        });
    }

    private void setupCheckInButton() {

        Button checkInButton = (Button) rootView.findViewById(R.id.check_into_game_button);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIntoGame();
            }
        });
    }

    public void checkIntoGame() {
        // True when the home button is checked, since setSelectedVenueId stores null for it, and
        // also when no venue button has been checked yet.
        boolean venueWasNotSelected = selectedVenueId == null;

        ToggleButton postToFacebookButton =
                (ToggleButton) rootView.findViewById(R.id.post_to_facebook_button);

        String facebookToken = null;

        // Each token stays null when its network's toggle is off. Facebook uses the account access
        // token, while Twitter needs both a token and a secret from shared preferences.
        if (postToFacebookButton.isChecked())
            facebookToken = AccountUtil.getAccessToken();

        ToggleButton postToTwitterButton =
                (ToggleButton) rootView.findViewById(R.id.post_to_twitter_button);

        String twitterToken = null;
        String twitterSecret = null;

        if (postToTwitterButton.isChecked()) {
            twitterToken = SharedPreferencesProvider.getTwitterToken(activity);
            twitterSecret = SharedPreferencesProvider.getTwitterSecret(activity);
        }

        // May be null when no location was stored; it is passed on unchanged.
        Location location = plansCallback.getStoredLocation();

        checkIntoGame(gameBase.getId(), venueWasNotSelected, facebookToken, selectedVenueId, encodedImage,
                location, twitterToken, twitterSecret, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class handles the venue list result, so only photo results are handled here. A
        // cancelled result leaves encodedImage as it was.
        super.onActivityResult(requestCode, resultCode, intent);

        // Results of the photo dialog
        if ((requestCode == ImageChoiceDialog.IMAGE_CAPTURE_ACTIVITY_RESULT ||
                requestCode == ImageChoiceDialog.IMAGE_CHOOSE_ACTIVITY_RESULT) && resultCode == Activity.RESULT_OK) {

            PicassoImageButton button =
                    (PicassoImageButton) rootView.findViewById(R.id.add_photo_view);

            ImageView photoPreview = (ImageView) rootView.findViewById(R.id.photo_preview);

            encodedImage = ImageChoiceDialog.handleImageResponse(requestCode, intent,
                    button, photoPreview, activity);
        }
    }
}
