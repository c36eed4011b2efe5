package com.lorvalix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.MapListAdapter;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.android.view.PicassoImageButton;
import com.lorvalix.client.dto.response.VenueSearchDetail;

import java.util.List;

/**
 * Lists venues from VenueCache around a location and loads more pages on scroll. It also shows
 * search results. The "mapListType" extra must be 1 (explore) or 2 (plan).
 */
public class MapListActivity extends AbstractLocationListener implements VenueCache.MoreVenuesCallback,
                AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    /**
     * Value of the longitude
     */
    private double mLongitude;
    /**
     * Value of the latitude
     */
    private double mLatitude;

    private ListView mListContainer;
    private TextView mTxtHeader;
    private MapListAdapter mMapListAdapter;

    /**
     * The footer view to show at the bottom of the screen
     */
    private View mListFooter;
    /**
     * Modes for setFooter: 0 shows a progress spinner with a label, 1 shows the search-result
     * label without a spinner.
     */
    private static int SET_FOOTER_PROGRESS = 0;
    private static int SET_FOOTER_SEARCH = 1;
    private ProgressBar mListFooterProgress;
    private TextView mListFooterLabel;
    private PicassoImageButton mActionButton;
    /**
     * Starts at 1, so together with the "< 30" check at most 29 scroll-triggered appends happen,
     * whatever the page number.
     */
    private int appendAttempt = 1;
    /**
     * this is to prevent multiple triggers being set of for the pagination and only allow for loading
     * only if there are more pages that can be load
     */
    private boolean mOpenAppendRequest;

    private int mMapListType;

    @Override
    public void onConnected (Bundle bundle)
    {
        super.onConnected(bundle);
        // Falls back to 0,0 when no location is known. The ExploreLon/ExploreLat extras override
        // both the fallback and the current location.
        double defaultLongitude = 0;
        double defaultLatitude = 0;

        final Location location = getLocation();
        if (location != null)
        {
            defaultLongitude = location.getLongitude();
            defaultLatitude = location.getLatitude();
        }
        mLongitude = getIntent().getDoubleExtra("ExploreLon", defaultLongitude);
        mLatitude = getIntent().getDoubleExtra("ExploreLat", defaultLatitude);

        // Throws before any view work if the list type extra is missing. findIds must run before
        // setActionButton, and the footer must exist before evaluateVenueList.
        getListType();
        findIds();
        setActionButton();
        buildProgressFooter();

        if (isExploreList())
        {
            mTxtHeader.setText(getString(R.string.nav_explore));
        }
        else if (isPlanList())
        {
            mTxtHeader.setText(getString(R.string.pick_a_place_text));
        }

        mListContainer.setDivider(null);
        evaluateVenueList();
    }

    @Override
    protected void onAuthorized ()
    {
        super.onAuthorized();
        setContentView(R.layout.venue_list);
        // Cached search results are not paginated, so appending starts closed for them.
        mOpenAppendRequest = !VenueCache.CACHE_IS_SEARCH;
    }

    /**
     * Inflates the footer view and sets it to invisible
     */
    private void buildProgressFooter ()
    {
        mListFooter = View.inflate(this, R.layout.progress_view, null);
        mListFooterProgress = (ProgressBar) mListFooter.findViewById(R.id.progress_bar);
        mListFooterLabel = (TextView) mListFooter.findViewById(R.id.progress_bar_label);
        mListFooter.setVisibility(View.GONE);
    }


    private void setActionButton ()
    {
        mActionButton.setBackgroundColor(Color.TRANSPARENT);
        mActionButton.setImageResource(android.R.drawable.ic_menu_search);

        mActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // opening the search dialog
                MapListActivity.this.onSearchRequested();
            }
        });
    }

    private void findIds ()
    {
        mListContainer = (ListView) findViewById(R.id.venue_list_container);
        mTxtHeader = (TextView) findViewById(R.id.nav_header_text);
        mActionButton = (PicassoImageButton) findViewById(R.id.actionImageButton);
    }

    /**
     * checks if the list has venue items in it or not. If not it'll request for them. If it
     * has venues it set a flag from where it gets loaded (i.e from a search or by normal
     * scrolling)
     */
    private void evaluateVenueList ()
    {
        // check for data
        if (VenueCache.getVenues().isEmpty())
        {
            // An empty cache loads the first page with a dialog instead of the footer progress.
            requestMoreVenues(null, true);
        }
        else
        {
            if (!VenueCache.CACHE_IS_SEARCH)
            {
                mOpenAppendRequest = true;
            }
            updateList();
        }
    }

    /**
     * the callback method that is called after a request for more venues has been made
     * and returned a result
     *
     * @param searchQuery  the query that was used for the search that load the venue
     * @param venueDetails the list of loaded venue from search or scrolling
     */
    @Override
    public void onMoreVenues (String searchQuery, List<VenueSearchDetail> venueDetails)
    {
        // Search results replace the list, so the adapter is cleared first. For paging, an empty
        // page leaves appending closed, because requestMoreVenues closed it, and this ends
        // pagination.
        if (VenueCache.CACHE_IS_SEARCH)
        {
            mMapListAdapter.clear();
        }
        else if (!venueDetails.isEmpty())
        {
            // allowing for the next pagination of venues
            mOpenAppendRequest = true;
        }
        updateList();
    }

    /***
     * This updates the footer if its being used and then adds the adapter with data to
     * the list
     */
    private void updateList ()
    {
        // In search mode the footer becomes a tappable "back to venue list" row.
        if (VenueCache.CACHE_IS_SEARCH)
        {
            setFooter(SET_FOOTER_SEARCH);
            mListFooter.setVisibility(View.VISIBLE);
        }
        else
        {
            mListFooter.setVisibility(View.GONE);
        }
        // The adapter, footer and listeners are set up only once. The footer is added before
        // setAdapter because older ListView versions ignore footers added afterwards.
        if (mMapListAdapter == null)
        {
            mMapListAdapter = new MapListAdapter(this, R.layout.venue_list_item, null);
            mListContainer.addFooterView(mListFooter);

            // setting the scroll listener for pagination
            mListContainer.setOnScrollListener(this);

            mListContainer.setOnItemClickListener(this);

            mListContainer.setAdapter(mMapListAdapter);
        }
        mMapListAdapter.addAll(VenueCache.getVenues());
    }

    /**
     * checks to see if the map list is from the explore or plan menu item and performs the correct action
     */
    public void switchToVenueMapActivity (View view)
    {
        if (isExploreList())
        {
            startActivity(new Intent(this, TopVenuesMapActivity.class));
        }
        else if (isPlanList())
        {
            final Intent intent = new Intent(this, VenueMapActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onNewIntent (Intent intent)
    {
        // Read the query before merging. putExtras copies the old intent's extras over same-named
        // keys, including an earlier "query". The merge keeps the coordinates and mapListType.
        final String searchQuery = intent.getStringExtra("query");
        // when a new search is submitted we need to preserve the intent because we need the latitude and longitude
        intent.putExtras(getIntent());
        setIntent(intent);

        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            requestMoreVenues(searchQuery, true);
        }
        else
        {
            // not a search, reloading the plain venue list
            requestMoreVenues(null, true);
        }
    }

    /**
     * the calls the VenueCache class for a list of venues from the server and displays them
     *
     * @param queryStr    the query strong being searched for
     * @param showDialogs true means we want this request to trigger a dialog and false means to show footer
     *                    progress
     */
    private void requestMoreVenues (final String queryStr, final boolean showDialogs)
    {
        // Closes pagination until onMoreVenues reopens it, so scroll events during a request don't
        // start more requests.
        mOpenAppendRequest = false;

        if (!showDialogs)
        {
            setFooter(SET_FOOTER_PROGRESS);
            mListFooter.setVisibility(View.VISIBLE);
        }
        else
        {
            mListFooter.setVisibility(View.GONE);
        }
        // 9007 is set as the result on every venue request, replacing the previous result.
        setResult(9007);
        // The cache always receives a non-null query; a plain list uses "".
        final String qStr = queryStr == null ? "" : queryStr;
        VenueCache.requestMoreVenues(showDialogs, MapListActivity.this, mLatitude, mLongitude, qStr,
                        MapListActivity.this, true);
    }

    @Override
    public void onScrollStateChanged (final AbsListView view, final int scrollState)
    {
        // don't need this method
    }

    /**
     * this methods is called every time the user scrolls
     * the pagination logic is in here
     */
    @Override
    public void onScroll (final AbsListView view, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount)
    {
        // No rows yet, so there is nothing to paginate from.
        if (totalItemCount == 0)
        {
            return;
        }
        // only trying to append more venues if no search is being render
        // only appending venues if there are still more pages to load
        // only append up to 30 pages
        if (mOpenAppendRequest && VenueCache.getPageNumber() < 30 && appendAttempt < 30)
        {
            final int APPEND_FROM_MAX = 1;
            // Fires once the second-to-last row is visible. Example: total 20, first 11, 8 visible
            // gives 11+1+8=20 > 19, so it fires; first 10 gives 19, so it does not.
            if (firstVisibleItem + 1 + visibleItemCount > totalItemCount - APPEND_FROM_MAX)
            {
                appendAttempt++;
                requestMoreVenues(null, false);
            }
        }
    }

    @Override
    public void onItemClick (final AdapterView<?> parent, final View view, final int position, long id)
    {
        // getCount is being used because that's where we will be adding the footer for search
        // if so we need to clear stuff
        if (VenueCache.CACHE_IS_SEARCH && position == mMapListAdapter.getCount())
        {
            mMapListAdapter.clear();
            VenueCache.clear();
            requestMoreVenues(null, true);
        }
        else if (mMapListAdapter != null && !mMapListAdapter.isEmpty() && position < mMapListAdapter.getCount())
        {
            final VenueSearchDetail venue = mMapListAdapter.getItem(position);

            // figuring out which screen to navigate to based on the list type from the original intent
            if (isExploreList())
            {
                final Intent intent = new Intent(MapListActivity.this, VenueDetailsActivity.class);
                intent.putExtra("VenueId", venue.getId());
                intent.putExtra("VenueName", venue.getName());
                intent.putExtra("VenueStreet", venue.getLocation().getStreet());
                Utils.startNewActivity(intent, MapListActivity.this, false);
            }
            else if (isPlanList())
            {
                // A plan list hands the chosen venue back to its caller instead of opening
                // details.
                final Intent intent = new Intent();
                // setting the venue into the bundle that needs to be sent back
                intent.putExtra("VenueId", venue.getId());
                intent.putExtra("VenueName", venue.getName());
                intent.putExtra("VenueStreet", venue.getLocation().getStreet());

                setResult(RESULT_OK, intent);
                // trying to finish up the activity
                finish();
            }
        }
    }

    /***
     * sets the type the foot with the appropriate style either for the progress
     * view and search result view based on the type passed in by the invoking
     * method
     */
    private void setFooter (int type)
    {
        if (type == SET_FOOTER_PROGRESS)
        {
            mListFooterProgress.setVisibility(View.VISIBLE);
            mListFooterLabel.setText(getString(R.string.searching_venues));
        }
        else if (type == SET_FOOTER_SEARCH)
        {
            mListFooterProgress.setVisibility(View.GONE);
            String label = "";
            // An empty search puts a "no venues" line above the back-to-list label.
            if (VenueCache.getVenues().isEmpty())
            {
                label += getString(R.string.search_returned_no_venues) + "\n\n";
            }
            label += getString(R.string.back_to_venue_list);
            mListFooterLabel.setText(label);
        }
    }

    public void getListType ()
    {
        mMapListType = getIntent().getIntExtra("mapListType", 0);
        // 0 is the default when the extra is missing, so a missing type is rejected here.
        if (mMapListType == 0)
        {
            throw new IllegalArgumentException("Map list type needs to be set in intent bundle");
        }
    }

    private boolean isPlanList ()
    {
        return mMapListType == 2;
    }

    private boolean isExploreList ()
    {
        return mMapListType == 1;
    }

    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A venue picked on the map screen (request 1) is passed to this screen's caller
        // unchanged, and this screen closes.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void finish ()
    {
        super.finish();
        // Only plan lists clear the cache on finish. Explore lists leave it for the next visit.
        if (isPlanList())
        {
            // clearing the venue cache
            VenueCache.clear();
        }
    }
}
