/*
 * Adds views to a LinearLayout on the UI thread through AsyncTask's progress channel. When a
 * context is given, a blank progress dialog that the user can't cancel is shown before the
 * background step and dismissed after it. The doInBackground here returns at once, so a view is
 * added only when publishProgress is called from doInBackground.
 */
package com.lorvalix.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

public class ViewBuilderTask extends AsyncTask<Void, View, Void> {

    private LinearLayout mTargetLayout;
    private Context mDialogTarget;
    private ProgressDialog mDialog;

    public ViewBuilderTask(LinearLayout targetLayout) {
        // Without a context no progress dialog is shown.
        this(targetLayout, null);
    }

    public ViewBuilderTask(LinearLayout targetLayout, Context context) {
        mTargetLayout = targetLayout;
        mDialogTarget = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null; // background thread meant as a way to call publish progress
    }

    @Override
    protected void onProgressUpdate(View... values) {
        super.onProgressUpdate(values);

        // Only the first view of each update is added. Empty updates and null views are ignored.
        if (values.length > 0 && values[0] != null) {
            mTargetLayout.addView(values[0]);
        }
    }

    @Override
    protected  void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dismissDialog();
    }

    private void showDialog() {
        if (mDialogTarget != null) {
            mDialog = ProgressDialog.show(mDialogTarget, "", "", true, false);
        }
    }

    private void dismissDialog() {
        // The null check covers the case where no dialog was shown because no context was given.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
