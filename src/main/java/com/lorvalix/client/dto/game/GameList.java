/*
 * Wraps a list of GameBase entries as a serializable JSON object that skips unknown properties.
 */
package com.lorvalix.client.dto.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameList implements Serializable {

    private List<GameBase> gameList;

    public GameList() {}

    /**
     * Keeps the given list itself, not a copy; the no-argument constructor leaves it null.
     */
    public GameList(List<GameBase> gameList) {
        this.gameList = gameList;
    }

    public List<GameBase> getGameList() {
        return gameList;
    }
    public void setGameList(List<GameBase> gameList) {
        this.gameList = gameList;
    }
}
