/*
 * Wraps a list of GameDetail objects in one object under the name gameDetailList, with an empty
 * constructor for Jackson.
 */
package com.lorvalix.client.dto.game;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameDetailList implements Serializable {

    private List<GameDetail> gameDetailList;

    public GameDetailList() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this wrapper.
     */
    public GameDetailList(List<GameDetail> gameDetailList) {
        this.gameDetailList = gameDetailList;
    }

    public List<GameDetail> getGameDetailList() {
        return gameDetailList;
    }

    public void setGameDetailList(List<GameDetail> gameDetailList) {
        this.gameDetailList = gameDetailList;
    }
}
