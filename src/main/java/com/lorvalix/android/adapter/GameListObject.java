package com.lorvalix.android.adapter;

import android.app.Activity;
import android.content.Intent;

import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.teams.Team;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One type serves both games and date headers. type decides which fields are set.
 */
public class GameListObject extends GameBase implements Serializable {

    private Integer type;

    public static final int ITEM_TYPE = 0;
    public static final int HEADER_TYPE = 1;

    /**
     * One shared instance. SimpleDateFormat is not thread-safe, so only format from one thread at
     * a time. The pattern yields weekday, month name and day, with no year.
     */
    public static final SimpleDateFormat LABEL_DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM d");
    private String dateLabel;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }


    /**
     * Date headers that appear between games.
     *
     * @param label date label
     */
    public GameListObject(String label) {
        // A header carries only its label; all game fields stay unset.
        this.type = HEADER_TYPE;
        this.dateLabel = label;
    }

    /**
     * Standard game constructor except that
     * it copies elements of a parent GameBase object.
     *
     * @param game base class type
     */
    public GameListObject(GameBase game) {
        type = ITEM_TYPE;
        setId(game.getId());
        setPlanId(game.getPlanId());
        setAwayTeam(game.getAwayTeam());
        setAwayTeamScore(game.getAwayTeamScore());
        setHomeTeam(game.getHomeTeam());
        setHomeTeamScore(game.getHomeTeamScore());
        setDate(game.getDate());
        setCheckedIn(game.getCheckedIn());
        setGameFeed(game.getGameFeed());
        setGsmKey(game.getGsmKey());
        setStatus(game.getStatus());
        // The label comes from the game date. Games on the same day share a label and so one
        // header, and the same day in different years gives the same label.
        setDateLabel(LABEL_DATE_FORMAT.format(game.getDate().getTime()));
    }

    /**
     * Initialize list games.
     *
     * @param gameList list of games
     * @return collection of games
     */
    public static Collection<GameListObject> collectionFromGames(List<GameBase> gameList) {
        Collection<GameListObject> games = new ArrayList<GameListObject>();
        // Order is kept, which the adapter relies on to group games under headers.
        for (GameBase game : gameList) {
            games.add(new GameListObject(game));
        }
        return games;
    }

    /**
     * Build intent.
     *
     * @param previous     calling activity
     * @param game         game that was clicked
     * @param displayTeam  team to follow
     * @param activityClass class to launch
     * @return             intent for loading the activity
     */
    public static Intent getIntent(Activity previous, GameListObject game, Team displayTeam, Class<?> activityClass) {
        // Forwards the venue and plan extras from the calling activity's intent.
        Intent intent = new Intent(previous, activityClass);
        intent.putExtra("VenueStreet", previous.getIntent().getStringExtra("VenueStreet"));
        intent.putExtra("ShouldCreatePlanBundleToken", previous.getIntent().getBooleanExtra("ShouldCreatePlanBundleToken", false));
        intent.putExtra("VenueName", previous.getIntent().getStringExtra("VenueName"));
        intent.putExtra("VenueId", previous.getIntent().getIntExtra("VenueId", 0));
        // A null team sends an empty name and id 0.
        intent.putExtra("NameOfTeamPlayerIsFollowingOrHomeTeam", displayTeam == null ? "" : displayTeam.getName());
        intent.putExtra("TeamIdOfTeamPlayerIsFollowingOrHomeTeam", displayTeam == null ? 0 : displayTeam.getId());
        intent.putExtra("GameID", game.getId());
        return intent;
    }
}
