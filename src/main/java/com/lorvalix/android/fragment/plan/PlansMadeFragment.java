/*
 * Shows the summary of an existing plan and lets the user invite more friends to it. The plan card
 * is either already set, and rendered at once, or fetched by gameBase's plan id. setPlanCard
 * renders the venue image and text and the attendee rows, then writes the plan's details into the
 * host activity's intent for later steps. An invite result sends the chosen ids to the server,
 * fetches the card again and passes it back through setPlanCard and plansCallback.
 */
package com.lorvalix.android.fragment.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.InviteFriendsToPlanActivity;
import com.lorvalix.android.fragment.AbstractFanaticPlanFragment;
import com.lorvalix.android.models.FriendCache;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.android.view.viewfactories.AttendeeListItemViewFactory;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.dto.plans.Attendee;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.venue.Venue;
import com.lorvalix.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment for summarizing a plan that has been made
 */

public class PlansMadeFragment extends AbstractFanaticPlanFragment {
    /**
     * Identifies the invite activity launch in onActivityResult.
     */
    private static final int inviteFriendsToPlanRequestCode = 2;
    /**
     * Empty when the view is created, replaced by each successful invite result, and sent in
     * inviteFriendsToPlan.
     */
    private ArrayList<Integer> friendIds;
       
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plan_summary, container, false);
        friendIds = new ArrayList<>();
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A plan id that is null or 0 counts as absent. With no card and no usable id, the
        // fragment fails immediately instead of rendering an empty summary.
        if (planCard == null) {
            if (gameBase.getPlanId() != null && gameBase.getPlanId() != 0) {
                requestPlanCard();
            } else {
                // We don't have a plan card and we don't have the ID to get one.
                throw new IllegalStateException("A valid plan card or plan id is required for the 'Plans Made' fragment");
            }
        } else {
            setPlanCard(planCard);
        }
        
        LinearLayout inviteFriendsButton = (LinearLayout)rootView.findViewById(R.id.invite_others);
        inviteFriendsButton.setVisibility(View.VISIBLE);
        // Each tap opens the invite activity with the ids from the last result.
        inviteFriendsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startInviteFriendsToPlanActivity();
            }
        });
    }
    
    public void startInviteFriendsToPlanActivity(){
        Intent intent = new Intent(getActivity(), InviteFriendsToPlanActivity.class);
        intent.putIntegerArrayListExtra("FriendIds", friendIds);
        intent.putExtra("NavHeaderText", getString(R.string.invite_friends));
        startActivityForResult(intent, inviteFriendsToPlanRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == inviteFriendsToPlanRequestCode && resultCode == Activity.RESULT_OK) {           
            // The returned list replaces the old one whole. It is not merged with earlier
            // invitees.
            friendIds = intent.getIntegerArrayListExtra("FriendIds");
            inviteFriendsToPlan();
            FriendCache.clear();
        }
    }
    /**
     * Sends the invitation and then fetches the card again in the same background request. The
     * attendee rows and the callback get the server's card as it stands after the invite.
     */
    private void inviteFriendsToPlan() {
        new FanaticAsyncRequest(activity) {
            private PlanCard planCardRequest;
            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                Plans.inviteFriendsToPlan(planCard.getPlanId(), new FanaticIdList(friendIds));
                planCardRequest  = Plans.getPlanCard(planCard.getPlanId());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Redraws the summary and then informs the host of the new card.
                setPlanCard(planCardRequest);
                plansCallback.onNewPlanCard(planCardRequest);
            }
        }.setProgressMessage("Inviting Friends..").execute();    
    }

    /**
     * Requests the plan card from the plan ID if not previously given
     * 
     */
    private void requestPlanCard(){
        // Reads the plan id on the calling thread. onViewCreated only calls this after checking
        // the id is non-null and non-zero, so the unboxing has a value.
        final long planId = gameBase.getPlanId();
        new FanaticAsyncRequest(activity) {
            private PlanCard planCardRequest;
            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                planCardRequest  = Plans.getPlanCard(planId);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                setPlanCard(planCardRequest);
                plansCallback.onNewPlanCard(planCardRequest);
            }
        }.setProgressMessage("Retrieving Plans..").execute();
    }

    @Override
    public void setPlanCard(final PlanCard planCard){
        // Lets the base class store the card before anything is rendered from it.
        super.setPlanCard(planCard);
        // The same intent gets the plan extras at the end of this method.
        final Intent intent = activity.getIntent();
        
        final Venue venue = planCard.getVenue();
        // Loads the venue icon only when the URL is not blank. Otherwise the image view is left
        // unchanged.
        if (StringUtils.isNotBlank(venue.getGp_icon_url())) {
            Utils.asyncSetImageViewFromUrl((PicassoImageView)activity.findViewById(R.id.venue_image), venue.getGp_icon_url());
        }
        final boolean isPrivateResidence = venue.isPrivateResidence();

        String venueText;
        // A private residence shows only the constant text, with no name or address.
        if (isPrivateResidence){
            venueText = Constants.privateResidence;
        } else {
            // Set the venue name and address
            final String venueName = venue.getName();
            final String venueStreet = StringUtils.trimToEmpty(venue.getLocation().getStreet());
            final String venueCity = StringUtils.trimToEmpty(venue.getLocation().getCity());
            final String venueState = StringUtils.trimToEmpty(venue.getLocation().getState());

            // If one of the address terms is not empty, build the address line, using commas to separate terms
            StringBuilder sb = new StringBuilder();
            if (StringUtils.isNotEmpty(venueStreet)) {
                sb.append(venueStreet);
            }
            if (StringUtils.isNotEmpty(venueCity)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(venueCity);
            }
            if (StringUtils.isNotEmpty(venueState)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(venueState);
            }

            // If all three address parts are empty, the text is the name followed by a newline and
            // an empty second line.
            venueText = venueName  + "\n" + sb.toString();
        }

        TextView venueTextView = (TextView)activity.findViewById(R.id.venue_text);
        venueTextView.setText(venueText);

        // Set the attendees list
        List<Attendee> attendees = planCard.getAttendeeList().getAttendeeList();
        // The rows replace those of an earlier card, so a refreshed card shows each attendee once.
        if (!attendees.isEmpty()) {
            // Lookups here use activity.findViewById, so they find views in the host activity's
            // whole layout, not just rootView.
            LinearLayout attendeeListLayout = (LinearLayout)activity.findViewById(R.id.attendees_list);
            // An empty attendee list skips this block, so rows from an earlier card stay on
            // screen.
            attendeeListLayout.removeAllViews();
            for (Attendee attendee : attendees) {
                View attendeeView = AttendeeListItemViewFactory.getAttendeeViewForAttendee(activity, attendee);
                attendeeListLayout.addView(attendeeView);
            }
        }
        
        // Update the intent so that the next steps will get the right information
        intent.putExtra("GameID", planCard.getGameBase().getId());
        intent.putExtra("PlanId", planCard.getPlanId());
        intent.putExtra("Game", planCard.getGameBase());
        // The game time is stored in epoch milliseconds.
        intent.putExtra("GameTimeInMilliseconds", planCard.getGameBase().getDate().getTime());
        // Holds the same display text shown above: either the private-residence constant or the
        // name plus the address line.
        intent.putExtra("VenueName", venueText);
        intent.putExtra("VenueId", venue.getId());
        intent.putExtra("IsPrivateResidence", isPrivateResidence);
        
    }
}
