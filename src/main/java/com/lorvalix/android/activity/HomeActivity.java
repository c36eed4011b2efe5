/*
 * Home screen that, once authorized, loads the fan card (feed, fan details, games and teams),
 * shows the feed as a paged list under a header, and polls for changes. onAuthorized builds the
 * views and requests the card; setFanCard fills the feed through updateFanFeed, caches the fan's
 * name and avatar, and either builds game rows or shows welcome text. When the fan has teams, the
 * updateFanCard flag lets a 10 second timer started in onResume and stopped in onPause/onStop
 * fetch entries newer than mostRecentFeedId and prepend them. Scrolling near the end appends older
 * pages up to MAX_PAGES. It also registers the device for GCM push and caches the id per app
 * version.
 */
package com.lorvalix.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.FanFeedAdapter;
import com.lorvalix.android.adapter.FanFeedObject;
import com.lorvalix.android.data.AirPushSettings;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.task.ViewBuilderTask;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.FeedUtil;
import com.lorvalix.android.util.GameUtils;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.view.viewfactories.GameListItemViewFactory;
import com.lorvalix.client.api.deviceToken.DeviceToken;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.fanatic.FanCard;
import com.lorvalix.client.dto.fanatic.FanDetail;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.game.GameList;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.teams.TeamList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class HomeActivity extends AbstractLocationListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Distance from the end of the list, in rows, at which onScroll asks for the next page.
     */
    private final static int APPEND_FROM_MAX = 1;
    /**
     * Filled on the background thread by buildGamesList and read in its onPostExecute.
     */
    private List<GameBase> games;
    private TextView mTextHeader;
    private View listFooter;
    private ListView mListContainer;
    private FanFeedAdapter mAdapter;
    private AlertDialog mExitApplicationPrompt = null;
    /**
     * True only while another older page may be requested; updateFanFeed sets it and
     * requestDescendingFeed clears it before each request.
     */
    private boolean openAppendRequest = false;
    /**
     * Counts appended pages, including the initial feed from the fan card, so after the first load
     * it is 1 and is sent as the next page index.
     */
    private int currentPage = 0;
    /**
     * Id of the adapter's top entry, sent with each poll so only newer entries come back; stays
     * null until the feed has any item.
     */
    private Long mostRecentFeedId = null;
    private static final int MAX_PAGES = 3;
    private Handler handler = new Handler();

    private static final int PAGE_SIZE = 50;
    private static final int UPDATE_FAN_CARD_MS = 10000;
    private Timer timer;
    /**
     * Gates the polling timer; set in setGamesAndTeams to true only when the fan follows at least
     * one team.
     */
    private boolean updateFanCard = false;

    // Push notifications
    private GoogleCloudMessaging gcm;
    private Context context;
    private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Preference key holding the version code the stored registration id was obtained under.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public final static String PROPERTY_REG_ID = "registration_id";
    /**
     * Request code passed to the Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;


    /**
     * Game row views in the order they were published, matched by index to a fresh game list in
     * updateGamesList.
     */
    private List<View> gameLayouts = new ArrayList<View>();

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        AirPushSettings.load(this);
        setContentView(R.layout.new_home);
        Utils.createSlidingMenuInstance(this, this);

        // findIds must run before addHeader, which adds the header to mListContainer.
        findIds();
        addHeader();
        requestFanCard();

        // Kept as the application context for the GCM background task and for inflating the feed
        // footer.
        context = getApplicationContext();
        registerInBackground();

    }

    /**
     * Registers only when Play services are available and no id is stored for the current app
     * version. The background task gets an id from GCM, sends it to the server and stores it
     * locally only if the server accepted it; an IOException is logged and the next launch tries
     * again.
     */
    private void registerInBackground() {
        if (checkPlayServices()) {

            // Empty when nothing is stored or the app version changed, which forces a new
            // registration.
            final String reg = getRegistrationId(this);
            if (StringUtils.isBlank(reg)) {
                new FanaticAsyncRequest(this, false) {

                    private String registrationId;

                    @Override
                    public void onRequest() throws Exception {
                        super.onRequest();

                        String msg = "";
                        try {
                            if (gcm == null) {
                                // Created lazily and kept in the field for later registrations.
                                gcm = GoogleCloudMessaging.getInstance(context);
                            }
                            registrationId = gcm.register(SENDER_ID);
                            msg = "Device registered";
                            Log.e("fanatic debug", msg);

                            // save reg id
                            if (DeviceToken.registerAndroid(registrationId)) {
                                // Stored only after server registration succeeds, so a failed
                                // server call leaves the stored id empty and registration repeats
                                // next time.
                                storeRegistrationId(context, registrationId);
                            }
                        } catch (IOException ex) {
                            msg = "Error :" + ex.getMessage();
                            Log.e("fanatic debug", msg, ex);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Saves the id together with the current version code so getRegistrationId can detect an
     * upgrade; apply writes to disk asynchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    private void addHeader() {
        View header = View.inflate(this, R.layout.home_header, null);
        // The header takes list position 0, which is why onItemClick shifts every position down by
        // one.
        mListContainer.addHeaderView(header);

        RelativeLayout chatIcon = (RelativeLayout) findViewById(R.id.nav_header_chat_layout);
        mTextHeader = (TextView) findViewById(R.id.nav_header_text);

        chatIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startChat();
            }
        });
    }

    private void findIds() {
        mListContainer = (ListView) findViewById(R.id.home_list_container);
    }

    public void clickTopVenues(View view) {
        Utils.startNewActivity(this, TopVenuesActivity.class, true);
    }

    public void clickEditTeams(View view) {
        Utils.startNewActivity(this, EditLeagues.class, true);
    }

    public void goToGames(View view) {
        Utils.startNewActivity(this, GamesListActivity.class, true);
    }

    /**
     * Passes a null id, so the full fan card is requested while a progress message is shown.
     */
    private void requestFanCard() {
        new FanaticAsyncRequest(this) {

            private FanCard fanCard;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                fanCard = Users.getFanCard(null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                setFanCard(fanCard);
            }

        }.setProgressMessage("Please wait. Loading...").execute();
    }

    /**
     * With a non-empty team list the game rows are built and polling is enabled; a null or empty
     * team list shows the welcome text and turns polling off.
     */
    private void setGamesAndTeams(GameList gameList, TeamList teamList) {
        if (teamList != null && teamList.getTeamList() != null && !teamList.getTeamList().isEmpty()) {
            buildGamesList(gameList, teamList);
            updateFanCard = true;
        } else {
            displayWelcomeText();
            updateFanCard = false;
        }
    }

    private void setFanDetail(FanDetail fanDetail) {
        AccountUtil.cacheFanName(getBaseContext(), fanDetail.getName());
        AccountUtil.cacheFanAvatar(getBaseContext(), fanDetail.getImageUri());
    }

    private void startChat() {
        Intent intent = new Intent(HomeActivity.this, PostCommentActivity.class);
        // Request code 9008; onActivityResult reacts to the result code the chat screen returns
        // rather than to this code.
        startActivityForResult(intent, 9008);
    }

    // requestType 1 appends older entries, -1 prepends newer ones
    private void updateFanFeed(List<FeedEntry> feedEntries, int requestType) {
        // The first call builds the adapter, footer and listeners; the footer is added before
        // setAdapter so the list wraps the adapter with header and footer.
        if (mAdapter == null) {
            mAdapter = new FanFeedAdapter(this, R.layout.feed_entry_list_item, null);
            listFooter = View.inflate(context, R.layout.progress_view, null);
            ((TextView) listFooter.findViewById(R.id.progress_bar_label)).setText(R.string.retrieving_feed);
            mListContainer.setDivider(null);
            mListContainer.addFooterView(listFooter);
            mListContainer.setOnItemClickListener(this);
            mListContainer.setOnScrollListener(this);
            mListContainer.setAdapter(mAdapter);
        }
        // Hidden after every load, so the spinner shows only while requestDescendingFeed is
        // waiting.
        listFooter.setVisibility(View.GONE);

        List<FanFeedObject> convertedEntries = FanFeedObject.arrayListFromFeedEntryList(feedEntries, requestType);

        if (requestType == 1) {
            ++currentPage;
            mAdapter.addAll(convertedEntries);
            // Appended pages hold older entries at the bottom, so only the first fill sets the top
            // id.
            if (mostRecentFeedId == null && !mAdapter.isEmpty()) {
                mostRecentFeedId = mAdapter.getItem(0).getId();
            }
        } else if (requestType == -1) {
            // Newer entries go in at the top, so the top id is re-read to move the poll cursor
            // forward.
            mAdapter.popAll(convertedEntries);
            if (!mAdapter.isEmpty()) {
                mostRecentFeedId = mAdapter.getItem(0).getId();
            }
        }

        // Paging re-arms only for a non-empty page below the cap: with MAX_PAGES 3 the initial
        // load makes currentPage 1, two more pages bring it to 3, and then paging stops.
        if (requestType == 1 && !feedEntries.isEmpty() && currentPage != MAX_PAGES) {
            openAppendRequest = true;
        }
    }

    /**
     * updateFanFeed runs first because it creates mAdapter, which later polling through
     * updateFanCard relies on.
     */
    private void setFanCard(FanCard fanCard) {
        mTextHeader.setText(R.string.nav_home);
        updateFanFeed(fanCard.getFanFeed(), 1);
        setFanDetail(fanCard.getFanDetail());
        setGamesAndTeams(fanCard.getGameList(), fanCard.getTeamList());
    }

    /**
     * Reads the games on a background thread, then in onPostExecute makes one row per game from
     * the fan's teams and publishes each, so onProgressUpdate records it in gameLayouts.
     */
    private void buildGamesList(final GameList gameList, final TeamList teamList) {
        LinearLayout gameListLayout = (LinearLayout) findViewById(R.id.gameList);

        new ViewBuilderTask(gameListLayout) {

            @Override
            protected Void doInBackground(Void... params) {
                games = gameList.getGameList();
                return null;
            }

            @Override
            protected void onProgressUpdate(View... values) {
                super.onProgressUpdate(values);
                gameLayouts.addAll(Arrays.asList(values));
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                for (GameBase game : games) {
                    View gameListItemView = GameListItemViewFactory.getGameListItemViewForGame(HomeActivity.this, game, teamList.getTeamList());
                    publishProgress(gameListItemView);
                }
            }
        }.execute();
    }

    /**
     * Refreshes existing rows in place by index and stops at the shorter list: 3 rows and 5 games
     * update 3 rows, and extra games add no rows.
     */
    private void updateGamesList(GameList gamelist) {
        for (int i = 0; i < gameLayouts.size() && i < gamelist.getGameList().size(); i++) {
            GameBase gameBase = gamelist.getGameList().get(i);
            View view = gameLayouts.get(i);
            GameUtils.gameInformationLayout(gameBase, view);
        }
    }

    /**
     * Shown when the fan follows no teams; it reveals the welcome prompt and hides the venue,
     * see-all and section headers.
     */
    private void displayWelcomeText() {
        TextView welcomeText = (TextView) findViewById(R.id.welcome_text);
        welcomeText.setVisibility(View.VISIBLE);
        Button welcomeButton = (Button) findViewById(R.id.welcome_button);
        welcomeButton.setVisibility(View.VISIBLE);
        LinearLayout topVenuesButton = (LinearLayout) findViewById(R.id.top_venues);
        topVenuesButton.setVisibility(View.GONE);
        LinearLayout see_all = (LinearLayout) findViewById(R.id.see_all);
        see_all.setVisibility(View.GONE);
        findViewById(R.id.home_feed_activity_header).setVisibility(View.GONE);
        findViewById(R.id.home_games_header).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        toggleExitPrompt();
    }

    /**
     * The field tracks whether the prompt is open. No and cancel both reset it so the next back
     * press builds a new dialog; Yes finishes the activity and calls Utils.exit.
     */
    private void toggleExitPrompt() {
        if (mExitApplicationPrompt == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)//
                    .setMessage("Exit Fanatic?")//
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                            Utils.exit();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mExitApplicationPrompt = null;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mExitApplicationPrompt = null;
                        }
                    });
            mExitApplicationPrompt = builder.create();
            mExitApplicationPrompt.show();
        } else {
            mExitApplicationPrompt.dismiss();
            mExitApplicationPrompt = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping in both onPause and onStop is harmless because stopTimer only cancels.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs app activation for Facebook app events with the app id resource.
        AppEventsLogger.activateApp(this, getString(R.string.app_id));
        checkPlayServices();
        // Polling restarts on every resume but only fetches while updateFanCard is true.
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        --position; // Skip the list header
        // The bounds check skips the header, now -1, and the footer, whose position equals the
        // adapter count.
        if (mAdapter != null && mAdapter.getCount() > position && position >= 0) {
            FanFeedObject clickedObject = mAdapter.getItem(position);
            // A link URL wins over a game id; entries with neither do nothing when tapped.
            if (!TextUtils.isEmpty(clickedObject.getUrl())) {
                Intent intent = new Intent(this, FeedEntryItemWebViewActivity.class);
                intent.putExtra("FeedEntryLinkUrl", clickedObject.getUrl());
                startActivity(intent);
            } else if (clickedObject.getGameId() != null) {
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("GameID", clickedObject.getGameId());
                if (FanFeedObject.FeedEntryType.FANATIC_GAME_CHAT.equals(clickedObject.getFeedEntryType())) {
                    // Game chat entries open the game screen on fragment 3.
                    intent.putExtra("startingFragment", 3);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows the Play services dialog; otherwise
     * the activity finishes. Both failures return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (StringUtils.isEmpty(registrationId)) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // MIN_VALUE as the default means a missing version never matches a real version code.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            // With no package manager the version is reported as 0.
            PackageInfo packageInfo = context.getPackageManager() == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo == null ? 0 : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGCMPreferences() {
        // The preferences file is named after the class's simple name, HomeActivity.
        return getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When we're at the end of the list, get more feed data
        if (totalItemCount > 2 && openAppendRequest && currentPage < MAX_PAGES && firstVisibleItem + 1 + visibleItemCount > totalItemCount - APPEND_FROM_MAX) {
            // Counts include header and footer: 50 entries give total 52, and with 8 rows visible
            // the test first + 9 > 51 first holds at first = 43, when the last feed row (index 50)
            // comes into view.
            requestDescendingFeed();
        }
    }

    /**
     * The flag is cleared first so that further scroll events don't send duplicate requests.
     * onSuccess hides the footer and re-arms paging; onFailure does too, so the next scroll asks
     * for the same page again.
     */
    private void requestDescendingFeed() {
        openAppendRequest = false;
        listFooter.setVisibility(View.VISIBLE);

        new FanaticAsyncRequest(this, false) {

            private List<FeedEntry> feedEntries;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // currentPage doubles as the page index, so after the initial load page 1 is asked
                // for.
                feedEntries = Users.getUsersFeed(PAGE_SIZE, currentPage, null);
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // INVISIBLE, not GONE: GONE would lay the list out again, and the onScroll of that
                // layout would ask again at once, over and over while the fan stays at the end.
                listFooter.setVisibility(View.INVISIBLE);
                openAppendRequest = true;
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                updateFanFeed(feedEntries, 1);
            }
        }.execute();
    }

    /**
     * Polls with mostRecentFeedId so the returned card's feed holds only newer entries.
     */
    private void requestFeedAndGameUpdate() {
        new FanaticAsyncRequest(HomeActivity.this, false) {

            private FanCard fanCard;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                fanCard = Users.getFanCard(mostRecentFeedId);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                updateFanCard(fanCard);
            }

        }.execute();
    }

    /**
     * mAdapter exists here because polling is enabled only after setFanCard has run updateFanFeed;
     * updateTimes refreshes the displayed times.
     */
    private void updateFanCard(FanCard fanCard) {
        updateFanFeed(fanCard.getFanFeed(), -1);
        updateGamesList(fanCard.getGameList());
        mAdapter.updateTimes();
    }

    /**
     * Cancels any running timer first so only one exists; the first tick comes 10 seconds after
     * resume, then every 10 seconds.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(getUpdateTask(), UPDATE_FAN_CARD_MS, UPDATE_FAN_CARD_MS);
    }

    private TimerTask getUpdateTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; the handler was created with the
                // activity on the main thread, so the flag check and request start run there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (updateFanCard) {
                            requestFeedAndGameUpdate();
                            Log.d("fanatic debug", "update requested");
                        }
                    }
                });
            }
        };
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cancelling an already cancelled Timer has no effect, so repeated calls are fine.
            timer.purge();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 9009 carries a new comment from the chat screen; missing game or team ids default
        // to -1 before the feed request is built.
        if (resultCode == 9009) {
            FeedEntryRequest request = FeedUtil.getEntryRequestForMessage(data.getIntExtra("GameID", -1), data.getIntExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", -1), data.getStringExtra("gameComment"),
                    data.getStringExtra("gameImage"), SharedPreferencesProvider.getFanId(this), data.getStringExtra("authPreferences"), data.getStringExtra("authTwitterToken"), data.getStringExtra("authTwitterSecret"));
            createEntry(request);
        }
    }

    /**
     * Posts the entry in the background; failure shows a toast, success is only logged and the
     * feed is not changed here.
     */
    public void createEntry(final FeedEntryRequest feedEntryRequest) {

        new FanaticAsyncRequest(HomeActivity.this, false) {

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                Games.createGameFeedItem(feedEntryRequest);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Log.d("fanatic debug", "create entry failed");
                Toast.makeText(HomeActivity.this, R.string.post_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                Log.d("fanatic debug", "create entry success!");

            }
        }.execute();
    }
}
