/*
 * Inflates one attendee row from an Attendee: a photo loaded asynchronously from the attendee's
 * image URI, the full name, and the reply status.
 */
package com.lorvalix.android.view.viewfactories;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.plans.Attendee;

public class AttendeeListItemViewFactory {
	
	public static View getAttendeeViewForAttendee(Activity context, Attendee attendee) {
		LinearLayout attendeeView = (LinearLayout) context.getLayoutInflater().inflate(R.layout.attendee_list_item, null);
		if (attendeeView != null ) {
			PicassoImageView attendeeImageView = (PicassoImageView) attendeeView.findViewById(R.id.attendee_image);
			Utils.asyncSetImageViewFromUrl(attendeeImageView, attendee.getImageUri());
			
			TextView attendeeNameView = (TextView) attendeeView.findViewById(R.id.attendee_name);
			// The name is given name, a space, then surname.
			attendeeNameView.setText(attendee.getGivenName() + " " + attendee.getSurname());
			
			TextView attendeeResponseView = (TextView) attendeeView.findViewById(R.id.attendee_response);
			// The noresponse value is shown as the text "no response"; any other value is shown
			// with its enum toString.
			attendeeResponseView.setText(Attendee.Attending.noresponse.equals(attendee.getAttending()) ? "no response" : attendee.getAttending().toString());
		}
		
		return attendeeView;
	}
}
