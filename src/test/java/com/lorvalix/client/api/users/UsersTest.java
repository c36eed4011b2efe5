package com.lorvalix.client.api.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.fanatic.FanCard;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.fanatic.UserNotificationPreferences;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.standin.StandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class UsersTest {

    /**
     * Builds a feed-entry request in which a null game or team id leaves that link unset, and
     * posts it as the fan BaseApi is logged in as.
     */
    private static void post(String body, Integer gameId, Integer teamId) throws Exception {
        FeedEntryRequest request = new FeedEntryRequest();
        request.setBody(body);
        request.setGameId(gameId);
        request.setTeamId(teamId);
        Games.createGameFeedItem(request);
    }

    /**
     * Keeps the feed's order, so a list comparison also checks the newest-first ordering.
     */
    private static List<String> bodies(List<FeedEntry> feed) {
        return feed.stream().map(FeedEntry::getBody).collect(Collectors.toList());
    }

    @Test
    public void updateAccountChangesOnlyTheFieldsSent() throws Exception {
        StandIn.newFan("Hugo");
        // Read before the update to get the e-mail for the comparison and for the logins below.
        FanaticAccount profile = Users.getAccountProfile();
        // Only the password is set; the other fields stay null, and the test checks they do not
        // blank the stored name or e-mail.
        FanaticAccount change = new FanaticAccount();
        change.setPassword("new secret");
        Users.updateAccount(change);

        FanaticAccount after = Users.getAccountProfile();
        assertEquals("Hugo", after.getGivenName());
        assertEquals(profile.getEmail(), after.getEmail());
        // The profile never echoes the password back.
        assertNull(after.getPassword());
        // StandIn.start() only returns the running server's URL here; the new password logs in and
        // newFan's "secret" no longer does.
        assertEquals(ResponseStatus.SUCCESS, Login.login(profile.getEmail(), "new secret", StandIn.start()).getStatus());
        assertEquals(ResponseStatus.FAILURE, Login.login(profile.getEmail(), "secret", StandIn.start()).getStatus());
    }

    @Test
    public void notificationPreferencesDefaultToOnAndKeepWhatWasPosted() throws Exception {
        StandIn.newFan("Iris");
        UserNotificationPreferences prefs = Users.getUserNotificationPreferences();
        // A new fan starts with all four preferences on.
        assertTrue(prefs.getWeeklyEmail() && prefs.getStartOfGame() && prefs.getEndOfGameScore() && prefs.getFriendComments());
        prefs.setWeeklyEmail(false);
        // The whole object is posted back with one field changed; the next two reads show that
        // only that field moved.
        Users.updateUserNotificationPreferences(prefs);
        assertFalse(Users.getUserNotificationPreferences().getWeeklyEmail());
        assertTrue(Users.getUserNotificationPreferences().getStartOfGame());
    }

    @Test
    public void fanCardHoldsTheFollowedTeamsTheirGamesAndTheFeedNewestFirst() throws Exception {
        // Kept to pick this fan's entries out of a feed that may hold others'.
        int fan = StandIn.newFan("Jack");
        Teams.followTeam(103, true);
        post("first", null, 103);
        post("second", 1012, null);
        // Posted with team -1, yet it still appears in the fan's own feed, as the later assertion
        // shows.
        post("to nobody", null, -1);

        // A null since id asks for the whole feed.
        FanCard card = Users.getFanCard(null);
        assertEquals("Jack Tester", card.getFanDetail().getName());
        assertEquals(103, (int) card.getTeamList().getTeamList().get(0).getId());
        // Games of the Eagles from six hours ago to a week ahead, soonest first.
        assertEquals(List.of(1003, 1009), card.getGameList().getGameList().stream().map(GameBase::getId).collect(Collectors.toList()));
        // Filtered by fan id so that entries from other fans of the followed team cannot shift the
        // expected list.
        List<FeedEntry> mine = card.getFanFeed().stream().filter(e -> e.getFanaticId() == fan).collect(Collectors.toList());
        // Newest first is the reverse of posting order.
        assertEquals(List.of("to nobody", "second", "first"), bodies(mine));
        // Index 2 is "first", which was posted with team 103 only; the card fills in that team's
        // name.
        assertEquals("Philadelphia Eagles", mine.get(2).getTeamName());

        // Paging and since go by entry id, newest first.
        List<FeedEntry> feed = Users.getUsersFeed(2, 0, null);
        // Reading the arguments as count, offset and since id: (2, 0) gives the two newest entries
        // and (1, 2) the third.
        assertEquals(List.of("to nobody", "second"), bodies(feed));
        assertEquals("first", Users.getUsersFeed(1, 2, null).get(0).getBody());
        // Since the id of "second", only the newer "to nobody" comes back.
        assertEquals(List.of("to nobody"), bodies(Users.getUsersFeed(50, 0, feed.get(1).getId())));
        // Since the newest id, nothing is newer, so the card's feed is empty.
        assertTrue(Users.getFanCard(feed.get(0).getId()).getFanFeed().isEmpty());
    }

    @Test
    public void anUnknownTokenAndMissingCredentialsAreRefusedApart() throws Exception {
        int fan = StandIn.newFan("Kim");
        // An unknown token is refused with AuthenticationException.
        BaseApi.getInstance().setToken("not-a-token");
        assertThrows(AuthenticationException.class, Users::getAccountProfile);
        // Restores Kim's own token and fan id before the fan id alone is changed.
        StandIn.as(fan);
        // The token is valid but the fan id is not the token's fan, which is refused in the same
        // way.
        BaseApi.getInstance().setFanId(11540);
        assertThrows(AuthenticationException.class, Users::getAccountProfile);
        // After logout the request carries no credentials, which gives a different exception type.
        Login.logout();
        assertThrows(MissingAuthenticationHeadersException.class, Users::getAccountProfile);
    }
}
