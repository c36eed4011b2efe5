/*
 * Wraps the server's friends endpoints as static calls that each follow one sequence: build a path
 * under /friends, send a GET or POST through the shared BaseApi singleton, check the status with
 * verifyResponse, then map the JSON body onto DTOs with JsonUtil. Reads expect 200 and return a
 * single object or a list; writes expect 204 and return nothing, except uploadContacts, which
 * expects 200. The order matters, since verifyResponse drains the body and throws on a mismatch,
 * so the body is only parsed after it passes.
 */
package com.lorvalix.client.api.friends;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.FriendCard;
import com.lorvalix.client.dto.friend.InviteRequest;
import com.lorvalix.client.dto.friend.UploadContact;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

public class Friends extends AbstractAPIClient {
	/**
	 * Get a list of friends.
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static List<Friend> getFriends() throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		String path = "/friends";
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);

		// Because verifyResponse has already passed, parsing is never attempted on an error reply;
		// the JSON collection becomes a list of Friend.
		return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(response), Friend.class);
	}

	/**
	 * Get a friend card for a specific user.
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static FriendCard getFriendCard(Integer fanId) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// %d formats the id directly, e.g. 42 gives "/friends/42"; a null fanId gives the text
		// "null" in the path.
		String path = String.format("/friends/%d", fanId);
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), FriendCard.class);
	}
	
	
	/**
	 * Get a list of users who follow the current user (but the current user does not follow).
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static List<Friend> getOtherUsersWhoFollowUserButUserDoesNotFollow() throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		// Same flow as getFriends against the path for followers the user does not follow back.
		String path = "/friends/notFollowing";
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);
		return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(response), Friend.class);
	}
	
	public static void addFriend(Integer fanId) throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		String path = String.format("/friends/%d", fanId);
		// The POST carries no body and success is a 204 with nothing to parse, so the method
		// returns void; any other status throws.
		verifyResponse(BaseApi.getInstance().postV2Api(path), HttpStatus.SC_NO_CONTENT);
	}
	
	public static void inviteContact(String emailAddress, String name) throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		String path = "/friends/invite";
		// Name and email travel in a JSON InviteRequest body rather than the path, so they are not
		// percent-encoded the way Login encodes its path segments.
		InviteRequest request = new InviteRequest();
		request.setName(name);
		request.setEmail(emailAddress);
		String requestBody = JsonUtil.convertResourceToJson(request);
		verifyResponse(BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody), HttpStatus.SC_NO_CONTENT);
	}
	
	public static List<UploadContact> getContactsToInvite() throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		// Same path as inviteContact, but read with GET, returning UploadContact entries instead
		// of accepting one.
		String path = "/friends/invite";
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);
		
		return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(response), UploadContact.class);
	}
	
	public static List<Friend> getOtherContacts() throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		String path = "/friends/others";
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(path);
		verifyResponse(response, HttpStatus.SC_OK);
		
		return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(response), Friend.class);
	}

	public static boolean uploadContacts(List<UploadContact> contacts) throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		String path = "/friends/uploadContacts";
		// The whole list is serialized into one JSON body, so an empty list still makes one
		// request.
		String requestBody = JsonUtil.convertResourceToJson(contacts);
		CloseableHttpResponse response = BaseApi.getInstance().postV2ApiWithRequestBody(path, requestBody);
		verifyResponse(response, HttpStatus.SC_OK);
		// This endpoint answers 200 with a body the client ignores, so the entity is consumed to
		// free the connection; the method then always returns true, since every failure throws
		// instead.
		EntityUtils.consume(response.getEntity());
		return true;
	}
}
