/*
 * Static wrappers for the plan endpoints of the V2 API. Each method builds a path, often by
 * formatting an id into it, sends one request through the shared BaseApi instance, and passes the
 * response with an expected status to the inherited verifyResponse. Methods that return data read
 * the JSON body only after that check, then map it with JsonUtil into a response object or a list.
 * The cancel, invite and RSVP calls expect 204 No Content and return nothing. No state is kept
 * between calls, so they can be made in any order.
 */
package com.lorvalix.client.api.plans;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.plans.PlanDetail;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.request.GeoPlanRequest;
import com.lorvalix.client.dto.request.NewPlan;
import com.lorvalix.client.dto.response.CheckinResults;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.response.PlanCheckinCard;
import com.lorvalix.client.dto.response.PlanCreateCard;
import com.lorvalix.client.dto.response.PlanResp;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Holds no fields; every method is static and gets its transport from BaseApi.getInstance() on
 * each call.
 */
public class Plans extends AbstractAPIClient {

    /**
     * Sends DELETE to /plans/{id}; String.format renders a null Long under %d as "null", so a null
     * planId yields /plans/null rather than failing here.
     */
    public static void cancelPlan(Long planId)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/%d", planId);
        CloseableHttpResponse resp = BaseApi.getInstance().deleteV2Api(path);
        verifyResponse(resp, HttpStatus.SC_NO_CONTENT);
    }

    /**
     * Serializes the NewPlan to JSON, POSTs it to /plans, and maps the 200 body to a PlanResp.
     */
    public static PlanResp createPlan(NewPlan newPlan)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = "/plans";
        String requestBody = JsonUtil.convertResourceToJson(newPlan);
        CloseableHttpResponse resp = BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody);
        // The status check comes before the body is read, so JSON mapping only runs once
        // verifyResponse has returned for a 200 response.
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), PlanResp.class);
    }

    /**
     * Posts a GeoGameRequest to /plans/checkin/adhoc; planCheckin does the same with a
     * GeoPlanRequest at /plans/checkin/planned, and both map the reply to CheckinResults.
     */
    public static CheckinResults gameCheckin(GeoGameRequest geoGameRequest)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = "/plans/checkin/adhoc";
        String requestBody = JsonUtil.convertResourceToJson(geoGameRequest);
        CloseableHttpResponse resp = BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), CheckinResults.class);
    }

    public static CheckinResults planCheckin(GeoPlanRequest geoPlanRequest)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = "/plans/checkin/planned";
        String requestBody = JsonUtil.convertResourceToJson(geoPlanRequest);
        CloseableHttpResponse resp = BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), CheckinResults.class);
    }

    /**
     * Posts the FanaticIdList as JSON to /plans/{id}/inviteFriends and expects 204; the serialized
     * body is also written to standard output on each call before it is sent.
     */
    public static void inviteFriendsToPlan(Long planId, FanaticIdList inviteList)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/%d/inviteFriends", planId);
        String requestBody = JsonUtil.convertResourceToJson(inviteList);
        System.out.println(requestBody);
        CloseableHttpResponse resp = BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody);
        verifyResponse(resp, HttpStatus.SC_NO_CONTENT);
    }

    /**
     * The attending string goes into the path through %s exactly as given, so planRsvp(12L, "yes")
     * posts to /plans/12/attending/yes with no request body passed, expecting 204.
     */
    public static void planRsvp(Long planId, String attending)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/%d/attending/%s", planId, attending);
        CloseableHttpResponse resp = BaseApi.getInstance().postV2Api(path);
        verifyResponse(resp, HttpStatus.SC_NO_CONTENT);
    }

    /**
     * Both card getters share the shape /plans/{id}/<card>; planId 7 gives GET /plans/7/planCard
     * here and /plans/7/planCheckinCard in getPlanCheckinCard.
     */
    public static PlanCard getPlanCard(Long planId)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/%d/planCard", planId);
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(path);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), PlanCard.class);
    }

    public static PlanCheckinCard getPlanCheckinCard(Long planId)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/%d/planCheckinCard", planId);
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(path);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), PlanCheckinCard.class);
    }

    /**
     * Takes an Integer matchup id rather than a plan id; 42 yields GET /plans/matchup/42, whose
     * body is mapped to a PlanCreateCard.
     */
    public static PlanCreateCard getPlanCreateCard(Integer matchupId)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/matchup/%d", matchupId);
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(path);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(resp), PlanCreateCard.class);
    }

    /**
     * timeWindow is formatted into the path, so 3600 gives /plans/timeWindow/3600; the body is
     * read as a JSON collection and turned into a List of PlanDetail by
     * JsonUtil.getFromJSONCollection.
     */
    public static List<PlanDetail> getPlanList(Long timeWindow)
            throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
        String path = String.format("/plans/timeWindow/%d", timeWindow);
        CloseableHttpResponse resp = BaseApi.getInstance().getV2Response(path);
        verifyResponse(resp, HttpStatus.SC_OK);
        return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(resp), PlanDetail.class);
    }

}
