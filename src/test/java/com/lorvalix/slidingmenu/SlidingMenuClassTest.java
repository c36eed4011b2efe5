/*
 * Signs a fan in, opens Home under Robolectric and checks that the menu button toggles the sliding
 * menu. It then clicks each menu item and checks which activity it starts and the MAP_LIST_TYPE
 * extra that start carries. The @After waits for Home's background requests to finish so that they
 * do not spill into the next test.
 */
package com.lorvalix.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvalix.android.BundleTokens;
import com.lorvalix.android.R;
import com.lorvalix.android.activity.FeedActivity;
import com.lorvalix.android.activity.FriendsActivity;
import com.lorvalix.android.activity.GamesListActivity;
import com.lorvalix.android.activity.HomeActivity;
import com.lorvalix.android.activity.MapListActivity;
import com.lorvalix.android.activity.SettingsActivity;
import com.lorvalix.android.activity.TeamsActivity;
import com.lorvalix.android.activity.TopVenuesActivity;
import com.lorvalix.standin.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sliding menu of the screens that call Utils.createSlidingMenuInstance, here Home's. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuClassTest {

    /**
     * Without this, requests that Home started could deliver their results into the next test's
     * main looper.
     */
    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    @Test
    public void menuButtonTogglesTheMenuWhoseItemsOpenTheirScreens() throws Exception {
        // Seeds the fan id and token in preferences so that Home opens without the login screen.
        Screens.signIn(RuntimeEnvironment.getApplication(), "Menu");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menuButton).performClick();
        // The feed item is only shown while the menu is open, so showing and then hiding it proves
        // the toggle.
        assertTrue(home.findViewById(R.id.menu_feed).isShown());
        home.findViewById(R.id.menuButton).performClick();
        assertFalse(home.findViewById(R.id.menu_feed).isShown());

        // These are parallel arrays: the item at index i must start the screen at index i.
        int[] items = { R.id.menu_home, R.id.menu_feed, R.id.menu_games, R.id.menu_friends, R.id.menu_teams,
                R.id.menu_top_venues, R.id.menu_explore, R.id.menu_settings };
        Class<?>[] screens = { HomeActivity.class, FeedActivity.class, GamesListActivity.class, FriendsActivity.class,
                TeamsActivity.class, TopVenuesActivity.class, MapListActivity.class, SettingsActivity.class };
        // Drops the starts made before the clicks, so each getNextStartedActivity below returns
        // the start made by that click.
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            // This pops the oldest recorded start, so each round sees exactly one.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The explore list is MapListActivity's list of venues around the fan.
            assertEquals(items[i] == R.id.menu_explore ? 1 : -1, opened.getIntExtra(BundleTokens.MAP_LIST_TYPE, -1));
        }
        // After the clicks Home is finishing, so at least one item click ends it.
        assertTrue(home.isFinishing());
    }
}
