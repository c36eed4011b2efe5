/*
 * Static calls for venue data on the server's v2 API. Each getter builds a path from the venue id
 * and sends a GET through the BaseApi singleton. It then passes the response to the inherited
 * verifyResponse with an expected status of 200, and only after that reads the JSON body and maps
 * it onto one DTO type with JsonUtil. locationSearch instead serializes its request object to
 * JSON, POSTs it to the venue collection path and maps the body to a list. The class has no
 * fields, so calls share only what BaseApi.getInstance() holds.
 */
package com.lorvalix.client.api.venues;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.friend.FriendList;
import com.lorvalix.client.dto.game.GameDetailList;
import com.lorvalix.client.dto.request.GeoLocationSearchRequest;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.teams.TeamRankingList;
import com.lorvalix.client.dto.venue.Venue;
import com.lorvalix.client.dto.venue.VenueCard;
import com.lorvalix.client.dto.venue.VenueRankingList;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Only static methods are declared, so callers use them without creating an instance.
 */
public class Venues extends AbstractAPIClient {

  /**
   * Fetches the card view of one venue; the six getters share this same four-step sequence and
   * differ only in path suffix and target type.
   */
  public static VenueCard getVenueCard(Integer venueId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
    String path;
    CloseableHttpResponse response;

    // %d formats the id in decimal, so venue 42 yields "/venues/42/card".
    path = String.format("/venues/%d/card", venueId);
    response = BaseApi.getInstance().getV2Response(path);
    // The status is checked before the body is read, so JSON conversion sees only a response that
    // has gone through the 200 check.
    verifyResponse(response, HttpStatus.SC_OK);
    return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), VenueCard.class);
  }

  /**
   * Same steps as getVenueCard on the bare venue path, mapped to Venue.
   */
  public static Venue getVenue(Integer venueId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
    String path;
    CloseableHttpResponse response;

    path = String.format("/venues/%d", venueId);
    response = BaseApi.getInstance().getV2Response(path);
    verifyResponse(response, HttpStatus.SC_OK);
    return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), Venue.class);
  }

  public static FriendList getVenueCheckedInFriends(Integer venueId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
    String path;
    CloseableHttpResponse response;

    path = String.format("/venues/%d/venueCheckedInFriends", venueId);
    response = BaseApi.getInstance().getV2Response(path);
    verifyResponse(response, HttpStatus.SC_OK);
    return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), FriendList.class);
  }

  public static GameDetailList getVenueWatchList(Integer venueId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
    String path;
    CloseableHttpResponse response;

    path = String.format("/venues/%d/venueWatchList", venueId);
    response = BaseApi.getInstance().getV2Response(path);
    verifyResponse(response, HttpStatus.SC_OK);
    return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GameDetailList.class);
  }

  public static VenueRankingList getVenueRankings(Integer venueId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
    String path;
    CloseableHttpResponse response;

    path = String.format("/venues/%d/venueRankings", venueId);
    response = BaseApi.getInstance().getV2Response(path);
    verifyResponse(response, HttpStatus.SC_OK);
    return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), VenueRankingList.class);
  }

  public static TeamRankingList getVenueTopTeams(Integer venueId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
    String path;
    CloseableHttpResponse response;

    path = String.format("/venues/%d/venueTopTeams", venueId);
    response = BaseApi.getInstance().getV2Response(path);
    verifyResponse(response, HttpStatus.SC_OK);
    return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), TeamRankingList.class);
  }

  /**
   * Unlike the getters, this sends a body: the request object is serialized with JsonUtil and
   * POSTed to the collection path, and the reply is converted into a list rather than a single
   * DTO.
   */
  public static List<VenueSearchDetail> locationSearch(GeoLocationSearchRequest geoLocationSearchRequest) throws IOException {
    String path;
    CloseableHttpResponse response;

    path = "/venues";
    response = BaseApi.getInstance().postV2ApiWithRequestBody(path, JsonUtil.convertResourceToJson(geoLocationSearchRequest));
    return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(response), VenueSearchDetail.class);
  }
}
