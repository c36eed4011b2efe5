/*
 * Binds each TeamVenues item to a list row: the team name and logo are always set, and the venue
 * list then picks one of three layouts. One venue shows a single "#1" button. Two or more show
 * "#1" and "#2" buttons. None shows a plant-flag prompt. Each button's click listener starts
 * VenueDetailsActivity with a venue id, or TeamDetailsActivity with the team id. Every branch sets
 * the visibility of all three buttons, so a recycled row never keeps the previous item's layout.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.TeamDetailsActivity;
import com.lorvalix.android.activity.VenueDetailsActivity;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.teams.TeamVenues;
import com.lorvalix.client.dto.venue.VenueLocation;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class TopVenuesAdapter extends FanaticAdapter<TeamVenues> {


	public TopVenuesAdapter(final Context context, final int resourceId, final Collection<TeamVenues> teamVenuesList) {
		super(context, resourceId, teamVenuesList);
	}

	/**
	 * Null items are dropped here, so getView can call getName() on getItem(position) without a
	 * null check.
	 */
	public void addItem(final TeamVenues teamVenues) {
		if (teamVenues != null) {
			super.addItem(teamVenues);
		}
	}

	@Override
	public View getView(final int position, final View cView, final ViewGroup parent) {
		// A non-null convertView is a row being recycled; only when none is offered is a new one
		// inflated from the constructor's resource id, without attaching it to parent.
		View view = null;
		if (cView == null) {
			view = mInflater.inflate(mResourceId, parent, false);
		} else {
			view = cView;
		}

		if (view != null) {
			final TeamVenues teamVenues = getItem(position);

			final String teamToFollowFullName = teamVenues.getName();

			final TextView teamName = (TextView) view.findViewById(R.id.teamName);
			teamName.setText(teamToFollowFullName);

			final PicassoImageView teamLogo = (PicassoImageView) view.findViewById(R.id.teamLogo);
			Utils.asyncSetImageViewFromUrl(teamLogo, teamVenues.getImageUri());

			final LinearLayout plantFlagButton = (LinearLayout) view.findViewById(R.id.venue_selector_plant_flag);
			final LinearLayout firstVenueButton = (LinearLayout) view.findViewById(R.id.venue_selector_first_venue_layout);
			final LinearLayout secondVenueButton = (LinearLayout) view.findViewById(R.id.venue_selector_second_venue_layout);

			// A null venue list is handled like an empty one and leads to the plant-flag branch.
			if (teamVenues.getVenues() != null && !teamVenues.getVenues().isEmpty()) {
				if (teamVenues.getVenues().size() == 1) {
					final TextView firstVenueText = (TextView) view.findViewById(R.id.first_venue_text);
					final PicassoImageView firstVenueLogo = (PicassoImageView) view.findViewById(R.id.first_venue_logo);

					setupFirstVenueButton(firstVenueButton, teamVenues, firstVenueText, firstVenueLogo);

					firstVenueButton.setVisibility(View.VISIBLE);
					secondVenueButton.setVisibility(View.GONE);
					plantFlagButton.setVisibility(View.GONE);

				} else {
					// Any count of two or more lands here, and entries past index 1 are not shown:
					// five venues still give only the "#1" and "#2" buttons.
					firstVenueButton.setVisibility(View.VISIBLE);
					secondVenueButton.setVisibility(View.VISIBLE);

					final TextView firstVenueText = (TextView) view.findViewById(R.id.first_venue_text);
					final PicassoImageView firstVenueLogo = (PicassoImageView) view.findViewById(R.id.first_venue_logo);
					setupFirstVenueButton(firstVenueButton, teamVenues, firstVenueText, firstVenueLogo);

					final TextView secondVenueText = (TextView) view.findViewById(R.id.second_venue_text);
					final PicassoImageView secondVenueLogo = (PicassoImageView) view.findViewById(R.id.second_venue_logo);
					setupSecondVenueButton(secondVenueButton, teamVenues, secondVenueText, secondVenueLogo);

					plantFlagButton.setVisibility(View.GONE);
				}
			} else {
				firstVenueButton.setVisibility(View.GONE);
				secondVenueButton.setVisibility(View.GONE);

				plantFlagButton.setVisibility(View.VISIBLE);

				setupPlantFlagButton(teamToFollowFullName, plantFlagButton, teamVenues);
			}


		}

		return view;
	}

	/**
	 * Fills the prompt with the team name and makes the whole layout open that team's details. For
	 * a team named "Hawks" the prompt reads "Be the first to plant the Hawks flag at one of the
	 * venues nearby".
	 */
	private void setupPlantFlagButton(final String teamToFollowFullName, final LinearLayout plantFlagButton,
			final TeamVenues teamVenue) {
		final String plantFlagText = "Be the first to plant the " + teamToFollowFullName + " flag at one of the venues nearby";
		final TextView plantFlagTextView = (TextView) plantFlagButton.findViewById(R.id.plant_flag_text);
		plantFlagTextView.setText(plantFlagText);

		plantFlagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final Intent intent = new Intent(view.getContext(), TeamDetailsActivity.class);
				// The team id travels under this exact extra key, so TeamDetailsActivity must read
				// the same string.
				intent.putExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", teamVenue.getId());
				if (view.getContext() != null) {
					view.getContext().startActivity(intent);
				}
			}
		});
	}

	private void setupFirstVenueButton(final LinearLayout firstVenueButton, final TeamVenues teamVenue,
			final TextView firstVenueTextView, final PicassoImageView firstVenueLogoImageView) {
		// Index 0 is the top-ranked venue; getView calls this only when the list holds at least
		// one entry.
		final VenueLocation venueLocation = teamVenue.getVenues().get(0);

		// For a team named "Hawks" this gives "#1 Hawks venue", shown as the small middle line of
		// the button.
		final String firstVenueRankingText = "#1 " + teamVenue.getName() + " venue";
		String firstVenueStreet = getVenueAddress(venueLocation);
		setVenueViewText(venueLocation.getVenue().getName(), firstVenueRankingText, firstVenueStreet, firstVenueTextView);

		setVenueLogo(venueLocation.getVenue().getGoogleProfile(), firstVenueLogoImageView);
		firstVenueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final Intent intent = new Intent(view.getContext(), VenueDetailsActivity.class);
				intent.putExtra("VenueId", venueLocation.getVenue().getId());
				if (view.getContext() != null) {
					view.getContext().startActivity(intent);
				}
			}
		});
	}

	private void setupSecondVenueButton(final LinearLayout secondVenueButton, final TeamVenues teamVenue,
			final TextView secondVenueText, final PicassoImageView secondVenueLogo) {

		final VenueLocation venueLocation = teamVenue.getVenues().get(1);//get(1) here should be the 2nd venue

		// This builds the "#2" label and the second venue's address.
		final String secondVenueRankingText = "#2 " + teamVenue.getName() + " venue";
		String secondVenueStreet = getVenueAddress(venueLocation);
		setVenueViewText(venueLocation.getVenue().getName(), secondVenueRankingText, secondVenueStreet, secondVenueText);

		// The listener captures this VenueLocation, and setting a new listener on a reused row
		// replaces the old one, so a tap always opens the venue bound most recently.
		setVenueLogo(venueLocation.getVenue().getGoogleProfile(), secondVenueLogo);
		secondVenueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final Intent intent = new Intent(view.getContext(), VenueDetailsActivity.class);
				intent.putExtra("VenueId", venueLocation.getVenue().getId());
				if (view.getContext() != null) {
					view.getContext().startActivity(intent);
				}
			}
		});
	}

	/**
	 * isNotBlank is false for null, empty and whitespace-only strings, and each of these falls
	 * back to the bundled beer_mug drawable instead of a network load.
	 */
	private void setVenueLogo(final String venueLogoUri, final PicassoImageView venueLogo) {
		if (StringUtils.isNotBlank(venueLogoUri)) {
			Utils.asyncSetImageViewFromUrl(venueLogo, venueLogoUri);
		} else {
			venueLogo.setImageResource(R.drawable.beer_mug);
		}
	}

	/**
	 * Reaches through venue and then location, so every VenueLocation passed in needs both set.
	 */
	private String getVenueAddress(final VenueLocation venueLocation) {
		return venueLocation.getVenue().getLocation().getFormattedStreetAddressWithBackslashN();
	}

	/**
	 * Builds up to three lines in one TextView: the title at the view's own size, then the rank
	 * label and the address at 12 dp. For "Joe's Bar", "#1 Hawks venue" and "1 Main St" the result
	 * is "Joe's Bar\n#1 Hawks venue\n1 Main St". An empty label drops both its line and its
	 * newline.
	 */
	private void setVenueViewText(final String title, final String topVenueSpecifier, final String subtitle,
			final TextView venueTextView) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		SpannableString spannable = new SpannableString(title);
		StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
		spannable.setSpan(styleSpan, 0, spannable.length(), 0);
		builder.append(spannable);
		builder.append("\n");
		if (topVenueSpecifier.length() > 0) {
			spannable = new SpannableString(topVenueSpecifier);
			// The true flag makes 12 a dip value, so these lines scale with screen density.
			spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, spannable.length(), 0);
			builder.append(spannable);
			builder.append("\n");

		}

		spannable = new SpannableString(subtitle);
		spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, spannable.length(), 0);
		builder.append(spannable);
		venueTextView.setText(builder, TextView.BufferType.SPANNABLE);
	}

}
