/*
 * Adds a game id to the inherited request fields; the id is boxed, so an unset id stays null
 * rather than 0.
 */
package com.lorvalix.client.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A request about one game.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameBaseRequest extends BaseRequest {

    private Integer gameId;

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }
}
