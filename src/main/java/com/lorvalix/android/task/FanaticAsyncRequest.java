package com.lorvalix.android.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvalix.android.Utils;
import com.lorvalix.android.exception.NetworkUnavailableException;
import com.lorvalix.android.util.ErrorUtil;
import com.lorvalix.android.util.ErrorUtil.ExceptionBehavior;
import com.lorvalix.android.util.ErrorUtil.RecoverableException;

/** Wrapper class for Android's Asynctask. This will pass-through all the events executed, but will
 *  also wrap all exceptions so they can be handled more easily. Security related exceptions will force the
 *  user back to the login flow, so there is no need to worry about authorization if the executed code is wrapped
 *  in this.
 */
public class FanaticAsyncRequest extends AsyncTask<Void, Void, Void> {

	protected final Activity mActivity;

	private String mProgressTitle;
	private String mProgressMessage;

	private ProgressDialog mProgressDialog;
	private Exception mExceptionCaught;

	private final boolean mRunInvisible;

    public static final String TAG = "fanatic debug";

	public FanaticAsyncRequest(Activity activity) {
        this(activity, true);
	}

    public FanaticAsyncRequest(Activity activity, boolean showProgressDialog) {
        mActivity = activity;
        // Without an activity there is nothing to show a dialog on, so the task always runs
        // invisibly.
        mRunInvisible = (activity==null ? true : !showProgressDialog);

        // optional parameters
        mProgressMessage = null;
        mProgressTitle = null;
        mExceptionCaught = null;
    }

	/**
	 * Method to wrap any actions that may need to occur in the doInBackground task
	 * @throws Exception
	 */
	public void onRequest() throws Exception {
		// The check is skipped when there is no activity. An exception thrown here reaches
		// handleError on the UI thread.
		if (mActivity != null && !Utils.isNetworkAvailable(mActivity, true)) {
			throw new NetworkUnavailableException();
		}
	}

    /**
     * Callback when request was completed successfully
     */
    public void onSuccess() {
        // This only logs. Overrides that call super carry on regardless and must handle a null
        // activity themselves.
        if (mActivity == null) {
            Log.e("FanaticAsyncRequest Error", "Activity wasn't provided or was" +
                    "destroyed by another request during this async task");
        }
    }

    /**
     * Callback whenever an exception is handled. The default implementation logs the user out when
     * the exception requires a new login, and restarts the activity for login and retry behaviors.
     * @param exception - the exception that occurred during onRequest() callback
     */
    public void onFailure(Exception exception) {
        // Does nothing for non-recoverable exceptions or when there is no activity. Behaviors
        // other than the two listed also do nothing.
        RecoverableException recoverableException = ErrorUtil.getRecoverableException(exception);
        if (recoverableException != null && mActivity != null) {
            ExceptionBehavior behavior = recoverableException.getExceptionBehavior();
            switch (behavior) {
                case FORCE_LOGIN:
                    Utils.logout(mActivity);
                    // falls through to restart the activity
                case RETRY:
                    Utils.restartActivity(mActivity);
            };
        }
    }

    /**
     * Callback when user decides to retry an operation
     */
    public void onRetry() {
    }

	public FanaticAsyncRequest setProgressMessage(String message) {
		mProgressMessage = message;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// show progress dialog
		if (mActivity != null && !mRunInvisible) {
			mProgressDialog = ProgressDialog.show(mActivity, mProgressTitle,
					mProgressMessage, true, false);
		}
	}

	/**
	 * Every exception from onRequest is kept rather than propagated, so onPostExecute on the UI
	 * thread can choose between handleError and onSuccess.
	 */
	protected Void doInBackground(Void... params) {
		try {

			// result will automatically be null, we are only utilizing THROWS, not the return type
			onRequest();
			
		} catch (Exception e) {
			mExceptionCaught = e;
		}

		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

        if (mExceptionCaught != null) {
            handleError();
        } else {
            onSuccess();
        }

		// Runs after the callbacks. On failure, handleError has already dismissed the dialog once.
		Utils.dismissProgressDialog(mProgressDialog);
	}

    /** Display a RecoverableException */
    private void buildAndShowAlert(RecoverableException recoverableException, Exception exception) {
        // Only reached when there is an activity and dialogs are enabled.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // painlessly check if there is a custom title for this exception
        if (recoverableException.getErrorTitle() != null) {
            builder.setTitle(recoverableException.getErrorTitle());
        }

        // if an exception message exists, use it, else use the default
        if (exception.getMessage() != null) {
           builder.setMessage(exception.getMessage());
        } else if (recoverableException.getDefaultMessage() != null) {
           builder.setMessage(recoverableException.getDefaultMessage());
        }

        builder.setPositiveButton(recoverableException.getExceptionBehavior().getButtonText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field holds the same exception that was passed to this method.
                onFailure(mExceptionCaught); // whoever did this AsyncRequest now needs to respond to a failure
            }
        });
        builder.setCancelable(false); // dialog can only be closed with its buttons

        if (recoverableException.allowRetry()) {
            builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onRetry();
                }
            });
        }

        builder.show();
    }

    /**
     * With dialogs hidden, onFailure runs at once instead of waiting for the user to press the
     * button.
     */
    private void handleError() {
        Log.e("fanatic exception thrown", mExceptionCaught.getMessage(), mExceptionCaught);
        Utils.dismissProgressDialog(mProgressDialog);

        RecoverableException recoverableException = ErrorUtil.getRecoverableException(mExceptionCaught);

        if (recoverableException != null) {
            if (mActivity != null && !mRunInvisible) {
                buildAndShowAlert(recoverableException, mExceptionCaught);
            } else {
                onFailure(mExceptionCaught);
            }
        } else {
            Log.e("Exception", "FanaticAsyncRequest has thrown an exception that isn't being properly caught.", mExceptionCaught);
            // Exceptions with no recoverable form go to the default uncaught handler, so they
            // surface like a crash instead of being ignored.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), mExceptionCaught);
        }
    }
}
