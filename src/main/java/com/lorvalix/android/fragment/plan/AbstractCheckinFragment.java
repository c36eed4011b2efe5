package com.lorvalix.android.fragment.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.MapListActivity;
import com.lorvalix.android.fragment.AbstractFanaticPlanFragment;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.ViewUtil;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.teams.TeamVenues;
import com.lorvalix.client.dto.venue.Venue;
import com.lorvalix.client.dto.venue.VenueLocation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for check-in screens. It fills up to two venue radio buttons, a plant-flag button and a
 * home choice. Subclasses supply the search radius and the intent that may carry a preselected
 * venue.
 */
public abstract class AbstractCheckinFragment extends AbstractFanaticPlanFragment {

    /**
     * The request code for the activity started when a user selects a venue from the list.
     */
    public static final int venueSelectionRequestCode = 1;

    /**
     * Used both for the nearby-venue request and as the "SearchRadius" extra for the venue list,
     * so the two searches always match.
     */
    abstract int getSearchRadius();
    /**
     * Read in onActivityCreated, so it must return a non-null intent by then.
     */
    abstract Intent getCurrentActivityIntent();

    /**
     * firstVenueId and secondVenueId belong to the first and second venue buttons. A null
     * selectedVenueId means the home button is checked or nothing has been picked yet.
     */
    protected Integer firstVenueId, secondVenueId, selectedVenueId;

    /**
     * This overloads onCreateView rather than overriding it. Subclasses pass their layout here,
     * and every later rootView lookup depends on the rootView it stores.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {

        boolean navigatedFromAVenue = false;
        super.onActivityCreated(savedInstanceState);


        String venueName = getCurrentActivityIntent().getStringExtra("VenueName");
        String venueStreet = getCurrentActivityIntent().getStringExtra("VenueStreet");
        // getIntExtra falls back to 0, so 0 stands for "no venue id".
        Integer venueId = getCurrentActivityIntent().getIntExtra("VenueId", 0);
        boolean isAddingPhoto = getCurrentActivityIntent().getBooleanExtra("IsAddingPhoto", false);

        // A preselected venue needs all three extras. An id of 0 counts as absent even when name
        // and street are present.
        if(venueName != null && venueStreet != null && !(venueId.equals(0))) { navigatedFromAVenue = true; }

        if (navigatedFromAVenue) {
            disablePlantFlagButton();
            setupFirstVenueDataWhenNavigatingFromAVenue(venueId, venueName, venueStreet);
        }
        else if (!isAddingPhoto) {
            // This request is asynchronous, so the buttons are filled after this method returns.
            requestGetVenueLocations(displayTeam.getId());
        }

        getShareSocial();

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

    public

    void getShareSocial (){

    ViewUtil.getShareSocial(activity);
}

    protected void setupFirstVenueDataWhenNavigatingFromAVenue(final Integer venueId, String venueName, String venueStreet) {
        setFirstVenueId(venueId);
        setVenueViewDataAndSelectVenue(venueName,venueStreet,(RadioButton) rootView.findViewById(R.id.venue_selector_first_venue));
    }

    protected void setFirstVenueId(Integer venueId) {
        firstVenueId = venueId;
    }

    protected void setSecondVenueId(Integer venueId) {
        secondVenueId = venueId;
    }

    /**
     * The explicit setSelectedVenueId keeps the selection correct even when the group listener is
     * not registered yet. That is the case when this runs from onActivityCreated before the
     * listener is attached.
     */
    protected void setVenueViewDataAndSelectVenue(String venueName, String venueStreet, RadioButton venueButton) {
        setVenueViewData(venueName, "", venueStreet, venueButton);
        venueButton.setChecked(true);
        setSelectedVenueId(venueButton.getId());
    }

    /**
     * Builds bold name, then optional top text, then optional street, each on its own line. For
     * example "Pub", "#1 Bears venue", "1 Main St" gives three lines, with the last two at 12dp.
     * The name line always ends in "\n", so a name alone leaves a trailing blank line. venueName
     * must not be null.
     */
    protected void setVenueViewData(String venueName, String topVenueText, String venueStreet, RadioButton venueButton) {
        // Venue Button Spannable is being used so we can create a button with multiple lines of text that vary in size.  Note it only be done with a bufferType Spannable.
        SpannableStringBuilder venueButtonSpannable = new SpannableStringBuilder();
        SpannableString venueNameSpannable = new SpannableString(venueName);
        venueNameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, venueNameSpannable.length(), 0);
        venueButtonSpannable.append(venueNameSpannable);
        venueButtonSpannable.append("\n");

