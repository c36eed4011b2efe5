/*
 * Static wrappers for the team and league endpoints of the V2 API. Each method builds a path, by
 * concatenation or String.format, makes a single GET, POST or DELETE through the shared BaseApi
 * instance, and hands the response and its expected status to the inherited verifyResponse before
 * touching the body. Read calls expect 200 and map the JSON through JsonUtil, either into one
 * object or, with getFromJSONCollection, into a List. Following and unfollowing expect 204 and
 * return nothing. No state is kept between calls.
 */
package com.lorvalix.client.api.teams;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.client.dto.teams.TeamCard;
import com.lorvalix.client.dto.teams.TeamVenues;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Adds no fields; verifyResponse is reached through AbstractAPIClient, and every method fetches
 * BaseApi.getInstance() twice, once to send and once to read the body.
 */
public class Teams extends AbstractAPIClient {

    /**
     * Takes no arguments; GET /teams returns a JSON array that is mapped to a List of Team.
     */
    public static List<Team> getTeamsUserFollows()
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response("/teams");
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(resp), Team.class);
    }

    /**
     * Builds the path by string concatenation, so teamId 15 gives /teams/15 and a null id gives
     * /teams/null.
     */
    public static Team getTeam(Integer teamId)
            throws MissingAuthenticationHeadersException, UnexpectedResponseException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response("/teams/" + teamId);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), Team.class);
    }

    /**
     * GET /teams/{id}/following, with Boolean.class as the mapping target, so the method returns
     * the parsed body itself rather than a wrapper object.
     */
    public static Boolean isFollowing(Integer teamId)
            throws MissingAuthenticationHeadersException, UnexpectedResponseException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response("/teams/" + teamId + "/following");
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), Boolean.class);
    }

    /**
     * One path, /teams/{id}, serves both directions: following true POSTs to it and false DELETEs
     * it, and either branch expects 204 before returning.
     */
    public static void followTeam(Integer teamId, boolean following)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = "/teams/" + teamId;
        CloseableHttpResponse resp;
        if (following) {
            resp = BaseApi.getInstance().postV2Api(path);
        } else {
            resp = BaseApi.getInstance().deleteV2Api(path);
        }
        verifyResponse(resp, HttpStatus.SC_NO_CONTENT);
    }

    /**
     * %s renders the Double coordinates with Double.toString, while %d takes the Integer values;
     * teamId 5, latitude 40.5, longitude -73.25, radius 10, pageSize 20, pageNum 1 yields
     * /teams/5/lat/40.5/long/-73.25/radius/10/pageSize/20/pageNum/1. Very small coordinates come
     * out in exponent form, such as 1.0E-4.
     */
    public static TeamVenues getTeamWithVenues(Integer teamId,
                                               Double latitude,
                                               Double longitude,
                                               Integer radius,
                                               Integer pageSize,
                                               Integer pageNum)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp =
                BaseApi.getInstance().getV2Response(String.format("/teams/%d/lat/%s/long/%s/radius/%d/pageSize/%d/pageNum/%d", teamId, latitude, longitude, radius, pageSize, pageNum));
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), TeamVenues.class);
    }

    /**
     * Uses the same lat, long, radius and paging segments as getTeamWithVenues but without a team
     * id, and maps the JSON array into a List of TeamVenues.
     */
    public static List<TeamVenues> getUsersTeamsWithVenues(Double latitude,
                                                           Double longitude,
                                                           Integer radius,
                                                           Integer pageSize,
                                                           Integer pageNum)
            throws MissingAuthenticationHeadersException, UnexpectedResponseException, AuthenticationException, IOException {
    CloseableHttpResponse resp =
            BaseApi.getInstance().getV2Response(String.format("/teams/lat/%s/long/%s/radius/%d/pageSize/%d/pageNum/%d", latitude, longitude, radius, pageSize, pageNum));
    verifyResponse(resp, HttpStatus.SC_OK);
    return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(resp), TeamVenues.class);
}

    /**
     * The authToken argument becomes a path segment through %s without encoding, so "abc" yields
     * GET /teams/suggested/authToken/abc.
     */
    public static List<Team> getSuggestedTeams(String authToken)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp =
                BaseApi.getInstance().getV2Response(String.format("/teams/suggested/authToken/%s", authToken));
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(resp), Team.class);
    }

    /**
     * teamId 9 gives GET /teams/9/card, and the body is mapped to a TeamCard.
     */
    public static TeamCard getTeamCard(Integer teamId)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(String.format("/teams/%d/card", teamId));
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), TeamCard.class);
    }

    /**
     * Appends the same location and paging segments as getTeamWithVenues to the card path, so
     * teamId 9 with the sample values gives
     * /teams/9/card/lat/40.5/long/-73.25/radius/10/pageSize/20/pageNum/1, mapped to the same
     * TeamCard type as getTeamCard.
     */
    public static TeamCard getTeamCardWithVenues(Integer teamId,
                                                 Double latitude,
                                                 Double longitude,
                                                 Integer radius,
                                                 Integer pageSize,
                                                 Integer pageNum)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(String.format("/teams/%d/card/lat/%s/long/%s/radius/%d/pageSize/%d/pageNum/%d", teamId, latitude, longitude, radius, pageSize, pageNum));
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), TeamCard.class);
    }

    /**
     * leagueId 3 gives /teams/league/3, and the array in the body is mapped to a List of Team.
     */
    public static List<Team> getTeamsForLeague(Integer leagueId)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(String.format("/teams/league/%d", leagueId));
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(resp), Team.class);
    }

    /**
     * Fixed path /teams/leagues with no arguments; the array in the body is mapped to a List of
     * League.
     */
    public static List<League> getLeagueList()
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response("/teams/leagues");
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(resp), League.class);
    }

}
