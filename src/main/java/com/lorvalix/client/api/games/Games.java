/*
 * Exposes the server's game endpoints as static calls that share one pattern: format a path under
 * /games, send it through the BaseApi singleton, check the status with verifyResponse, and map the
 * JSON reply onto a DTO with JsonUtil. Paging and time filters go in the path or the query string;
 * only the check-in card lookup and the chat post send a JSON body built from a request object.
 * Reads expect 200 and return a parsed object, while the chat post expects 204 and returns
 * nothing.
 */
package com.lorvalix.client.api.games;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.game.GameList;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.response.ChatResponse;
import com.lorvalix.client.dto.response.GameCheckinCard;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

public class Games extends AbstractAPIClient {

	/**
	 * Get the GameBase for a game.
	 * 
	 * @param gameId will be added to the url.
	 * @return
	 * @throws IOException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws AuthenticationException 
	 * @throws UnexpectedResponseException 
	 */
	public static GameBase getGameBase(Integer gameId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// %d formats the id directly, e.g. 5 gives "/games/5"; a null gameId gives "/games/null".
		String path = String.format("/games/%d", gameId);
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GameBase.class);
	}

	/**
	 * Return the check-in card for a Game.
	 * @param geoGameRequest
	 * @return
	 * @throws IOException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws AuthenticationException 
	 * @throws UnexpectedResponseException 
	 */
	public static GameCheckinCard getGameCheckinCard(GeoGameRequest geoGameRequest) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		String path =  "/games/checkinCard";
		// The GeoGameRequest is sent as the JSON body of a POST, yet the reply is handled like a
		// read: 200 with a GameCheckinCard body.
		String reqBody = JsonUtil.convertResourceToJson(geoGameRequest);
		CloseableHttpResponse response = BaseApi.getInstance().postV2ApiWithRequestBody(path, reqBody);
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GameCheckinCard.class);
	}

	/**
	 * Get fan's game list. 
	 * 
	 * @param timeWindow
	 * @param pageSize
	 * @param pageNum
	 * @return
	 * @throws IOException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws AuthenticationException 
	 * @throws UnexpectedResponseException 
	 */
	public static GameList getFanGames(Long timeWindow, Integer pageSize, Integer pageNum) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// Each argument fills one path segment, e.g. timeWindow 3600, pageSize 20, pageNum 0 gives
		// "/games/fanGames/timeWindow/3600/pageSize/20/pageNum/0"; a null argument becomes the
		// text "null" in the path, since no defaults are applied here.
		String path =  String.format("/games/fanGames/timeWindow/%d/pageSize/%d/pageNum/%d", timeWindow, pageSize, pageNum);
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GameList.class);
	}

	/**
	 * Get all the games for a league.
	 * @param timeWindow
	 * @param leagueId
	 * @param pageSize
	 * @param pageNum
	 * @return
	 * @throws IOException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws AuthenticationException 
	 * @throws UnexpectedResponseException 
	 */
	public static GameList getGameLeagueList(Long timeWindow, Integer leagueId, Integer pageSize, Integer pageNum) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// Same layout as getFanGames with a league segment added, e.g. (3600, 7, 20, 1) gives
		// "/games/timeWindow/3600/league/7/pageSize/20/pageNum/1".
		String newUrl = String.format("/games/timeWindow/%d/league/%d/pageSize/%d/pageNum/%d", timeWindow, leagueId, pageSize, pageNum);

		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(newUrl);
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GameList.class);
	}

	/**
	 * Get GameBase with its feed entries for a gameId.
	 * Page size defaults to 50 and page number to 0 when not given.
	 * @param id
	 * @param pageSize
	 * @param pageNum
	 * @param since
	 * @return
	 * @throws IOException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws AuthenticationException 
	 * @throws UnexpectedResponseException 
	 */
	public static GameBase getGameBaseWithFeed(Integer id, Integer pageSize, Integer pageNum, Long since) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// Only this call fills in missing values: a null pageSize becomes 50 and a null pageNum 0,
		// while a null since leaves "since=" empty; e.g. (12, null, null, null) requests
		// "/games/12/feed?pageSize=50&pageNum=0&since=", and since 1000 ends in "since=1000".
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(String.format("/games/%d/feed?pageSize=%d&pageNum=%d&since=%s", id, pageSize == null ? 50 : pageSize, pageNum == null ? 0 : pageNum, since == null ? "" : since + ""));
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GameBase.class);
	}

	/**
	 * Create a Game Feed item.
	 * @param request
	 * @throws IOException
	 * @throws MissingAuthenticationHeadersException
	 * @throws AuthenticationException
	 * @throws UnexpectedResponseException
	 */
	public static void createGameFeedItem(FeedEntryRequest request) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// Posts to the same /games/chat path that getChat reads; the 204 means the entry was
		// accepted and there is no body to parse.
		String path =  "/games/chat";
		
		String reqBody = JsonUtil.convertResourceToJson(request);
		CloseableHttpResponse response = BaseApi.getInstance().postV2ApiWithRequestBody(path, reqBody);
		verifyResponse(response, HttpStatus.SC_NO_CONTENT);
	}

	/**
	 * Get the game chat.
	 * @return
	 * @throws IOException
	 */
	public static ChatResponse getChat() throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		// GET on the path createGameFeedItem posts to, returning the chat as one ChatResponse.
		String path =  "/games/chat";
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);
		
		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), ChatResponse.class);
	}

}
