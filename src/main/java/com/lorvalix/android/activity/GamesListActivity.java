/*
 * Shows a list of games, loaded page by page, for either the user's followed teams or one chosen
 * league, with a row of clickable league names to switch between them. After authorization, one
 * background request loads the leagues and the followed teams, builds the league labels and then
 * selects "My Teams" (key -1). Each league switch resets the page counter, clears the adapter and
 * fetches page 0. Scrolling near the end fetches more pages, up to MAX_PAGES. The fields
 * currentPage, leagueId and mOpenAppendGamesRequest are shared by the UI callbacks and the request
 * callbacks, and each request checks them so that results for a league no longer selected are
 * dropped.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.GameListAdapter;
import com.lorvalix.android.adapter.GameListObject;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.task.ViewBuilderTask;
import com.lorvalix.android.util.GameUtils;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.game.GameList;
import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Team;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GamesListActivity extends FanaticFragmentActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Games asked for per page. A page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * If leagueId holds this value, setLeague reloads even when the same id is passed again.
     */
    private static final int NO_ACTIVE_LEAGUE = -100;
    /**
     * Paging stops after this many pages: at 50 per page, at most 150 games per league.
     */
    private static final int MAX_PAGES = 3;
    /**
     * How many rows from the end of the list the last visible row must come within before onScroll
     * asks for the next page.
     */
    private static final int APPEND_FROM_MAX = 3;

    /**
     * 365 × 86,400,000 ms. It is passed as the first argument of both game queries.
     */
    private static final long MILLISECONDS_IN_ONE_YEAR = 31536000000L;

    private RelativeLayout mInitialProgressView;
    private TextView mInitialProgressLabel;

    private ListView mListGameContainer;

    private RelativeLayout mLayout;
    private TextView mTextNavHeader;
    private List<Team> mTeamFilter;

    /**
     * Index of the next page to request. It is set to MAX_PAGES to mark that no further pages
     * should be fetched.
     */
    private int currentPage = 0;
    private View mProgressFooter;
    private GameListAdapter mGameListAdapter;
    private TextView mNoScheduledGamesText;

    private LinearLayout mLeagueListView;

    /**
     * -1 means "My Teams" and any positive value is a league id. It stays 0 until the first
     * setLeague call, so the first setLeague(-1) always differs and loads.
     */
    private int leagueId;
    /**
     * Gate read by onScroll. A page is appended only while this is true.
     */
    private boolean mOpenAppendGamesRequest;
    private int mActiveLeagueColor;
    private int mInactiveLeagueColor;
    /**
     * Concurrent, because showLeagues' background task adds the league rows while the UI thread
     * may already walk the map in updateLeagueNames.
     */
    private Map<Integer, TextView> mLeagueNames = new ConcurrentHashMap<Integer, TextView>();

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        mOpenAppendGamesRequest = false;
        setContentView(R.layout.new_games_list);
        Utils.createSlidingMenuInstance(this, this);

        findIds();
        mNoScheduledGamesText.setVisibility(View.GONE);

        mInitialProgressView.setVisibility(View.GONE);
        mInitialProgressLabel.setText(getString(R.string.loading_games));

        mActiveLeagueColor = getResources().getColor(R.color.green);
        mInactiveLeagueColor = getResources().getColor(R.color.blue);

        // Only changes the header title. Both paths load and list the games in the same way.
        boolean navigatedWithAddPlansButton = getIntent().getBooleanExtra("ShouldCreatePlanBundleToken", false);
        if (navigatedWithAddPlansButton) {
            mTextNavHeader.setText(R.string.pick_a_game);
        } else {
            mTextNavHeader.setText(R.string.games);
        }
        mListGameContainer.setDivider(null);
        mListGameContainer.setOnScrollListener(this);
        setHeaderAndFooter();
        requestAllInformation();
    }

    private void setHeaderAndFooter() {
        // The footer must be added before the adapter is set in showGames. It is also shown and
        // hidden around each page request.
        mProgressFooter = View.inflate(this, R.layout.progress_view, null);
        TextView progressFooterLabel = (TextView) mProgressFooter.findViewById(R.id.progress_bar_label);
        progressFooterLabel.setText(getString(R.string.loading_games));
        mListGameContainer.addFooterView(mProgressFooter);
    }

    private void findIds() {
        mTextNavHeader = (TextView) findViewById(R.id.nav_header_text);
        mListGameContainer = (ListView) findViewById(R.id.games_list_container);
        mLeagueListView = (LinearLayout) findViewById(R.id.leagueListLayout);
        mInitialProgressView = (RelativeLayout) findViewById(R.id.initial_progress);
        mLayout = (RelativeLayout) findViewById(R.id.games_list_layout);
        mInitialProgressLabel = (TextView) findViewById(R.id.progress_bar_label);
        mNoScheduledGamesText = (TextView) findViewById(R.id.no_scheduled_games);
    }

    private void requestAllInformation() {
        new FanaticAsyncRequest(GamesListActivity.this) {
            private List<League> mLeagueList;
            private List<Team> mTeamList;

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                mLeagueList = Teams.getLeagueList();
                mTeamList = Teams.getTeamsUserFollows();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                setTeamFilter(mTeamList);
                showLeagues(mLeagueList);
                mInitialProgressView.setVisibility(View.VISIBLE);

                // Selects "My Teams" once the league labels and the team filter are in place,
                // which starts the first page load.
                setLeague(-1);
            }
        }.setProgressMessage("Loading League Information...").execute();
    }

    private void setLeague(int newLeagueId) {
        // Switching to a different league, or reselecting while leagueId holds NO_ACTIVE_LEAGUE,
        // restarts paging from page 0. Tapping the league already shown does nothing.
        if (leagueId != newLeagueId || leagueId == NO_ACTIVE_LEAGUE) {
            leagueId = newLeagueId;
            updateLeagueNames();
            currentPage = 0;
            if (mGameListAdapter != null) {
                mGameListAdapter.clear();
            }
            requestMoreGames();
        }
    }

    private void requestMoreGames() {
        // Cleared while a request is in flight and set again in showGames or on a failure, so
        // repeated onScroll calls do not start duplicate page requests.
        mOpenAppendGamesRequest = false;
        mProgressFooter.setVisibility(View.VISIBLE);
        mNoScheduledGamesText.setVisibility(View.GONE);
        new FanaticAsyncRequest(GamesListActivity.this, false) {
            private GameList mGameList;
            private int mCurrentPage;
            private int mLeagueId;

            {
                mCurrentPage = currentPage;
                mLeagueId = leagueId;
            }

            @Override
            public void onRequest() throws Exception {
                super.onRequest();
                // A leagueId of -1 ("My Teams") and the initial 0 both load the fan's games rather
                // than a single league.
                if (mLeagueId <= 0) {
                    mGameList = Games.getFanGames(MILLISECONDS_IN_ONE_YEAR, PAGE_SIZE, mCurrentPage);
                } else {
                    mGameList = Games.getGameLeagueList(MILLISECONDS_IN_ONE_YEAR, mLeagueId, PAGE_SIZE, mCurrentPage);
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Drops a response that arrives after the user switched league. The new league's
                // request then owns the list and the flags.
                if (mLeagueId == leagueId) {
                    // Example: a page of 20 games sets currentPage to 3, so showGames leaves the
                    // gate closed and onScroll stops asking.
                    if (mGameList.getGameList().size() < PAGE_SIZE) {
                        currentPage = MAX_PAGES;
                    }
                    showGames(mGameList);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // The failed page is asked again on the next scroll. INVISIBLE, not GONE: GONE
                // would lay the list out again, and the onScroll of that layout would ask at once.
                if (mLeagueId == leagueId) {
                    currentPage = mCurrentPage;
                    mProgressFooter.setVisibility(View.INVISIBLE);
                    mOpenAppendGamesRequest = true;
                }
            }
        }.execute();

        // Runs right after execute, before any callback. For example, page 0 is requested and
        // currentPage becomes 1. onFailure rolls it back to the captured value.
        currentPage++;
    }

    private void setTeamFilter(List<Team> teamFilter) {
        mTeamFilter = teamFilter;
    }

    private void showGames(GameList games) {
        // The empty-list message is hidden again at the start of each request. An empty later
        // page leaves the games already listed, so the message shows only for an empty list.
        if (games.getGameList().size() == 0 && (mGameListAdapter == null || mGameListAdapter.isEmpty())) {
            mNoScheduledGamesText.setVisibility(View.VISIBLE);
        }
        // Removes the first-load spinner once any page, even an empty one, arrives.
        mLayout.removeView(mInitialProgressView);
        mProgressFooter.setVisibility(View.GONE);
        // Reopens paging only while pages remain. After the third full page, currentPage equals
        // MAX_PAGES and the gate stays shut.
        if (currentPage < MAX_PAGES) {
            mOpenAppendGamesRequest = true;
        }

        // The adapter is created on the first result. Later league switches reuse it after
        // setLeague clears it.
        if (mGameListAdapter == null) {
            mGameListAdapter = new GameListAdapter(this, R.layout.game_list_item, null);
            mListGameContainer.setOnItemClickListener(this);
            mListGameContainer.setAdapter(mGameListAdapter);
        }
        mGameListAdapter.addAll(GameListObject.collectionFromGames(games.getGameList()));
    }

    @Override
    public void onBackPressed() {
        // Set by callers that want a plain finish. Otherwise the back press starts HomeActivity.
        if (getIntent().getBooleanExtra("fallbackOnFinish", false)) {
            finish();
        } else {
            Utils.startNewActivity(GamesListActivity.this, HomeActivity.class, true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Required by OnScrollListener. Scroll state changes do not affect paging.
        return;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOpenAppendGamesRequest) {
            if (currentPage < MAX_PAGES) {
                // totalItemCount includes the footer. With 51 rows and 10 visible, first item 38
                // gives 49 > 48 and triggers a request, while item 37 gives 48 and does not.
                if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount - APPEND_FROM_MAX) {
                    requestMoreGames();
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or past the adapter count are the progress footer, so those clicks are
        // ignored.
        if (mGameListAdapter == null || mGameListAdapter.getCount() <= position) {
            return;
        }
        GameListObject gameListObject = mGameListAdapter.getItem(position);
        if (gameListObject.getType().intValue() == GameListObject.ITEM_TYPE) {
            Team awayTeam = gameListObject.getAwayTeam();
            Team homeTeam = gameListObject.getHomeTeam();
            // Opens the game for the away team if the user follows it, and otherwise for the home
            // team.
            Intent intent = GameListObject.getIntent(this,
                    gameListObject,
                    GameUtils.doesTeamListContainTeam(mTeamFilter, awayTeam) ?
                            awayTeam : homeTeam,
                    GameActivity.class);
            startActivity(intent);
        }
    }

    private void showLeagues(List<League> list) {
        final List<League> leagues = list;
        // The "My Teams" label is added right away on the calling thread. The per-league labels
        // are built in doInBackground and handed to publishProgress one at a time.
        mLeagueListView.addView(getMyTeamsHeader());
        new ViewBuilderTask(mLeagueListView) {
            @Override
            protected Void doInBackground(Void... params) {
                for (League league : leagues) {
                    View leagueGameListView = getLeagueGameListView(league);
                    publishProgress(leagueGameListView);
                }
                return null;
            }
        }.execute();
    }

    private View getMyTeamsHeader() {
        TextView leagueListItem = (TextView) View.inflate(this, R.layout.league_header_item, null);
        TextView leagueName = (TextView) leagueListItem.findViewById(R.id.leagueName);
        leagueName.setText("My Teams");
        // Key -1 matches setLeague(-1), so updateLeagueNames can color this label as active or
        // inactive.
        mLeagueNames.put(-1, leagueName);
        // Starts green, the same color as mActiveLeagueColor, because "My Teams" is the league
        // selected first.
        leagueName.setTextColor(getResources().getColor(R.color.green));
        leagueName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLeague(-1);
            }
        });
        return leagueListItem;
    }

    /**
     * Called from the ViewBuilderTask's doInBackground. The league id becomes the key in
     * mLeagueNames and the argument passed to setLeague on click.
     */
    public View getLeagueGameListView(final League league) {
        TextView leagueListItem = (TextView) View.inflate(this, R.layout.league_header_item, null);
        TextView leagueName = (TextView) leagueListItem.findViewById(R.id.leagueName);
        leagueName.setText(league.getName());
        mLeagueNames.put(league.getId(), leagueName);
        leagueName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLeague(league.getId());
            }
        });
        return leagueListItem;
    }

    private void updateLeagueNames() {
        for (Map.Entry<Integer, TextView> entry : mLeagueNames.entrySet()) {
            // The Integer key is compared with the int leagueId after boxing. Only the entry for
            // the selected league gets the active color, and every other entry gets the inactive
            // color.
            if (entry.getKey().equals(leagueId)) {
                entry.getValue().setTextColor(mActiveLeagueColor);
            } else {
                entry.getValue().setTextColor(mInactiveLeagueColor);
            }
        }
    }

}
