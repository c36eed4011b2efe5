/*
 * Shows one game: a scoreboard header above a container that toggles between a game feed fragment
 * and one plan fragment, chosen from six kinds by a numeric id. When the location client first
 * connects, it reads a game id or plan id from the intent and loads the game base, plan card and
 * team to display in the background. It then inflates the layout, builds the fragments and header,
 * and shows the landing fragment. While resumed, a Timer posts work through a main-thread Handler:
 * feed times refresh every 10 s and the feed or game base every 60 s. Switches requested while
 * paused are queued and replayed in onResume, and posts from the comment screen return through
 * onActivityResult.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.FanFeedObject;
import com.lorvalix.android.fragment.AbstractFanaticPlanFragment;
import com.lorvalix.android.fragment.GameFeedFragment;
import com.lorvalix.android.fragment.plan.AdhocCheckInFragment;
import com.lorvalix.android.fragment.plan.CheckedInFragment;
import com.lorvalix.android.fragment.plan.CheckinSummaryFragment;
import com.lorvalix.android.fragment.plan.MakePlansFragment;
import com.lorvalix.android.fragment.plan.PlannedCheckInFragment;
import com.lorvalix.android.fragment.plan.PlansMadeFragment;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.FeedUtil;
import com.lorvalix.android.util.GameUtils;
import com.lorvalix.android.util.PlanUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.plans.Plans;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.response.CheckinResults;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.teams.Team;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends AbstractLocationListener implements PlanUtil.PlansCallback,
        AbstractFanaticPlanFragment.PlanFragmentSwitcher {

    /**
     * Null until the first onConnected call sets it. That null is the signal to run the initial
     * server request, so the full load normally happens once per activity instance.
     */
    private Location storedLocation;
    private TextView mNavHeaderText;
    private TextView mListHeaderLeftLabel, mListHeaderRightLabel;
    private LinearLayout mHeaderButtonBackground;
    /**
     * The fragment currently shown in the container. It is null until the first switchFragmentTo
     * and is compared by reference, so showing the same instance twice does nothing.
     */
    private Fragment fragment;
    private GameFeedFragment gameFeedFragment;
    private AbstractFanaticPlanFragment activePlanFragment;
    /**
     * Holds one of the codes 5 to 10 understood by getNewPlanFragment. switchPlanFragmentTo
     * compares against it to skip rebuilding the same kind of plan fragment.
     */
    private int activePlanFragmentId;
    private View listHeader;
    /**
     * Header type codes passed to toggleHeader; GAME_FEED shows the feed title and PLANS shows the
     * plan fragment's nav text.
     */
    private static final int GAME_FEED = 1;
    private static final int PLANS = 2;
    private static final int UPDATE_TIME_MS = 1000 * 10;
    /**
     * 10000 ms times 6 gives a 60000 ms period for the game base refresh.
     */
    private static final int UPDATE_GAME_BASE_MS = UPDATE_TIME_MS * 6;
    private static final int DELAY_GAME_BASE_MS = UPDATE_TIME_MS;
    private Timer timer;
    /**
     * Created while the activity is constructed on the main thread, so runnables the Timer threads
     * post through it run on the UI thread and may touch views and fragments.
     */
    private Handler handler = new Handler();
    /**
     * gameId is boxed so that null means the intent has not been read yet. fanId is filled in
     * onAuthorized and later placed in feed entry requests.
     */
    private Integer gameId, fanId;
    /**
     * Zero means no plan. It is replaced by the server's plan id, or reset to 0, once the first
     * load completes.
     */
    private long planId;
    private GameBase gameBase;
    private PlanCard planCard;
    private CheckinResults checkInResults;
    private Team displayTeam;
    private boolean isPaused;
    /**
     * Only the latest request made while paused is kept; a later call overwrites an earlier one.
     * For the plan id, 0 means nothing is queued.
     */
    private Fragment fragmentQueue = null;
    private int planFragmentQueue = 0;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        // Cached here because onActivityResult builds feed entry requests with it.
        fanId = SharedPreferencesProvider.getFanId(this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);

        // Location may already exist; only the first connection with a null storedLocation starts
        // the load. If getLocation() returns null, storedLocation stays null and the next
        // connection requests again.
        Location tempLocation = getLocation();
        if (storedLocation == null) {
            storedLocation = tempLocation;

            requestGameBaseAndPlanCard();
        }
        storedLocation = tempLocation;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops before isPaused is set, and no new ticks are scheduled until onResume
        // starts a fresh Timer.
        stopTimer();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
        // This must be cleared before the queues are replayed. Otherwise switchFragmentTo and
        // switchPlanFragmentTo would store the destination back in the queue, and the nulling
        // below would lose it.
        isPaused = false;
        if (fragmentQueue != null) {
            // The container switch is replayed before the plan switch. A queued plan change can
            // then see whether the plan side is showing.
            switchFragmentTo(fragmentQueue);
            fragmentQueue = null;
        }

        if (planFragmentQueue != 0) {
            switchPlanFragmentTo(planFragmentQueue);
            planFragmentQueue = 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping again is harmless; cancelling an already cancelled Timer has no further effect.
        stopTimer();
    }

    @Override
    public Location getStoredLocation() {
        return storedLocation;
    }

    /**
     * Requests Game and Plan information from the server and then builds the
     * fragments and the ui. Used when the GameActivity is first started up
     */
    private void requestGameBaseAndPlanCard() {

        // Missing extras read as 0. The gameId check only applies before the first load, which
        // later replaces gameId with the server's id.
        if (gameId == null) {
            gameId = getIntent().getIntExtra("GameID", 0);
        }

        // read the planId if one is supplied
        if (planId == 0) {
            planId = getIntent().getLongExtra("PlanId", 0);
        }

        // neither a planId or gameId are supplied
        if (gameId.equals(0) && planId == 0) {
            // With neither id nothing can be fetched. For example, an intent with GameID 0 and
            // PlanId 0 ends here.
            throw new IllegalStateException("A bundled gameId or planId is required for the GameActivity");
        }

        // retrieve the info necessary for the gameFragment (GameBase),
        // the GameActivity class (GameBase and then PlanCard),
        // and both the PlanFragment and CheckedInFragment (PlanCard) objects
        new FanaticAsyncRequest(this, true) {

            private GameBase gameBaseRequest;
            private PlanCard planCardRequest;
            private Team displayTeam;
            // The anonymous request copies planId and gameId when it is built. gameId has been
            // unboxed to int and is non-null after the read above.
            private long planIdRequest = planId;
            private int gameIdRequest = gameId;
            private int teamIdRequest = getIntent().getIntExtra(
                    "TeamIdOfTeamPlayerIsFollowingOrHomeTeam", 0);

            @Override
            public void onRequest() throws Exception {
                super.onRequest();

                // With a game id, the game base comes first and a plan card is fetched only if the
                // base carries a plan id. With only a plan id, the card is fetched first and its
                // game base id drives the second call.
                if (gameIdRequest != 0) {
                    gameBaseRequest = Games.getGameBaseWithFeed(gameIdRequest, 15, 0, null);

                    if (gameBaseRequest.getPlanId() != null) {
                        planCardRequest = Plans.getPlanCard(gameBaseRequest.getPlanId());
                    }

                } else {

                    planCardRequest = Plans.getPlanCard(planIdRequest);
                    gameBaseRequest = Games.getGameBaseWithFeed(planCardRequest.getGameBase().getId(), 15, 0, null);
                }

                // set the team we are rooting for
                Team homeTeam = gameBaseRequest.getHomeTeam();
                Team awayTeam = gameBaseRequest.getAwayTeam();

                // An intent team id wins only when it matches one of the two teams. Otherwise the
                // followed-teams list is checked for the away team, and the home team is the
                // fallback. For example, team id 0 with the fan following both teams gives away;
                // following neither gives home.
                if (teamIdRequest != 0 && (teamIdRequest == homeTeam.getId() || teamIdRequest == awayTeam.getId())) {
                    if (teamIdRequest == homeTeam.getId()) {
                        displayTeam = homeTeam;
                    } else {
                        displayTeam = awayTeam;
                    }
                } else {
                    List<Team> teamList = Teams.getTeamsUserFollows();
                    if (GameUtils.doesTeamListContainTeam(teamList, awayTeam)) {
                        displayTeam = awayTeam;
                    } else {
                        displayTeam = homeTeam;
                    }
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();

                // displayTeam here is the request's own field, which hides the activity's field.
                // onFirstGameBase passes it on through setDisplayTeam.
                onFirstGameBase(gameBaseRequest, planCardRequest, displayTeam);
            }
        }.setProgressMessage("Retrieving Game Info...").execute();
    }

    private void requestNewGameBase() {

        // Refetches the game base for the current gameId with the same arguments as the first
        // load. The result only replaces gameBase and redraws the header; fragments keep the base
        // they were built with.
        new FanaticAsyncRequest(GameActivity.this, false) {

            private GameBase gameBaseRequest;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                gameBaseRequest = Games.getGameBaseWithFeed(gameId, 15, 0, null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                onNewGameBase(gameBaseRequest, 1);
            }
        }.execute();
    }

    /**
     * The listener that is called after the initial server query
     */
    private void onFirstGameBase(GameBase gameBase, PlanCard planCard, Team displayTeam) {

        // The state must be stored before buildFragments, because the plan fragment and its
        // suggested id are built from this.gameBase and this.planCard. gameId comes from the
        // server so the plan-id route also ends up with a game id.
        this.planCard = planCard;
        this.gameBase = gameBase;
        gameId = gameBase.getId();
        planId = planCard != null ? planCard.getPlanId() : 0;
        setDisplayTeam(displayTeam);

        // The layout must exist before findIds and buildGameHeader look up views. buildFragments
        // must run before buildGameHeader because setButtonText reads activePlanFragment.
        setContentView(R.layout.game);

        buildFragments();
        findIds();
        buildGameHeader();

        // This needs the header views, so it comes after buildGameHeader.
        if (PlanUtil.isGameOver(gameBase)) {
            disablePlans();
        }
        // Draws the scoreboard from the first base into listHeader.
        onNewGameBase(gameBase, 1);

        Fragment landingFragment = getLandingFragment();

        // When the landing fragment is a plan fragment, the feed fragment is still added but
        // hidden. It then has a view, which lets the 60 s tick refresh it and lets a later right
        // tap just show it.
        if (landingFragment != gameFeedFragment) {
            // Setup the FrameLayout that holds the various fragments.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.game_fragment_container, gameFeedFragment);
            ft.hide(gameFeedFragment);

            try {
                // commit() throws IllegalStateException when called after the activity state has
                // been saved. Here that is logged, and the hidden feed fragment is simply not
                // added.
                ft.commit();
            } catch (IllegalStateException e) {
                Log.e("trying to transition illegally", e.getMessage(), e);
            }
        }

        // show the landing fragment
        switchFragmentTo(landingFragment);

        // create the sliding menu
        Utils.createSlidingMenuInstance(this, this);

        // The tutorial overlay appears until the fan taps it once; the tap clears the stored flag.
        if (SharedPreferencesProvider.shouldShowTutorial(this, "tutorialTokenGameChat")) {
            showTutorialPane();
        }
    }

    private void disablePlans() {
        // After the game ends only the feed label stays, and the plain header background replaces
        // the left and right pointers.
        mListHeaderLeftLabel.setVisibility(View.GONE);

        // no need for the pointers! we have one big sign!
        mHeaderButtonBackground.setBackgroundResource(R.drawable.header);
    }

    private void showTutorialPane() {

        FrameLayout tutorialLayout = (FrameLayout) findViewById(R.id.game_tutorial_container);
        tutorialLayout.setVisibility(View.VISIBLE);
        tutorialLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap hides the overlay and stores false under the same token checked in
                // onFirstGameBase, so it is not shown again.
                tutorialLayout.setVisibility(View.GONE);
                SharedPreferencesProvider.setShowTutorial(GameActivity.this,
                        "tutorialTokenGameChat", false);
            }

        });
    }

    @Override
    public void onNewGameBase(GameBase gameBase, int requestType) {
        // requestType is not used here. Only the header is redrawn; fragments are not given the
        // new base.
        this.gameBase = gameBase;

        // creates the header of the activity (the scoreboard and barker)
        GameUtils.gameInformationLayout(gameBase, listHeader);

    }

    @Override
    public void onNewPlanCard(PlanCard planCard) {
        // Plan fragments built after this by getNewPlanFragment receive the new card.
        this.planCard = planCard;
    }

    @Override
    public void onNewCheckInResults(CheckinResults checkInResults) {
        this.checkInResults = checkInResults;
        // gameBase must already be set. Copying the plan id onto it makes later starting-fragment
        // decisions see the plan. The card loaded before the check-in is dropped, so the Checked
        // In view fetches the plan as it is now.
        gameBase.setPlanId(checkInResults.getPlanId());
        planCard = null;
    }

    @Override
    public void setDisplayTeam(Team displayTeam) {
        this.displayTeam = displayTeam;
    }

    @Override
    public Team getDisplayTeam() {
        return displayTeam;
    }

    private void findIds() {
        // The chat area in the nav header opens the comment screen through startNewFeedEntry.
        mNavHeaderText = (TextView) findViewById(R.id.nav_header_text);

        RelativeLayout navChatLayout = (RelativeLayout) findViewById(R.id.nav_header_chat_layout);
        navChatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNewFeedEntry();
            }
        });
    }

    /**
     * Initializes our fragments for toggling
     */
    private void buildFragments() {
        // The feed fragment gets the game base as it stands at build time. The active plan
        // fragment kind is chosen by PlanUtil from the base and card.
        this.gameFeedFragment = new GameFeedFragment();
        this.gameFeedFragment.setActivity(this);
        this.gameFeedFragment.setGameBase(gameBase);
        this.gameFeedFragment.setPlansCallback(this);
        this.activePlanFragment = this.createActivePlanFragment();
    }

    private void buildGameHeader() {
        listHeader = findViewById(R.id.game_feed_header);
        mHeaderButtonBackground = (LinearLayout) listHeader.findViewById(R.id.game_feed_header_button_background);

        mListHeaderLeftLabel = (TextView) listHeader.findViewById(R.id.game_feed_left_label);
        mListHeaderLeftLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onLeftClick();
            }
        });

        mListHeaderRightLabel = (TextView) listHeader.findViewById(R.id.game_feed_right_label);
        mListHeaderRightLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRightClick();
            }
        });

        setButtonText();
    }

    private void setButtonText() {
        // The left label always names the current plan fragment, and switchPlanFragmentTo
        // refreshes it on each change.
        mListHeaderLeftLabel.setText(activePlanFragment.getButtonText());
        mListHeaderRightLabel.setText(R.string.game_feed);
    }

    /**
     * The left label leads to the plan side, the right label to the feed.
     */
    private void onLeftClick() {
        switchFragmentTo(activePlanFragment);
    }

    private void onRightClick() {
        switchFragmentTo(gameFeedFragment);
    }

    private void switchFragmentTo(Fragment destination) {

        // While paused, the destination is only remembered, including a null one, which onResume
        // then ignores. No transaction is committed in that state.
        if (isPaused) {
            fragmentQueue = destination;
        } else {
            if (destination == null) {
                throw new NullPointerException("Provided fragment destination is null");
            }

            if (fragment != destination) {
                int direction;
                int type;
                // The feed is slot 1 (right) and any plan fragment is slot -1 (left). For example,
                // going from feed to plan gives left_in for the new fragment, right_out for the
                // old one, and the left-pointing background.
                if (destination instanceof GameFeedFragment) {
                    type = GAME_FEED;
                    direction = 1;
                } else {
                    type = PLANS;
                    direction = -1;
                }

                // Do a little stage magic
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // We can also animate the changing of fragment
                // Set defualt animation
                if (this.fragment != null) {
                    int animateIn = 0;
                    if (direction == -1) {
                        animateIn = R.anim.left_in;
                    } else {
                        animateIn = R.anim.right_in;
                    }

                    ft.setCustomAnimations(animateIn, (direction == -1) ? R.anim.right_out : R.anim.left_out);
                    ft.hide(this.fragment);
                }

                // Fragments stay added once shown and are only hidden, so a later visit just shows
                // them again.
                if (destination.isAdded()) {
                    ft.show(destination);
                } else {
                    ft.add(R.id.game_fragment_container, destination);
                }
                ft.commit();
                // The field is updated right after commit() even though the transaction runs
                // later; isFeedFragmentActive and isPlanFragmentActive read this field.
                this.fragment = destination;
                toggleButtonBackground(direction);
                toggleHeader(type);
            }
        }
    }

    @Override
    public void switchPlanFragmentTo(int planFragmentId) {
        // While paused only the id is queued. onResume replays it once the top-level switch has
        // been replayed.
        if (isPaused) {
            this.planFragmentQueue = planFragmentId;
        } else {
            if (planFragmentId != activePlanFragmentId) {
                AbstractFanaticPlanFragment oldFragment = activePlanFragment;
                // Each change builds a new fragment instance. An unsupported id throws here before
                // any field is changed.
                activePlanFragment = getNewPlanFragment(planFragmentId);
                activePlanFragmentId = planFragmentId;
                setButtonText();
                // The container is swapped only when the plan side is showing, while this.fragment
                // still points at the old plan fragment. If the feed is showing, the new fragment
                // is first added when the left label is tapped.
                if (isPlanFragmentActive()) {
                    this.fragment = activePlanFragment;
                    toggleHeader(GameActivity.PLANS);
                    // The old fragment is hidden before the new one is added, in two separate
                    // transactions.
                    removePlanFragment(oldFragment, true);
                    addPlanFragment(activePlanFragment);
                }
            }
        }
    }

    /**
     * The incoming plan fragment slides in with fragment_left_in, and no exit animation is set.
     */
    private void addPlanFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Set default animation in
            ft.setCustomAnimations(R.anim.fragment_left_in, 0);

            View fragmentView = fragment.getView();
            // A fragment that is already added has its leftover animations cleared and is raised.
            // Its overlay, which removePlanFragment may have faded in, is hidden before it is
            // shown again.
            if (fragment.isAdded() && (fragmentView != null)) {
                fragmentView.clearAnimation();
                fragmentView.bringToFront();
                View overlayView = fragmentView.findViewById(R.id.fragment_overlay);
                if (overlayView != null) {
                    overlayView.clearAnimation();
                    overlayView.setVisibility(View.GONE);
                }
                ft.show(fragment);
            } else {
                ft.add(R.id.game_fragment_container, fragment);
            }
            ft.commit();
        }
    }

    private void removePlanFragment(Fragment fragment, boolean overlayFadeIn) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Set default animation out
            ft.setCustomAnimations(0, R.anim.fragment_idle);

            View fragmentView = fragment.getView();
            if (fragment.isAdded() && (fragmentView != null)) {
                fragmentView.clearAnimation();
                // The outgoing view is raised. With overlayFadeIn, its overlay is made visible and
                // faded in while the hide runs.
                fragmentView.bringToFront();

                if (overlayFadeIn) {
                    View overlayView = fragmentView.findViewById(R.id.fragment_overlay);
                    if (overlayView != null) {
                        overlayView.clearAnimation();
                        overlayView.setVisibility(View.VISIBLE);
                        Animation fadeAnimation = AnimationUtils.loadAnimation(this,
                                R.anim.fragment_overlay_fade_in);
                        if (fadeAnimation != null) {
                            overlayView.startAnimation(fadeAnimation);
                        }
                    }
                }
            }

            // Hidden, not removed, so the fragment manager still holds the old instance.
            ft.hide(fragment);
            ft.commit();
        }
    }

    private void toggleButtonBackground(int direction) {
        // adjusts the header background button based on direction

        int drawable;
        // Once the game is over the plain header is used whatever the direction, matching
        // disablePlans.
        if (PlanUtil.isGameOver(gameBase)) {
            drawable = R.drawable.header; // no need for any pointers. One big pointer coming
                                          // up!
        } else {
            if (direction == -1) {
                drawable = R.drawable.grey_toggle_pointer_left_ret;
            } else {
                drawable = R.drawable.grey_toggle_pointer_right_ret;
            }
        }
        mHeaderButtonBackground.setBackgroundResource(drawable);
    }

    private void toggleHeader(int id) {
        switch (id) {
            case GAME_FEED:
                mNavHeaderText.setText(R.string.game_feed);
                break;
            case PLANS:
                // This reads the current activePlanFragment, so callers update that field first,
                // as switchPlanFragmentTo does. Any other id leaves the text unchanged.
                mNavHeaderText.setText(activePlanFragment.getNavText());
                break;
        }
    }

    public boolean isFeedFragmentActive() {
        return (fragment != null && fragment instanceof GameFeedFragment);
    }

    public boolean isPlanFragmentActive() {
        return (fragment != null && fragment instanceof AbstractFanaticPlanFragment);
    }

    @Override
    protected void onDestroy() {

        // The feed fragment is finished before the activity's own teardown runs.
        if (gameFeedFragment != null) {
            gameFeedFragment.finish();
        }

        super.onDestroy();
    }

    private void startNewFeedEntry() {
        Intent intent = new Intent(this, PostCommentActivity.class);

        // Logos default to empty strings when there is no game base or no team, so the extras are
        // always present.
        String awayTeamLogo = "";
        String homeTeamLogo = "";
        if (this.gameBase != null) {
            if (this.gameBase.getAwayTeam() != null) {
                awayTeamLogo = this.gameBase.getAwayTeam().getImageUri();
            }

            if (this.gameBase.getHomeTeam() != null) {
                homeTeamLogo = this.gameBase.getHomeTeam().getImageUri();
            }
        }

        intent.putExtra("awayTeamLogo", awayTeamLogo);
        intent.putExtra("homeTeamLogo", homeTeamLogo);

        // The comment screen is started with request code 9008, but onActivityResult checks the
        // result code 9009, not the request code.
        startActivityForResult(intent, 9008);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook sign-in that a plan step's Facebook toggle may start answers here.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }

        // Result code 9009 means a comment was written. data must then be non-null and gameBase
        // set, because both are read without checks.
        if (resultCode == 9009) {
            FeedEntryRequest request = FeedUtil.getEntryRequestForMessage(gameBase.getId(), -1,
                    data.getStringExtra("gameComment"),
                    data.getStringExtra("gameImage"), fanId,
                    data.getStringExtra("authPreferences"),
                    data.getStringExtra("authTwitterToken"),
                    data.getStringExtra("authTwitterSecret"));
            // The entry is added to the feed at once and then sent; see createEntry.
            createEntry(request);
        }
    }

    /**
     * Creates a gameFeedItem
     */
    public void createEntry(final FeedEntryRequest feedEntryRequest) {
        // The entry is inserted locally before the server call. Its loading flag is cleared on
        // success; on failure the entry is taken out again and the fan is told.
        final FanFeedObject fanFeedObject = gameFeedFragment.insertFeedEntryRequest(feedEntryRequest, true, null);
        new FanaticAsyncRequest(this, false) {

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                Games.createGameFeedItem(feedEntryRequest);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Log.d("fanatic debug", "create entry failed");
                // If the insert returned null, a failure only shows the toast.
                if (fanFeedObject != null) {
                    gameFeedFragment.removeFeedEntry(fanFeedObject);
                }
                Toast.makeText(GameActivity.this, R.string.post_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (fanFeedObject != null) {
                    fanFeedObject.setLoading(false);
                    gameFeedFragment.notifyDataSetChange();
                }
                Log.d("fanatic debug", "create entry success!");
            }

        }.execute();
    }

    private TimerTask getUpdateFeedTask() {
        // TimerTask runs on the Timer's own thread, so the work is posted to the handler.
        return new TimerTask() {
            public void run() {
                handler.post(new Runnable() {

                    public void run() {
                        // Feed times are refreshed only while the feed is the showing fragment.
                        if (gameFeedFragment != null && isFeedFragmentActive()) {
                            gameFeedFragment.updateFeedTimes();
                        }
                    }
                });
            }
        };
    }

    private TimerTask getUpdateGameBaseTask() {
        return new TimerTask() {
            public void run() {
                handler.post(new Runnable() {

                    // This runs every 60 s, first after 10 s.
                    public void run() {
                        // If the feed fragment has a view, it refreshes the feed itself; otherwise
                        // the whole game base is fetched again, once the first one has built the
                        // screen.
                        if ((gameFeedFragment != null) && (gameFeedFragment.getView() != null)) {
                            gameFeedFragment.requestAscendingGameFeed();
                        } else if (gameBase != null) {
                            requestNewGameBase();
                        }
                    }
                });
            }
        };
    }

    private void startTimer() {
        // Any previous timer is cancelled first so that two timers never run at once. A new Timer
        // is made because a cancelled Timer cannot schedule tasks again.
        stopTimer();
        timer = new Timer();
        timer.schedule(getUpdateFeedTask(), UPDATE_TIME_MS, UPDATE_TIME_MS); // 10
                                                                             // seconds
        timer.schedule(getUpdateGameBaseTask(), UPDATE_TIME_MS, UPDATE_GAME_BASE_MS); // 60
                                                                                      // seconds
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    private Fragment getLandingFragment() {
        // 3 selects the feed and 4 the plan fragment. A missing extra reads as 0 and falls back to
        // the suggestion; any other value throws.
        int fragmentRequest = getIntent().getIntExtra("startingFragment", 0);
        if (fragmentRequest == 0) {
            fragmentRequest = getSuggestedStartingFragment();
        }

        Fragment fragment = null;
        if (fragmentRequest == 3) {
            fragment = gameFeedFragment;
        } else if (fragmentRequest == 4) {
            fragment = activePlanFragment;
        } else {
            throw new IllegalStateException("Proper landing fragment could not be set!");
        }
        return fragment;
    }

    private AbstractFanaticPlanFragment createActivePlanFragment() {
        // The id is stored as a side effect so that later plan switches compare against the
        // fragment built now.
        activePlanFragmentId = PlanUtil.getSuggestedPlanFragmentId(this, gameBase, planCard, this);
        return getNewPlanFragment(activePlanFragmentId);
    }

    private AbstractFanaticPlanFragment getNewPlanFragment(int fragmentIdentifier) {
        AbstractFanaticPlanFragment planFragment;
        // Codes 5 to 10 each build a new plan fragment wired to this activity as host, switcher
        // and plans callback. Each fragment gets the current gameBase and planCard, except the
        // summary (10), which receives only checkInResults. Plans made (9) and checked in (5) take
        // the card through setBasicPlanCard. Any other code throws.
        switch (fragmentIdentifier) {
            case 6:
                AdhocCheckInFragment adhocFragment = new AdhocCheckInFragment();
                adhocFragment.setActivity(this);
                adhocFragment.setFragmentSwitcher(this);
                adhocFragment.setPlansCallback(this);
                adhocFragment.setGameBase(gameBase);
                adhocFragment.setPlanCard(planCard);
                adhocFragment.setButtonText(this.getString(R.string.check_in));
                adhocFragment.setNavText(this.getString(R.string.check_in));
                planFragment = adhocFragment;
                break;
            case 8:
                MakePlansFragment makePlansFragment = new MakePlansFragment();
                makePlansFragment.setActivity(this);
                makePlansFragment.setFragmentSwitcher(this);
                makePlansFragment.setPlansCallback(this);
                makePlansFragment.setGameBase(gameBase);
                makePlansFragment.setPlanCard(planCard);
                makePlansFragment.setButtonText(this.getString(R.string.make_plans));
                makePlansFragment.setNavText(this.getString(R.string.make_plans));
                planFragment = makePlansFragment;
                break;
            case 7:
                PlannedCheckInFragment plannedCheckInFragment = new PlannedCheckInFragment();
                plannedCheckInFragment.setActivity(this);
                plannedCheckInFragment.setFragmentSwitcher(this);
                plannedCheckInFragment.setPlansCallback(this);
                plannedCheckInFragment.setGameBase(gameBase);
                plannedCheckInFragment.setPlanCard(planCard);
                plannedCheckInFragment.setButtonText(this.getString(R.string.check_in));
                plannedCheckInFragment.setNavText(this.getString(R.string.check_in));
                planFragment = plannedCheckInFragment;
                break;
            case 9:
                PlansMadeFragment plansMadeFragment = new PlansMadeFragment();
                plansMadeFragment.setActivity(this);
                plansMadeFragment.setFragmentSwitcher(this);
                plansMadeFragment.setPlansCallback(this);
                plansMadeFragment.setGameBase(gameBase);
                plansMadeFragment.setBasicPlanCard(planCard);
                plansMadeFragment.setButtonText(this.getString(R.string.plans_made));
                plansMadeFragment.setNavText(this.getString(R.string.plans_made));
                planFragment = plansMadeFragment;
                break;
            case 5:
                CheckedInFragment checkedInFragment = new CheckedInFragment();
                checkedInFragment.setActivity(this);
                checkedInFragment.setFragmentSwitcher(this);
                checkedInFragment.setPlansCallback(this);
                checkedInFragment.setGameBase(gameBase);
                checkedInFragment.setBasicPlanCard(planCard);
                checkedInFragment.setButtonText(this.getString(R.string.checked_in));
                checkedInFragment.setNavText(this.getString(R.string.checked_in));
                planFragment = checkedInFragment;
                break;
            case 10:
                CheckinSummaryFragment checkinSummaryFragment = new CheckinSummaryFragment();
                checkinSummaryFragment.setActivity(this);
                checkinSummaryFragment.setFragmentSwitcher(this);
                checkinSummaryFragment.setPlansCallback(this);
                checkinSummaryFragment.setCheckInResults(checkInResults);
                checkinSummaryFragment.setButtonText(this.getString(R.string.checked_in));
                checkinSummaryFragment.setNavText(this.getString(R.string.checked_in));
                planFragment = checkinSummaryFragment;
                break;
            default:
                throw new IllegalArgumentException("Supplied fragment ID is not supported");
        }
        return planFragment;
    }

    private int getSuggestedStartingFragment() {
        boolean gotoGameFeed = false;
        // The feed is chosen when the game is over, or when a plan and its card exist and the fan
        // is either more than thirty minutes early, too far away or already checked in. Because
        // planCard is non-null whenever the game is not over, tooFar is never reached with a null
        // card. For example, a game not over with no plan id gives 4.
        if (PlanUtil.isGameOver(gameBase) || (gameBase.getPlanId() != null && planCard != null)) {
            if (PlanUtil.isGameOver(gameBase) || PlanUtil.moreThanThirtyMinutesBeforeGame(gameBase) || // too far from
                                                                                                       // the game to
                                                                                                       // check in
                    PlanUtil.tooFar(planCard, this) || gameBase.getCheckedIn()) {
                gotoGameFeed = true;
            }
        }

        // 3 lands on the game feed, 4 on the plan fragment
        return gotoGameFeed ? 3 : 4;
    }

}
