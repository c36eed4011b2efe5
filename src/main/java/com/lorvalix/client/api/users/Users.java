/*
 * Wraps the user endpoints as static calls. Each call builds a path, sends it through the shared
 * BaseApi singleton and passes the response with the expected status to the inherited
 * verifyResponse. Only after that do the read calls map the JSON body with JsonUtil. Read calls
 * expect 200, while write calls expect 204 and never read a body. Every request takes its fan id,
 * token and app headers from BaseApi's shared state, so those values must be set there before
 * calling in.
 */
package com.lorvalix.client.api.users;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.fanatic.FanCard;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.fanatic.UserNotificationPreferences;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.friend.FriendFanCard;
import com.lorvalix.client.dto.points.PointsActivityList;
import com.lorvalix.client.dto.response.LeaderBoard;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Holds no state of its own, so each call depends only on its arguments and on the BaseApi
 * singleton.
 */
public class Users extends AbstractAPIClient {

    public static List<FeedEntry> getUsersFeed(Integer pageSize, Integer pageNum, Long since) throws UnexpectedResponseException,
            MissingAuthenticationHeadersException, AuthenticationException, IOException {

        // The two numbers are formatted straight into the path; for example pageSize 20 and
        // pageNum 1 give "/users/feed/pageSize/20/pageNum/1".
        String path = String.format("/users/feed/pageSize/%d/pageNum/%d", pageSize, pageNum);
        // The since value is optional and is added as a query string only when given; since 1500
        // turns the example path into ".../pageNum/1?since=1500".
        if (since != null) {
            path += "?since=" + since;
        }

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        // The body is read only after verifyResponse returns, so a response with an unexpected
        // status is not handed to the JSON mapper.
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        // getFromJSONCollection accepts either a JSON array or a single object and returns a list
        // in both cases.
        return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), FeedEntry.class);
    }

    public static FanaticAccount getAccountProfile() throws UnexpectedResponseException, MissingAuthenticationHeadersException,
            AuthenticationException, IOException {

        String path = "/users/getAccountProfile";

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), FanaticAccount.class);
    }

    public static void updateAccount(FanaticAccount fanaticAccount) throws UnexpectedResponseException,
            MissingAuthenticationHeadersException, AuthenticationException, IOException {

        String path = "/users/updateAccount";
        // The account is serialized with Jackson and sent as the request body.
        String requestBody = JsonUtil.convertResourceToJson(fanaticAccount);
        // Expects 204, so no body is read back; the caller keeps its own copy of the account.
        verifyResponse(BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody), HttpStatus.SC_NO_CONTENT);
    }

    public static Integer getFanPoints() throws UnexpectedResponseException, MissingAuthenticationHeadersException,
            AuthenticationException, IOException {

        String path = "/users/getFanPoints";

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        // The body is parsed as a bare JSON number into an Integer.
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), Integer.class);
    }

    public static PointsActivityList getFanPointsActivity(Long timeWindow, Integer limit) throws UnexpectedResponseException,
            MissingAuthenticationHeadersException, AuthenticationException, IOException {

        // For example, timeWindow 7 and limit 10 give
        // "/users/getFanPointsActivity/timeWindow/7/limit/10".
        String path = String.format("/users/getFanPointsActivity/timeWindow/%d/limit/%d", timeWindow, limit);

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), PointsActivityList.class);
    }

    public static FanCard getFanCard(Long since) throws UnexpectedResponseException, MissingAuthenticationHeadersException,
            AuthenticationException, IOException {
        // The page size (50) and page number (0) are fixed in the path rather than taken as
        // arguments; only since varies.
        String path = "/users/fanCard/feed/pageSize/50/pageNum/0";
        if (since != null) {
            path += "?since=" + since;
        }

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), FanCard.class);
    }

    public static FriendFanCard getFriendFanCard(Integer targetFanId) throws UnexpectedResponseException,
            MissingAuthenticationHeadersException, AuthenticationException, IOException {

        // A targetFanId of 42 gives "/users/getFriendFanCard/fan/42".
        String path = String.format("/users/getFriendFanCard/fan/%d", targetFanId);

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), FriendFanCard.class);
    }

    public static LeaderBoard getLeaderBoard(Long timeWindow) throws UnexpectedResponseException, MissingAuthenticationHeadersException,
            AuthenticationException, IOException {

        // A timeWindow of 30 gives "/users/leaderBoard/timeWindow/30".
        String path = String.format("/users/leaderBoard/timeWindow/%d", timeWindow);

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), LeaderBoard.class);
    }

    public static void removeFacebookAccount() throws UnexpectedResponseException, MissingAuthenticationHeadersException,
            AuthenticationException, IOException {
        String path = "/users/facebookAccount";

        // Sends a DELETE with no body and expects 204.
        verifyResponse(BaseApi.getInstance().deleteV2Api(path), HttpStatus.SC_NO_CONTENT);
    }

    public static void setFacebookAccount(String authToken) throws UnexpectedResponseException, MissingAuthenticationHeadersException,
            AuthenticationException, IOException {
        // The token goes into the path as-is through %s, so any characters it holds end up in the
        // URL unchanged.
        String path = String.format("/users/facebookAccount/authToken/%s", authToken);

        // postV2Api sends a POST with no entity.
        verifyResponse(BaseApi.getInstance().postV2Api(path), HttpStatus.SC_NO_CONTENT);
    }

    public static void logout() throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException,
            IOException {
        String path = "/users/logout";
        // A POST with no body that expects 204. This call does not clear the token or fan id held
        // in BaseApi.
        verifyResponse(BaseApi.getInstance().postV2Api(path), HttpStatus.SC_NO_CONTENT);
    }

    public static void updateUserNotificationPreferences(UserNotificationPreferences userNotificationPreferences)
            throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {

        // This is the same path that the getter reads; the HTTP method decides the operation, with
        // POST writing and GET reading.
        String path = "/users/preferences/notifications";
        String requestBody = JsonUtil.convertResourceToJson(userNotificationPreferences);
        verifyResponse(BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody), HttpStatus.SC_NO_CONTENT);
    }

    public static UserNotificationPreferences getUserNotificationPreferences() throws IOException, UnexpectedResponseException,
            MissingAuthenticationHeadersException, AuthenticationException {

        String path = "/users/preferences/notifications";

        CloseableHttpResponse httpResponse = BaseApi.getInstance().getV2Response(path);
        verifyResponse(httpResponse, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(httpResponse), UserNotificationPreferences.class);
    }
}
