/*
 * View helpers that fade a TextView's colours, style outline buttons from one of three colour
 * resources, and wire the share toggles. A checked share toggle starts a Facebook session or a
 * Twitter login when the needed credential is absent.
 */
package com.lorvalix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorvalix.android.R;
import com.lorvalix.android.activity.PrepareRequestTokenActivity;

import org.apache.commons.lang3.StringUtils;

public class ViewUtil {
	
	/**
	 * 
	 * @param view
	 * @param opacity (0 is transparent, 1 is opaque)
	 */
	public static void setTextViewOpacity(TextView view, float opacity) {
		// Truncates toward zero, so an opacity of 0.5 becomes 127.
		int opacityInt = (int) (255 * opacity);
		if (view.getTextColors() != null) {
			// Text, hint and link colours all get the same alpha.
			view.setTextColor(view.getTextColors().withAlpha(opacityInt));
		}
		view.setHintTextColor(view.getHintTextColors().withAlpha(opacityInt));
		view.setLinkTextColor(view.getLinkTextColors().withAlpha(opacityInt));
	}
	
	/**
	 * Color the text and outline of the button for the given color resource
	 * @param button
	 * @param colorResource
	 */
	public static void setButtonColor(TextView button, int colorResource) {
		
		// Validate the parameters
		if (button == null || button.getContext() == null || button.getContext().getResources() == null) {
			throw new IllegalArgumentException("Button is null or doesn't provide a context or resource");
		}
		
		Resources resources = button.getContext().getResources();
		// Compares resource ids, not colour values; any other id leaves the button unchanged.
		if (colorResource == R.color.green) {
			button.setBackgroundResource(R.drawable.green_outline_button);
			button.setTextColor(resources.getColor(R.color.green));
		} else if (colorResource == R.color.blue) {
			button.setBackgroundResource(R.drawable.blue_button_outline);
			button.setTextColor(resources.getColor(R.color.blue));
		} else if (colorResource == R.color.red) {
			button.setBackgroundResource(R.drawable.red_button_outline);
			button.setTextColor(resources.getColor(R.color.red));
		}
	}

	/**
	 * Interact with Twitter and Facebook components to setup action listeners
	 * @param activity
	 */
	public static void getShareSocial(final Activity activity) {
		// Setup the Facebook toggle
			ToggleButton postToFacebookButton = (ToggleButton) activity.findViewById(R.id.post_to_facebook_button);

			// Acts only on checking: a session is opened only when AccountUtil has no access
			// token, and unchecking does nothing.
			postToFacebookButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						String accessToken = AccountUtil.getAccessToken(); 
						if (StringUtils.isBlank(accessToken)) {
							// Try to open the Facebook connection
							Session.openActiveSession(activity, true, new Session.StatusCallback() {

								@Override
								public void call(Session session, SessionState state, Exception exception) {
								}
								
							});
						}
					}

				}
			});

		// Setup the twitter toggle
			ToggleButton loginToTwitterButton = (ToggleButton) activity.findViewById(R.id.post_to_twitter_button);
			
			// Acts only on checking; stored credentials skip the login screen.
			loginToTwitterButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						String twitterToken = SharedPreferencesProvider.getTwitterToken(activity);
						String twitterSecret = SharedPreferencesProvider.getTwitterSecret(activity);
						
						// Both the token and the secret are needed, so either one blank sends the
						// user to PrepareRequestTokenActivity.
						if (StringUtils.isBlank(twitterToken) || StringUtils.isBlank(twitterSecret)) {
							Intent intent = new Intent(activity, PrepareRequestTokenActivity.class);
							activity.startActivity(intent);							
						}

					}
				}
			});
	}
	
	
}
