/*
 * Holds what every plan step needs and offers the shared check-in request. The host hands
 * everything in through setters, not arguments: setActivity, setGameBase, setPlanCard or
 * setBasicPlanCard, setPlansCallback and setFragmentSwitcher, all before the fragment is added.
 * onActivityCreated then reads the display team from the callback. checkIntoGame runs a
 * FanaticAsyncRequest and on success passes the results back through the callback and switches to
 * the summary step.
 */
package com.lorvalix.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.PlanUtil;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.location.GeoPosition;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.request.GeoPlanRequest;
import com.lorvalix.client.dto.response.CheckinResults;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.teams.Team;

/**
 * Base of the plan steps shown on the game screen. The hosting activity hands in the game, the
 * plan card and its callbacks before the fragment is added; the fragment swaps itself for the next
 * step through the fragment switcher.
 */
public abstract class AbstractFanaticPlanFragment extends Fragment {

    /**
     * Implemented by the activity that shows the plan steps. Ids are those of
     * PlanUtil.getSuggestedPlanFragmentId, plus 10 for the check-in summary.
     */
    public interface PlanFragmentSwitcher {
        void switchPlanFragmentTo(int planFragmentId);
    }

    /**
     * Null unless a subclass stores its inflated view here; findViewById then falls back to
     * getView().
     */
    protected View rootView;
    protected Activity activity;
    /**
     * Always the same object as activity, because setActivity sets both.
     */
    protected Context context;
    protected GameBase gameBase;
    protected PlanCard planCard;
    /**
     * The team whose venues and flag are shown; taken from the callback when the view is built.
     */
    protected Team displayTeam;
    protected PlanUtil.PlansCallback plansCallback;
    protected PlanFragmentSwitcher fragmentSwitcher;
    /**
     * Labels the host reads through the getters; this class only stores them.
     */
    private String buttonText;
    private String navText;

    public void setActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void setGameBase(GameBase gameBase) {
        this.gameBase = gameBase;
    }

    /**
     * Subclasses that show the card override this to fill their views.
     */
    public void setPlanCard(PlanCard planCard) {
        this.planCard = planCard;
    }

    /**
     * Only stores the card, for subclasses whose setPlanCard needs views that don't exist yet.
     */
    public void setBasicPlanCard(PlanCard planCard) {
        this.planCard = planCard;
    }

    public void setPlansCallback(PlanUtil.PlansCallback plansCallback) {
        this.plansCallback = plansCallback;
    }

    public void setFragmentSwitcher(PlanFragmentSwitcher fragmentSwitcher) {
        this.fragmentSwitcher = fragmentSwitcher;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getNavText() {
        return navText;
    }

    public void setNavText(String navText) {
        this.navText = navText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs setPlansCallback to have been called before this point; a null callback throws
        // NullPointerException here.
        displayTeam = plansCallback.getDisplayTeam();
    }

    /**
     * Searches the fragment's own view: rootView when the subclass kept it, else getView().
     * Returns null before the view exists.
     */
    public View findViewById(int id) {
        View view = rootView != null ? rootView : getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Checks into the game: without a plan id as an adhoc check-in at the chosen venue (or a private
     * residence), with one into that plan. On success the results go to the callback and the
     * check-in summary (10) is shown. A null location is sent as 0, 0 without the sensor flag.
     */
    protected void checkIntoGame(final Integer gameId, final boolean isPrivateResidence, final String facebookToken,
            final Integer venueId, final String base64Photo, Location location, final String twitterToken,
            final String twitterSecret, final Long planId) {
        // location is read here, before the request starts, so only geoPosition crosses into the
        // task.
        final GeoPosition geoPosition = new GeoPosition();
        if (location != null) {
            geoPosition.setLat(location.getLatitude());
            geoPosition.setLon(location.getLongitude());
            // The sensor flag marks a position from the device, so only a real fix sets it.
            geoPosition.setSensor(true);
        }

        new FanaticAsyncRequest(activity) {

            // Written by onRequest on the request's thread and read by onSuccess.
            private CheckinResults checkinResults;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // A null planId means an adhoc game check-in carrying gameId, venueId and the
                // private-residence flag; the plan request carries none of these.
                if (planId == null) {
                    GeoGameRequest request = new GeoGameRequest();
                    request.setGameId(gameId);
                    request.setGeoPosition(geoPosition);
                    request.setVenueId(venueId);
                    request.setPrivateRes(isPrivateResidence);
                    request.setFacebookAuthToken(facebookToken);
                    request.setBase64EncodedPhoto(base64Photo);
                    request.setTwitterToken(twitterToken);
                    request.setTwitterSecret(twitterSecret);
                    checkinResults = Plans.gameCheckin(request);
                } else {
                    GeoPlanRequest request = new GeoPlanRequest();
                    request.setPlanId(planId);
                    request.setGeoPosition(geoPosition);
                    // photoExists follows from the photo, so a null photo sends false; the game
                    // request has no such flag.
                    request.setPhotoExists(base64Photo != null);
                    request.setFacebookAuthToken(facebookToken);
                    request.setBase64EncodedPhoto(base64Photo);
                    request.setTwitterToken(twitterToken);
                    request.setTwitterSecret(twitterSecret);
                    checkinResults = Plans.planCheckin(request);
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // The results reach the callback before the switch, so they are in place when the
                // summary step is shown.
                plansCallback.onNewCheckInResults(checkinResults);
                fragmentSwitcher.switchPlanFragmentTo(10);
            }
        }.setProgressMessage("Checking In...").execute();
    }
}
