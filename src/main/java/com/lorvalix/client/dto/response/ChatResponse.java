/*
 * A reply that lists teams and games together, read by Jackson. Either list stays null, not empty,
 * when the JSON leaves it out, so readers check both before iterating.
 */
package com.lorvalix.client.dto.response;

import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.teams.Team;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The topics a fan can chat about: teams and games.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatResponse implements Serializable {

	private List<Team> teams;
	private List<GameBase> games;

	public List<Team> getTeams() {
		return teams;
	}

	public void setTeams(List<Team> teams) {
		this.teams = teams;
	}

	public List<GameBase> getGames() {
		return games;
	}

	public void setGames(List<GameBase> games) {
		this.games = games;
	}
}
