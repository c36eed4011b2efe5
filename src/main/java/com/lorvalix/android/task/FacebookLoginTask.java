/*
 * Re-authenticates with Facebook in the background behind a progress dialog, then finishes the
 * activity with RESULT_FIRST_USER.
 */
package com.lorvalix.android.task;

import android.app.Activity;

import com.lorvalix.android.util.AccountUtil;

public class FacebookLoginTask extends FanaticAsyncRequest {

	public FacebookLoginTask(Activity activity, boolean showDialogs) {
		super(activity, showDialogs);

		setProgressMessage("Logging into Facebook...");
	}

	public FacebookLoginTask(Activity activity) {
		this(activity, true);
	}

	public void onRequest() throws Exception {
		// Throws when the network is down, so reauthenticate is skipped and the failure path runs.
		super.onRequest();

		// log in to Facebook again
		AccountUtil.reauthenticate(mActivity);
	}

	public void onSuccess() {
		super.onSuccess();

		mActivity.setResult(Activity.RESULT_FIRST_USER);
		mActivity.finish();
	}
	
}
