/*
 * Summary of an existing check-in, showing the plan's venue (image, name and address) and its
 * attendees. The plan card is either already set on the fragment or, when missing, fetched by plan
 * id. A fetched card is shown and then reported to plansCallback so the host can keep it.
 * setPlanCard does all of the view filling, so a card that arrives later is shown the same way.
 */
package com.lorvalix.android.fragment.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.fragment.AbstractFanaticPlanFragment;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.android.view.viewfactories.AttendeeListItemViewFactory;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.dto.plans.Attendee;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.venue.Venue;
import com.lorvalix.constants.Constants;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CheckedInFragment extends AbstractFanaticPlanFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_checkin_summary, container, false);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a card, the plan id is the only way to load one. Null and 0 both count as no
        // plan, which fails fast instead of showing an empty screen.
        if (planCard == null) {
            if (gameBase.getPlanId() == null || gameBase.getPlanId() == 0) {
                throw new IllegalStateException("A valid plan card or plan id is required" +
                        " for the 'Plans Made' fragment");
            }

            requestPlanCard();
        } else {
            setPlanCard(planCard);
        }
    }

    private void requestPlanCard() {
        // Read once into a final local so the anonymous request can use it inside onRequest.
        final long planId = gameBase.getPlanId();

        new FanaticAsyncRequest(activity) {

            private PlanCard planCardRequest;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // A null result here reaches setPlanCard, which then skips filling the views.
                planCardRequest = Plans.getPlanCard(planId);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                setPlanCard(planCardRequest);
                // Reported after the views are filled, so the host gets the same card the screen
                // shows.
                plansCallback.onNewPlanCard(planCardRequest);
            }
        }.setProgressMessage("Retrieving Plans..").execute();
    }

    @Override
    /**
     * This sets the plan card and populates the fragment's views.
     */
    public void setPlanCard(PlanCard planCard) {
        super.setPlanCard(planCard);
        if (planCard != null) {
            // Display venue and game data
            Venue venue = planCard.getVenue();

            // display venue image
            if (StringUtils.isNotBlank(venue.getGp_icon_url())) {
                Utils.asyncSetImageViewFromUrl(
                        (PicassoImageView) findViewById(R.id.venue_image), venue.getGp_icon_url());
            }

            String venueText;
            // Private residences show a fixed label in place of the name and address.
            if (venue.isPrivateResidence()) {
                venueText = Constants.privateResidence;
            } else {
                String venueName = venue.getName();
                String venueStreet = StringUtils.trimToEmpty(venue.getLocation().getStreet());
                String venueCity = StringUtils.trimToEmpty(venue.getLocation().getCity());
                String venueState = StringUtils.trimToEmpty(venue.getLocation().getState());

                // Joins street, city and state with ", " and skips empty parts. For example,
                // street "", city "Austin" and state "TX" gives "Austin, TX", and the text becomes
                // the name, a line break, then that line.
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

                venueText = venueName + "\n" + sb.toString();

            }

            ((TextView) findViewById(R.id.venue_text)).setText(venueText);

            // display attendees
            List<Attendee> attendees = planCard.getAttendeeList().getAttendeeList();

            // With attendees, the header and list are shown and one row per attendee is appended
            // in list order. With none, only the header is hidden.
            if (!attendees.isEmpty()) {

                findViewById(R.id.attendees_header).setVisibility(View.VISIBLE);

                LinearLayout attendeeListLayout = (LinearLayout) findViewById(R.id.attendees_list);
                attendeeListLayout.setVisibility(View.VISIBLE);

                for(Attendee attendee : attendees) {

                    View attendeeView = AttendeeListItemViewFactory.getAttendeeViewForAttendee(
                            getActivity(), attendee);
                    attendeeListLayout.addView(attendeeView);
                }
            } else {
                findViewById(R.id.attendees_header).setVisibility(View.GONE);
            }
        }
    }
}