        //Top line of the venue text
        if(StringUtils.isNotBlank(topVenueText)) {
            SpannableString topVenueTextSpannable = new SpannableString(topVenueText);
            topVenueTextSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, topVenueTextSpannable.length(), 0);
            venueButtonSpannable.append(topVenueTextSpannable);
            venueButtonSpannable.append("\n");
        }

        //Street of the venue
        if(StringUtils.isNotBlank(venueStreet)) {
            SpannableString venueStreetSpannable = new SpannableString(venueStreet);
            venueStreetSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, venueStreetSpannable.length(), 0);
            venueButtonSpannable.append(venueStreetSpannable);
        }

        // Now we have all of the spannables for each line in the button, let's set the button text and show the UI element
        venueButton.setText(venueButtonSpannable, TextView.BufferType.SPANNABLE);
        venueButton.setVisibility(View.VISIBLE);
    }

    protected void setupFirstVenueWithTopTeamText(String teamToFollowFullName, final Integer venueId, String venueName, String venueStreet) {
        setFirstVenueId(venueId);
        // For a team named "Bears" this gives "#1 Bears venue".
        String firstVenueText = "#1 " + teamToFollowFullName + " venue";
        setVenueViewData(venueName, firstVenueText, venueStreet, (RadioButton) rootView.findViewById(R.id.venue_selector_first_venue));
    }

    protected void setupSecondVenueWithTopTeamText(String teamToFollowFullName, final Integer venueId, String venueName, String venueStreet) {
        setSecondVenueId(venueId);
        String secondVenueText = "#2 " + teamToFollowFullName + " venue";
        setVenueViewData(venueName, secondVenueText, venueStreet, (RadioButton) rootView.findViewById(R.id.venue_selector_second_venue));
    }

    /**
     * A visible plant-flag button means the first venue slot has not been filled yet.
     */
    protected boolean shouldReplacePlantFlagButtonWithFirstVenue(View plantFlagButton) {
        return plantFlagButton.getVisibility() == View.VISIBLE;
    }

    protected void setupPlantFlagButton(String teamToFollowFullName) {
        TextView plantFlagButtonView = (TextView) rootView.findViewById(R.id.plant_flag_text);
        plantFlagButtonView.setText(getTextForPlantFlagButton(teamToFollowFullName));
    }

    protected String getTextForPlantFlagButton(String teamToFollowFullName) {
        return "Be the first to plant the " + teamToFollowFullName + " flag at one of the venues nearby";
    }

    /**
     * The argument is a radio button view id, not a venue id. Unknown ids leave the current
     * selection unchanged.
     */
    protected void setSelectedVenueId(int checkedButtonId) {
        Log.w("before which Selected", "" + this.selectedVenueId);

        switch(checkedButtonId) {
            case R.id.venue_selector_home:
                this.selectedVenueId = null;
                break;
            case R.id.venue_selector_first_venue:
                this.selectedVenueId = firstVenueId;
                break;
            case R.id.venue_selector_second_venue:
                this.selectedVenueId = secondVenueId;
                break;
        }

        Log.w("after which Selected", "" + this.selectedVenueId);
    }

    protected void requestGetVenueLocations(final int teamId) {
        new FanaticAsyncRequest(activity) {

            private List<VenueLocation> mVenues;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();

                // Without a stored location the search is sent with coordinates 0, 0.
                double latitude = 0;
                double longitude = 0;
                Location location = plansCallback.getStoredLocation();

                if (location != null) { latitude = location.getLatitude();
                    longitude = location.getLongitude(); }
                int radius = getSearchRadius();
                // Two results on the first page, matching the two venue buttons.
                int pageSize = 2;
                int pageNum = 0;
                TeamVenues teamVenues = Teams.getTeamWithVenues(teamId, latitude, longitude, radius, pageSize, pageNum);

                if (teamVenues != null) {
                    mVenues = teamVenues.getVenues();
                } else {
                    // On a null response mVenues stays null.
                    onFailure(new UnexpectedResponseException("Error getting results from the server."));
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                showVenues(mVenues);
            }
        }.setProgressMessage("Getting Venue Locations...").execute();
    }

    /**
     * venues must not be null. Entry 0 goes to the "#1" button and entry 1 to the "#2" button.
     * Every venue needs a location because its street is read through it.
     */
    protected void showVenues(List<VenueLocation> venues) {
        String teamToFollowFullName = getTeamUserFollows();

        if(venues.isEmpty()) { // If there are no venues then we should give the option to start the plant flag journey by showing that text on the plant flag button
            setupPlantFlagButton(teamToFollowFullName);
        }
        else { // If there are venues then we should show the user the two closest venues
            disablePlantFlagButton();
            Venue firstVenue = venues.get(0).getVenue();
            setupFirstVenueWithTopTeamText(teamToFollowFullName, firstVenue.getId(), firstVenue.getName(), firstVenue.getLocation().getStreet());

            // Only show the second venue if there are more venues
            if(venues.size() > 1) {
                Venue secondVenue = venues.get(1).getVenue();
                setupSecondVenueWithTopTeamText(teamToFollowFullName, secondVenue.getId(), secondVenue.getName(), secondVenue.getLocation().getStreet());
            }
        }
    }

    private String getTeamUserFollows() {
        return displayTeam.getName();
    }

    /**
     * A missing view is only logged, so callers continue either way.
     */
    protected void disablePlantFlagButton() {
        View plantFlagButton = findViewById(R.id.venue_selector_plant_flag);

        if(plantFlagButton != null) {
            plantFlagButton.setVisibility(View.GONE);
        }
        else {
            Log.e("disablePlantFlagButton", "was null");
        }
    }

    protected void startVenueListActivity() {
        Intent intent = new Intent(activity, MapListActivity.class);
        intent.putExtra("NavHeaderText", getNavText());
        intent.putExtra("SearchRadius", getSearchRadius());
        intent.putExtra("mapListType", 2);
        // Coordinates are added only when a location is stored. Otherwise the extras are absent.
        Location location = plansCallback.getStoredLocation();
        if(location != null) {
            intent.putExtra("ExploreLat", location.getLatitude());
            intent.putExtra("ExploreLon", location.getLongitude());
        }

        // Make sure the venue cache was cleared before we start the activity so that it doesn't show a previous search
        VenueCache.clear();
        startActivityForResult(intent, venueSelectionRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results of the venue list started by startVenueListActivity are handled here.
        if (requestCode == venueSelectionRequestCode) {
            // If a venue was actually selected from the list then update the UI and let them continue with the checkin process
            if (resultCode == Activity.RESULT_OK){

                // Extract venue data returned from the activity
                String venueName = intent.getStringExtra("VenueName");
                String venueStreet = intent.getStringExtra("VenueStreet");
                // 0 when the list returned no id.
                Integer venueId = intent.getIntExtra("VenueId", 0);

                // We're going to update the mapped venue data in the UI, so first we're going to determine what the id of the button is that we should change
                // By default we'll assume that we journeyed from the plant flag button
                View plantFlagButton = rootView.findViewById(R.id.venue_selector_plant_flag);
                int viewId = R.id.venue_selector_first_venue;

                // The first pick after a plant-flag start fills the first slot and hides the flag.
                // Any later pick overwrites the second slot, and its previous id is lost.
                if(shouldReplacePlantFlagButtonWithFirstVenue(plantFlagButton)) {
                    plantFlagButton.setVisibility(View.GONE);
                    setFirstVenueId(venueId);
                }
                else {
                    // If the venues already have data then replace the second venue. This could be improved to see which venue is closer by measuring against the proposed venue.
                    viewId = R.id.venue_selector_second_venue;
                    secondVenueId=venueId;
                }

                // Populate the views associated with this button with venue data
                setVenueViewDataAndSelectVenue(venueName, StringUtils.trimToEmpty(venueStreet), (RadioButton) rootView.findViewById(viewId));

                // Now that we've found the venue, let's clear the list of saved venues stored in the cache
                VenueCache.clear();
            }
        }
    }
}
