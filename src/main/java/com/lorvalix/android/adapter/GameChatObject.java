/*
 * Holds one row for the chat list, built as a header, a team or a game depending on which
 * constructor is used, with the type field recording which. collectionFromChatResponse lays them
 * out as all teams, then one "Matchups" header, then all games, and getIntent packs the type, name
 * and id into intent extras.
 */
package com.lorvalix.android.adapter;

import android.content.Intent;

import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.response.ChatResponse;
import com.lorvalix.client.dto.teams.Team;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class for handling objects going into the GameChatAdapter.
 * It consists of headers, simple games and team rows.
 */
public class GameChatObject {
    /**
     * These values also serve as the adapter's view types, so they must stay within 0 to
     * TYPE_COUNT_MAX - 1.
     */
    public static final int TEAM_TYPE = 0;
    public static final int GAME_TYPE = 1;
    public static final int HEADER_TYPE = 2;
    public static final int TYPE_COUNT_MAX = 3;

    /**
     * Stays 0 for headers, which are built without an id.
     */
    public int id;

    public int type;
    public String name;
    public String logo;
    public String homeTeamLogo;
    public String awayTeamLogo;
    public String homeTeamName;
    public String awayTeamName;

    public GameChatObject(String name) {
        this.type = HEADER_TYPE;
        this.name = name;
    }

    public GameChatObject(Team team) {
        this.type = TEAM_TYPE;
        this.name = team.getName();
        this.logo = team.getImageUri();
        this.id = team.getId();
    }

    public GameChatObject(GameBase base) {
        this.type = GAME_TYPE;
        this.homeTeamName = base.getHomeTeam().getTeamAbbrv();
        this.awayTeamName = base.getAwayTeam().getTeamAbbrv();
        this.homeTeamLogo = base.getHomeTeam().getImageUri();
        this.awayTeamLogo = base.getAwayTeam().getImageUri();
        this.logo = null;
        // Away team comes first: away abbreviation "AAA" and home "BBB" give "AAA vs. BBB".
        this.name = base.getAwayTeam().getTeamAbbrv() + " vs. " + base.getHomeTeam().getTeamAbbrv();
        this.id = base.getId();
    }

    public static Collection<GameChatObject> collectionFromChatResponse(ChatResponse chatResponse) {
        Collection<GameChatObject> list = new ArrayList<GameChatObject>();
        for (Team team : chatResponse.getTeams()) {
            list.add(new GameChatObject(team));
        }
        // This header is added even when the response has no games.
        list.add(new GameChatObject("Matchups"));
        for (GameBase game : chatResponse.getGames()) {
            list.add(new GameChatObject(game));
        }
        return list;
    }

    public Intent getIntent() {
        Intent intent = new Intent();
        intent.putExtra("gameChatType", type);
        intent.putExtra("gameChatName", name);
        // A header row passes id 0 here, since its constructor never sets one.
        intent.putExtra("gameChatId", id);
        return intent;
    }
}
