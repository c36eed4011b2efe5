/*
 * Builds and submits a new plan for the current game from the screen's inputs: the venue radio
 * choice, the Facebook and Twitter toggles, and the friend ids returned by the invite activity.
 * onActivityCreated resets the friend list and wires the listeners, and onActivityResult replaces
 * that list and redraws up to three friend icons. createPlan gathers every input into a NewPlan,
 * and requestCreatePlan sends it and then overwrites the shared planCard and gameBase fields with
 * the server's results. gotoSummary reads those fields to schedule a start-time alarm, pass both
 * objects to plansCallback and switch to the next plan fragment.
 */
package com.lorvalix.android.fragment.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.InviteFriendsToPlanActivity;
import com.lorvalix.android.models.FriendCache;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.request.NewPlan;
import com.lorvalix.client.dto.response.PlanResp;

import java.util.ArrayList;

/**
 * Fragment for taking users through the plan making process
 */
public class MakePlansFragment extends AbstractCheckinFragment {
    /**
     * Taken from the host activity in onCreateView and handed back through
     * getCurrentActivityIntent, so the base class reads the intent this fragment was created with.
     */
    private Intent currentActivityIntent;
    // Maximum number of friend to display.
    private static final int MAX_NUMBER_OF_FRIEND_ICONS_TO_DISPLAY = 3;
    // View IDs for the ImageViews that display friend icons, to be used with
    // findViewById().
    private static final int[] VIEW_IDS_FOR_FRIEND_ICONS = new int[] {
            R.id.top_left_friend_icon, R.id.top_right_friend_icon,
            R.id.bottom_right_left_icon };
    /**
     * Tags the invite activity launch, so onActivityResult can tell its result apart from other
     * results reaching the fragment.
     */
    private static final int inviteFriendsToPlanRequestCode = 2;
    /**
     * Ids sent as the plan's invite list. They go to the invite activity under "FriendIds" and are
     * replaced by the list it returns. The list is non-null after onActivityCreated.
     */
    private ArrayList<Integer> friendIds;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
        // The intent is stored before the base class builds the view, so it is already set if the
        // base class asks for it during that call.
        currentActivityIntent = activity.getIntent();
        return super.onCreateView(inflater, container, R.layout.fragment_make_plans);
    }
    
    @Override
    int getSearchRadius() {
        // A fixed value the base class reads through this override, with no unit given here.
        return 25;
    }
    
    @Override
    Intent getCurrentActivityIntent() {
             return currentActivityIntent;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts each view setup with no invitees, so createPlan sends an empty invite list unless
        // the invite activity returns ids.
        friendIds = new ArrayList<Integer>();
        LinearLayout createPlanFindNearest = (LinearLayout) rootView.findViewById(R.id.create_plan_find_nearest);
        createPlanFindNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVenueListActivity();
            }
        });
        RadioGroup radioGroup =(RadioGroup)rootView.findViewById(R.id.venue_selector_radio_group);
        radioGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the checked radio button's view id as the selected venue. RadioGroup
                // passes -1 when the selection is cleared.
                setSelectedVenueId(checkedId);
            }
        });
        Button createPlanButton = (Button)rootView.findViewById(R.id.create_plan_button);
        createPlanButton.setOnClickListener(new View.OnClickListener() {      
            @Override
            public void onClick(View v) {
                createPlan();
            }
        });
        Button inviteFriendsButton = (Button) rootView.findViewById(R.id.invite_friends_button);
        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInviteFriendsToPlanActivity();
            }
        });
    }
          
    private void createPlan() {
        // Without a selected venue the plan is held at a private venue
        boolean isPrivateVenue = selectedVenueId == null;
        // The toggle's state is read only at submit time. Nothing here reacts to the toggle
        // changing.
        ToggleButton postToFacebookButton = (ToggleButton)findViewById(R.id.post_to_facebook_button);
        boolean postToFacebook = postToFacebookButton.isChecked();
        // Stays null when sharing is off, so the plan carries no Facebook credential.
        String accessToken = null;
        if (postToFacebook) {
            accessToken = AccountUtil.getAccessToken();
        }
        // If twitter post is enabled, pass along the stored Twitter credentials
        ToggleButton postToTwitterButton = (ToggleButton)findViewById(R.id.post_to_twitter_button);
        // Both stay null unless the Twitter toggle is checked. The plan has no separate Twitter
        // flag, so these two values are all it gets about Twitter.
        String twitterToken = null; 
        String twitterSecret = null;
        boolean postToTwitter = postToTwitterButton.isChecked();
        if (postToTwitter) {
            twitterToken = SharedPreferencesProvider.getTwitterToken(getActivity());
            twitterSecret = SharedPreferencesProvider.getTwitterSecret(getActivity());
        }
        final NewPlan plan = new NewPlan();
        plan.setMatchupId   ( gameBase.getId());
        plan.setPrivateVenue(isPrivateVenue);
        plan.setVenueId     (selectedVenueId);
        plan.setFacebookShare(postToFacebook);
        // Always false here. The only reminder this screen sets is the local alarm scheduled in
        // gotoSummary.
        plan.setGameReminder(false);
        plan.setAuthToken   (accessToken);
        plan.setTwitterToken(twitterToken);
        plan.setTwitterSecret(twitterSecret);
        // Wraps the current friendIds. With no invitees this is an empty list, not null.
        FanaticIdList fanaticIdList = new FanaticIdList();
        fanaticIdList.setFanaticIdList(friendIds);
        plan.setInviteList(fanaticIdList); 
        requestCreatePlan(plan);
    }

    /**
     * Runs three calls in order inside onRequest: create the plan, fetch its card by the returned
     * plan id, then reload the game. The card fetch needs the id from the first call. The reload
     * reads gameBase's id before reassigning the field. gotoSummary runs from onSuccess and relies
     * on both fields being refreshed.
     */
    private void requestCreatePlan(final NewPlan newPlan) {

        new FanaticAsyncRequest(getActivity()) {
            private PlanResp mPlanRequest;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                mPlanRequest = Plans.createPlan(newPlan);
                planCard = Plans.getPlanCard(mPlanRequest.getPlanId());
                gameBase = Games.getGameBaseWithFeed(gameBase.getId(), 15, 0, null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                gotoSummary();
            }
        }.setProgressMessage("Creating Plan...").execute();

    }

    private void gotoSummary(){

        // For example, an away team A and a home team B give the title "A at B is starting".
        final String title = String.format("%s at %s is starting",
                gameBase.getAwayTeam().getName(),
                gameBase.getHomeTeam().getName());
        final String message = "Click to check-in.";
        // Schedules the notification for the game's start time in milliseconds and keys it by the
        // new plan id.
        Utils.addAlarmPushNotification(getActivity(), planCard.getPlanId(), gameBase.getDate().getTime(), title, message);
        // Passes the new card and refreshed game to the host callback before switching fragments.
        plansCallback.onNewPlanCard(planCard);
        plansCallback.onNewGameBase(gameBase, 1);
        fragmentSwitcher.switchPlanFragmentTo(9);
    }
    
    public void startInviteFriendsToPlanActivity() {
        // Sends the current selection and the header text. The result comes back through
        // onActivityResult with the same request code.
        Intent intent = new Intent(getActivity(), InviteFriendsToPlanActivity.class);
        intent.putIntegerArrayListExtra("FriendIds", friendIds);
        intent.putExtra("NavHeaderText", getString(R.string.invite_friends));
        startActivityForResult(intent, inviteFriendsToPlanRequestCode);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result from the invite activity is handled. A cancelled one leaves
        // friendIds and the icons as they were.
        if (requestCode == inviteFriendsToPlanRequestCode && resultCode == Activity.RESULT_OK) {
            
            Button inviteFriendsButton = (Button) findViewById(R.id.invite_friends_button);
            
            // Replaces the whole list with the returned one, which may be null if the extra is
            // absent.
            friendIds = intent.getIntegerArrayListExtra("FriendIds");
            if (friendIds != null && friendIds.size() > 0) {
                inviteFriendsButton.setBackgroundResource(R.drawable.friends_slots);
                inviteFriendsButton.setText("");
            } else {
                inviteFriendsButton.setBackgroundResource(R.drawable.invite_friends);
                inviteFriendsButton.setText(R.string.invite_others);
            }
            // Turns a null result into an empty list, so the size checks below and the invite list
            // in createPlan never see null.
            if (friendIds == null) {
                friendIds = new ArrayList<Integer>();
            }

            // Shows at most three icons. For example, 5 ids show 3 icons and 2 ids show 2.
            int numberOfFriendIconsToDisplay;
            if (friendIds.size() > MAX_NUMBER_OF_FRIEND_ICONS_TO_DISPLAY) {
                numberOfFriendIconsToDisplay = MAX_NUMBER_OF_FRIEND_ICONS_TO_DISPLAY;
            } else {
                numberOfFriendIconsToDisplay = friendIds.size();
            }

            // Walks all three slots, not just the filled ones, so a slot left over from a larger
            // earlier selection is hidden. For example, with 2 ids the third slot becomes GONE.
            for (int friendIconIndex = 0; 
                    friendIconIndex < MAX_NUMBER_OF_FRIEND_ICONS_TO_DISPLAY; 
                    friendIconIndex++) {
                int friendIconViewId = VIEW_IDS_FOR_FRIEND_ICONS[friendIconIndex];
                PicassoImageView friendIconView = 
                        (PicassoImageView) findViewById(friendIconViewId);
                if (friendIconIndex < numberOfFriendIconsToDisplay) {
                    friendIconView.setVisibility(View.VISIBLE);
                    // Icons follow list order, so only the first three ids get an image, each
                    // looked up in FriendCache by id.
                    Integer friendId = friendIds.get(friendIconIndex);
                    String friendsIconUrl = 
                            FriendCache.findFriendById(friendId).getImageUri();
                    Utils.asyncSetImageViewFromUrl(
                            friendIconView, friendsIconUrl);
                } else {
                    friendIconView.setVisibility(View.GONE);
                }
            }
            
            // Runs only after the loop has read every icon URL it needs from the cache.
            FriendCache.clear();
           
        }
    }
}
