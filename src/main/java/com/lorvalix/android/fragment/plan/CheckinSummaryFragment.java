/*
 * Points screen shown after a check-in. It draws the team logo, the total earned points and one
 * row per extra points activity, all taken from the results given through setCheckInResults.
 * Tapping Done moves on through the fragment switcher. setCheckInResults must be called before
 * onActivityCreated, which reads the results without a null check.
 */
package com.lorvalix.android.fragment.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.fragment.AbstractFanaticPlanFragment;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.points.PointsActivity;
import com.lorvalix.client.dto.response.CheckinResults;

/**
 * Fragment for showing check-in points.
 */
public class CheckinSummaryFragment extends AbstractFanaticPlanFragment {

    private CheckinResults checkInResults;

    /**
     * Rejects null with IllegalArgumentException. The field is assigned before that check.
     */
    public void setCheckInResults (CheckinResults checkInResults) {
        this.checkInResults = checkInResults;
        if (checkInResults == null) {
            throw new IllegalArgumentException("Provided check-in results were " +
                    "null.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_check_in_points_summary, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        TextView doneButton = ((TextView) rootView.findViewById(R.id.done_button));

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                continueToCheckedIn();
            }
        });

        RelativeLayout relativeLayout = (RelativeLayout)
                rootView.findViewById(R.id.homeTeamLogo);

        PicassoImageView homeTeamLogo = (PicassoImageView)
                relativeLayout.findViewById(R.id.teamLogo);

        Utils.asyncSetImageViewFromUrl(homeTeamLogo, checkInResults.getTeamLogoUri());

        checkInResults.getTeamLogoUri();

        TextView earnedPointsView = (TextView) rootView.findViewById(R.id.earnedPoints);
        // Shown with a leading plus, so 25 earned points reads "+25".
        earnedPointsView.setText("+" + checkInResults.getEarnedPoints());

        LinearLayout extra_info = (LinearLayout) rootView.findViewById(R.id.extra_info);

        // Each activity inflates its own points_list_item row, showing "+points" beside its text,
        // and the rows are appended to extra_info in list order.
        for (PointsActivity pointsActivity : checkInResults.getPointsActivityList().getPointsActivityList()) {
            LinearLayout extraPointsLayout =
                    (LinearLayout) View.inflate(context, R.layout.points_list_item,null);

            TextView extraPointsView = (TextView) extraPointsLayout.findViewById(R.id.points);
            extraPointsView.setText("+" + pointsActivity.getPoints());
            TextView extraPointsDescriptionView =
                    (TextView) extraPointsLayout.findViewById(R.id.points_description);
            extraPointsDescriptionView.setText(pointsActivity.getText());
            extra_info.addView(extraPointsLayout);
        }
    }

    private void continueToCheckedIn() {
        // Hands control to the plan fragment switcher with index 5; nothing else runs in this
        // fragment afterwards.
        fragmentSwitcher.switchPlanFragmentTo(5);
    }
}
