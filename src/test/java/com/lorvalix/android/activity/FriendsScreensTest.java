/*
 * Exercises the friends list, the fan card (UserDetailsActivity) and the two tabs of
 * AddFriendsActivity. Every path starts from a sliding menu, usually the one on SettingsActivity.
 * The helpers build on each other: openFriendsFromMenu opens the list, samsCard goes on to a
 * friend's card, openAddFriends goes on to the add screen, and tapAndWaitForRowToGo drives one row
 * of a tab. Robolectric does not pass results between activities, so the tests hand result codes
 * back with receiveResult to trigger the reloads they check.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.util.FriendsTestContacts;
import com.lorvalix.client.api.friends.Friends;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Clears the fan id and token held by the BaseApi singleton, so no earlier test leaves a
        // fan signed in.
        BaseApi.getInstance().setFanId(null);
        BaseApi.getInstance().setToken(null);
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    /** Opens the friends list from the sliding menu of the given screen. */
    private static FriendsActivity openFriendsFromMenu(Activity from) throws Exception {
        // This works from any activity that has the sliding menu. The class-name assertion fails
        // early if the menu item leads anywhere else.
        from.findViewById(R.id.menu_friends).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FriendsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
    }

    private static String rowName(ListView list, int position) {
        // Asks the adapter for a new row view instead of reading the list's children, so it works
        // whether or not the list was laid out. The position counts header rows too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.friendName)).getText().toString();
    }

    @Test
    public void friendsListShowsTheFansFriendsOrItsEmptyView() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Flo");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FriendsActivity friends = openFriendsFromMenu(settings);
        View empty = friends.findViewById(R.id.emptyFriendsListContainer);
        // The fan has no friends yet, so the empty view turns visible once the load finishes.
        Screens.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        // Adding a friend does not refresh the screen that is already open. Opening the list again
        // from the friends screen's own menu starts a new FriendsActivity, which loads the list
        // again.
        Friends.addFriend(11541);
        FriendsActivity again = openFriendsFromMenu(friends);
        ListView list = again.findViewById(R.id.friendsList);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Ana Ortiz", rowName(list, 0));
        assertEquals(View.GONE, again.findViewById(R.id.emptyFriendsListContainer).getVisibility());
    }

    /** A fan who follows Ana and Sam opens Sam's card from the friends list. */
    private UserDetailsActivity samsCard(FriendsActivity[] friendsOut) throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Gus");
        Friends.addFriend(11541);
        Friends.addFriend(11542);
        FriendsActivity friends = openFriendsFromMenu(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        ListView list = friends.findViewById(R.id.friendsList);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The order of the two friends in the list is not fixed, so the row is found by its name.
        int sam = rowName(list, 0).equals("Sam Lee") ? 0 : 1;
        list.performItemClick(null, sam, sam);
        // The card is started for a result. Its fanaticId extra must be 11542, the second friend
        // added above.
        ShadowActivity.IntentForResult started = shadowOf(friends).getNextStartedActivityForResult();
        assertEquals(11542, started.intent.getIntExtra("fanaticId", 0));
        // friendsOut is a one-element array used as an out parameter. Callers that must later hand
        // the card's result to the friends screen read it back; the others pass a throwaway array.
        friendsOut[0] = friends;
        return Robolectric.buildActivity(UserDetailsActivity.class, started.intent).setup().get();
    }

    private static String cardName(Activity card) {
        return ((TextView) card.findViewById(R.id.user_details_name)).getText().toString();
    }

    @Test
    public void fansCardShowsTheFanAndTheirFriendsAndBackWalksTheCards() throws Exception {
        UserDetailsActivity card = samsCard(new FriendsActivity[1]);
        ListView list = card.findViewById(R.id.user_details_list_view_container);
        // The count of 4 must be reached before the rows are read. Until then, the header rows may
        // be the only ones there.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Sam Lee", cardName(card));
        assertEquals("Hoboken, NJ", ((TextView) card.findViewById(R.id.user_details_location)).getText().toString());
        ImageView avatar = card.findViewById(R.id.user_details_image);
        // Checks that the avatar is drawn from the anon_user resource.
        assertEquals(R.drawable.anon_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // user header, "Friends" header, then Pete (to add) and Ana (a friend)
        assertEquals("Pete Schmitz", rowName(list, 2));
        assertEquals("Ana Ortiz", rowName(list, 3));

        // Clicking the friend row at position 3 fills the same card with that fan instead of
        // starting an activity. The first back restores the earlier card and the second finishes
        // the activity, so the cards behave as a stack inside one activity.
        list.performItemClick(null, 3, 3);
        Screens.waitUntil(() -> cardName(card).equals("Ana Ortiz"));
        card.onBackPressed();
        assertEquals("Sam Lee", cardName(card));
        card.onBackPressed();
        assertTrue(card.isFinishing());

        // The card of a fan who follows the viewer and Pete lists only Pete, with no Add for the viewer.
        int viewer = BaseApi.getInstance().getFanId(), hal = StandIn.newFan("Hal");
        Friends.addFriend(viewer);
        Friends.addFriend(11540);
        StandIn.as(viewer);
        UserDetailsActivity hals = Robolectric.buildActivity(UserDetailsActivity.class,
                new Intent(card, UserDetailsActivity.class).putExtra("fanaticId", hal)).setup().get();
        ListView halsList = hals.findViewById(R.id.user_details_list_view_container);
        // Three rows: the two headers and one fan. The viewer is not offered as a row.
        Screens.waitUntil(() -> halsList.getAdapter() != null && halsList.getAdapter().getCount() == 3);
        assertEquals("Pete Schmitz", rowName(halsList, 2));
    }

    @Test
    public void addingAFriendFromACardMarksItSentAndReloadsTheList() throws Exception {
        FriendsActivity[] friends = new FriendsActivity[1];
        UserDetailsActivity card = samsCard(friends);
        ListView list = card.findViewById(R.id.user_details_list_view_container);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // Row 2 is the fan offered for adding. After the tap, a newly built row view must read
        // Sent, and the card must have set result code 9014.
        list.performItemClick(null, 2, 2);
        TextView button = list.getAdapter().getView(2, null, list).findViewById(R.id.add_friend_item_button);
        assertEquals("Sent", button.getText().toString());
        assertEquals(9014, shadowOf(card).getResultCode());

        // the reload runs after the add (background requests run one after another)
        shadowOf(friends[0]).receiveResult(new Intent(friends[0], UserDetailsActivity.class), 9014, null);
        ListView friendsList = friends[0].findViewById(R.id.friendsList);
        Screens.waitUntil(() -> friendsList.getAdapter().getCount() == 3);
        assertEquals("Pete Schmitz", rowName(friendsList, 2));
    }

    private static AddFriendsActivity openAddFriends() throws Exception {
        FriendsActivity friends = openFriendsFromMenu(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        // The button starts AddFriendsActivity for a result, under request code 9013. The add
        // screen is then built from the intent that was recorded.
        friends.findViewById(R.id.text_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(friends).getNextStartedActivityForResult();
        assertEquals(9013, started.requestCode);
        return Robolectric.buildActivity(AddFriendsActivity.class, started.intent).setup().get();
    }

    /** The tab showing last: its fragment was added last to the container. */
    private static View tab(AddFriendsActivity add) {
        // findFragmentById returns the fragment most recently added to the container, which is the
        // tab that was switched to last.
        return add.getSupportFragmentManager().findFragmentById(R.id.add_friends_fragment_container).getView();
    }

    private static int shownTabBackground(AddFriendsActivity add) {
        // The tab header's background resource tells which tab is selected. The tests expect
        // grey_toggle_pointer_right_ret once the invite tab shows.
        return shadowOf(add.findViewById(R.id.add_friends_header_button_background).getBackground()).getCreatedFromResId();
    }

    /** Taps a row of the tab, sees it turn to sent, and lets the delayed dismissal remove it. */
    private static void tapAndWaitForRowToGo(ListView list, int position) throws Exception {
        // The count is taken before the tap, so the wait can tell when the row is removed.
        int count = list.getAdapter().getCount();
        list.performItemClick(null, position, position);
        TextView button = list.getAdapter().getView(position, null, list).findViewById(R.id.add_friend_item_button);
        assertEquals("Sent", button.getText().toString());
        Screens.waitUntil(() -> {
            // Removal of the sent row is delayed on the main looper. Each poll advances that clock
            // by 100 ms; without it the delayed task would never run and the count would never
            // drop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getCount() < count;
        });
    }

    @Test
    public void fansTabListsFollowersAndContactsOnTheAppUntilAllAreAdded() throws Exception {
        // The follower is created first and the tested fan signed in after. Switching to the
        // follower lets it follow the tested fan, then the test switches back, so the follower is
        // listed under the fans following the viewer.
        int yan = StandIn.newFan("Yan");
        int xia = Screens.signIn(RuntimeEnvironment.getApplication(), "Xia");
        StandIn.as(yan);
        Friends.addFriend(xia);
        StandIn.as(xia);
        // Of the two contacts installed, the first is expected back as fan 11541 in the contacts
        // section. The second is not expected on the fans tab.
        FriendsTestContacts.install("Ana Ortiz", "ana@example.com", "Zed Quinn", "zed@nowhere.example");

        AddFriendsActivity add = openAddFriends();
        ListView list = tab(add).findViewById(R.id.add_friends_list_container);
        // Four rows: two section headers, each with one fan below it.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 4);
        // "Fanatics following me" and "Contacts using Fanatic", each with one fan
        assertEquals("Yan Tester", rowName(list, 1));
        assertEquals("Ana Ortiz", rowName(list, 3));

        // The lower row is tapped first, so removing it does not shift the row at position 1.
        tapAndWaitForRowToGo(list, 3);
        tapAndWaitForRowToGo(list, 1);
        assertEquals(0, list.getAdapter().getCount());
        // Both taps made friends, so the set holds the follower's id and 11541.
        assertEquals(Set.of(yan, 11541), Friends.getFriends().stream().map(Friend::getFanaticId).collect(Collectors.toSet()));
        // The add screen sets result 9014, the same code the card sets, so the friends screen
        // knows to reload.
        assertEquals(9014, shadowOf(add).getResultCode());
        TextView notice = tab(add).findViewById(R.id.add_friends_empty_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("No more fans to add.", notice.getText().toString());

        // Clicking the empty notice switches to the invite tab, which the header background shows.
        notice.performClick();
        assertEquals(R.drawable.grey_toggle_pointer_right_ret, shownTabBackground(add));
    }

    @Test
    public void inviteTabSendsAnInvitationToAContact() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Una");
        FriendsTestContacts.install("Zed Quinn", "zed@nowhere.example");

        // nobody to add: the fans tab says so and hands over to the invite tab
        AddFriendsActivity add = openAddFriends();
        // With no fans to add, the screen switches to the invite tab on its own, so the test waits
        // on the header background.
        Screens.waitUntil(() -> shownTabBackground(add) == R.drawable.grey_toggle_pointer_right_ret);
        ListView list = tab(add).findViewById(R.id.add_friends_list_container);
        // Two rows: a header and the one contact to invite.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Zed Quinn", rowName(list, 1));

        tapAndWaitForRowToGo(list, 1);
        // Once the invitation is sent, the server lists no contacts left to invite.
        assertTrue(Friends.getContactsToInvite().isEmpty());
    }
}
