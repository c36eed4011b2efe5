/*
 * Checks the Games API against seeded games for new fans. Game status and scores depend on each
 * game's time relative to now. Fan games and chat topics come from the teams the fan follows, with
 * window and paging arguments. Game-feed posts come back newest first and can be paged. The
 * check-in card picks the venue nearest a given position.
 */
package com.lorvalix.client.api.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.api.teams.Teams;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.location.GeoPosition;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.response.ChatResponse;
import com.lorvalix.standin.StandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class GamesTest {

    private static List<Integer> ids(List<GameBase> games) {
        return games.stream().map(GameBase::getId).collect(Collectors.toList());
    }

    @Test
    public void gamesCarryAStatusAndScoresFromTheirTime() throws Exception {
        StandIn.newFan("Rosa");
        GameBase live = Games.getGameBase(276219721);
        assertEquals("Argentina", live.getHomeTeam().getName());
        assertEquals("In Progress", live.getStatus());
        assertEquals(1, (int) live.getHomeTeamScore());
        // A fan who was just created has not checked in to the live game.
        assertFalse(live.getCheckedIn());
        assertEquals("Game Over", Games.getGameBase(1014).getStatus());
        GameBase soon = Games.getGameBase(1003);
        assertEquals("Scheduled", soon.getStatus());
        // A scheduled game has no score yet, so the score is null rather than zero.
        assertNull(soon.getAwayTeamScore());
    }

    @Test
    public void fanGamesAndChatTopicsComeFromTheFollowedTeams() throws Exception {
        StandIn.newFan("Sven");
        // Following two teams decides which games appear in the fan's game list and in the chat
        // topics.
        Teams.followTeam(301, true);
        Teams.followTeam(101, true);
        // Live and coming games within the window, soonest first, paged.
        assertEquals(List.of(276219721, 1006), ids(Games.getFanGames(7 * 86400000L, 50, 0).getGameList()));
        // The 10-day window holds three games. With a page size of 2, page index 1 skips the first
        // two and leaves only 1011.
        assertEquals(List.of(1011), ids(Games.getFanGames(10 * 86400000L, 2, 1).getGameList()));
        // The league's games, the one that ended five hours ago included.
        assertEquals(List.of(1002, 276219721, 1006, 1007), ids(Games.getGameLeagueList(7 * 86400000L, 3, 50, 0).getGameList()));

        ChatResponse chat = Games.getChat();
        assertEquals(List.of("Argentina", "New York Giants"), chat.getTeams().stream().map(t -> t.getName()).collect(Collectors.toList()));
        // Chat games reach beyond the seven-day fan window, adding 1011 and 1013.
        assertEquals(List.of(276219721, 1006, 1011, 1013), ids(chat.getGames()));
    }

    @Test
    public void chatPostsComeBackInTheGameFeedNewestFirst() throws Exception {
        StandIn.newFan("Tara");
        // Posts three entries in order, so "three" is the newest.
        for (String body : List.of("one", "two", "three")) {
            FeedEntryRequest request = new FeedEntryRequest();
            request.setBody(body);
            request.setGameId(1010);
            Games.createGameFeedItem(request);
        }
        // A page size of 2 with no page index or id returns the two newest posts.
        List<FeedEntry> feed = Games.getGameBaseWithFeed(1010, 2, null, null).getGameFeed();
        assertEquals(List.of("three", "two"), feed.stream().map(FeedEntry::getBody).collect(Collectors.toList()));
        assertEquals("Tara Tester", feed.get(0).getFanaticName());
        assertEquals("Union", feed.get(0).getHomeTeam().getShortName());
        // Newer entries have both a larger id and a later create time.
        assertTrue(feed.get(0).getId() > feed.get(1).getId() && feed.get(0).getCreateTime() > feed.get(1).getCreateTime());
        // Page index 1 with page size 2 gives the third-newest post, "one".
        assertEquals("one", Games.getGameBaseWithFeed(1010, 2, 1, null).getGameFeed().get(0).getBody());
        // Passing the id of "two" as the last argument narrows the feed to a single entry.
        assertEquals(1, Games.getGameBaseWithFeed(1010, null, null, feed.get(1).getId()).getGameFeed().size());
    }

    @Test
    public void checkinCardPicksTheVenueNearestThePosition() throws Exception {
        StandIn.newFan("Uma");
        GeoPosition at = new GeoPosition();
        // This position is in south Philadelphia, and "South Philly Field" is the expected nearest
        // venue for game 1003.
        at.setLat(39.9010);
        at.setLon(-75.1680);
        GeoGameRequest request = new GeoGameRequest();
        request.setGameId(1003);
        request.setGeoPosition(at);
        assertEquals("South Philly Field", Games.getGameCheckinCard(request).getVenue().getName());
    }
}
