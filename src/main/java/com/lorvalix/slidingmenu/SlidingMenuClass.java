/*
 * Connects the eight items of a sliding menu to the screens they open. addSlidingMenuToActivity
 * registers this one object as the click listener of every item id in MENU_ITEMS. onClick then
 * maps the clicked id to an activity class through getScreen, adds the explore extras when needed
 * and starts that screen from the activity given to the constructor.
 */
package com.lorvalix.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorvalix.android.BundleTokens;
import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.activity.FeedActivity;
import com.lorvalix.android.activity.FriendsActivity;
import com.lorvalix.android.activity.GamesListActivity;
import com.lorvalix.android.activity.HomeActivity;
import com.lorvalix.android.activity.MapListActivity;
import com.lorvalix.android.activity.SettingsActivity;
import com.lorvalix.android.activity.TeamsActivity;
import com.lorvalix.android.activity.TopVenuesActivity;
import com.lorvalix.android.models.VenueCache;

/**
 * Wires the items of the sliding menu (layout slidingmenu) to the screens they open. Like every
 * other navigation of the app, the new screen replaces the current one.
 */
public class SlidingMenuClass implements View.OnClickListener {

    /**
     * Every id here must exist inside the menu passed to addSlidingMenuToActivity; a missing one
     * makes findViewById return null and the listener call throw.
     */
    private static final int[] MENU_ITEMS = { R.id.menu_home, R.id.menu_feed, R.id.menu_games, R.id.menu_friends,
            R.id.menu_teams, R.id.menu_top_venues, R.id.menu_explore, R.id.menu_settings };

    private final Activity activity;

    public SlidingMenuClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call this once the menu's layout is in place; calling it again just sets the same listener
     * again.
     */
    public void addSlidingMenuToActivity(SlidingMenu slidingMenu) {
        for (int item : MENU_ITEMS) {
            slidingMenu.findViewById(item).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, getScreen(view.getId()));
        // Explore is the only item that needs extras; every other screen opens from a bare intent.
        if (view.getId() == R.id.menu_explore) {
            // The explore list searches around the fan's location; a cached plan or top-venue list
            // must not show in it.
            VenueCache.clear();
            intent.putExtra(BundleTokens.MAP_LIST_TYPE, 1);
            intent.putExtra(BundleTokens.SEARCH_RADIUS, VenueCache.EXPLORE_RADIUS);
        }
        Utils.startNewActivity(intent, activity, true);
    }

    /**
     * The default branch covers menu_home and any id not listed, so an unmatched item opens
     * HomeActivity rather than failing.
     */
    private static Class<?> getScreen(int menuItem) {
        switch (menuItem) {
            case R.id.menu_feed:
                return FeedActivity.class;
            case R.id.menu_games:
                return GamesListActivity.class;
            case R.id.menu_friends:
                return FriendsActivity.class;
            case R.id.menu_teams:
                return TeamsActivity.class;
            case R.id.menu_top_venues:
                return TopVenuesActivity.class;
            case R.id.menu_explore:
                return MapListActivity.class;
            case R.id.menu_settings:
                return SettingsActivity.class;
            default:
                return HomeActivity.class;
        }
    }
}
