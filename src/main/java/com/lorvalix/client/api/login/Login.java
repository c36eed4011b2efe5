/*
 * Handles the start and end of a session: account creation, username/password and Facebook logins,
 * password reset and logout, plus a test feed fetch. Every entry point except logout and getTest
 * first points the shared BaseApi singleton at the given base URL, so later calls from every
 * client go to that server. On a SUCCESS status the returned fan id and token are stored on the
 * same singleton the other clients send their requests through, and logout clears both. Values
 * placed in the URL path are percent-encoded first.
 */
package com.lorvalix.client.api.login;

import com.lorvalix.client.api.AbstractAPIClient;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.api.util.JsonUtil;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.response.FacebookLoginResp;
import com.lorvalix.client.dto.response.GenericResp;
import com.lorvalix.client.dto.response.LoginResp;
import com.lorvalix.client.dto.response.ResponseStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

public class Login extends AbstractAPIClient {
	
	/**
	 * Create a new account with the specified parameters.
	 * 
	 * @param account
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static LoginResp createAccount(FanaticAccount account, String baseUrl) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {		
		BaseApi api = BaseApi.getInstance();
		// This replaces the service URL on the singleton itself, so it stays in effect for every
		// later call until another method here sets it again.
		api.setV2ServiceUrl(baseUrl);
		
		String path = "/createAccount";
		String requestBody = JsonUtil.convertResourceToJson(account);
		
		CloseableHttpResponse response = api.postV2ApiWithRequestBody(path, requestBody);
		verifyResponse(response, HttpStatus.SC_OK);

		LoginResp loginResp = JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), LoginResp.class);

		// A 200 alone is not success: the status inside the body decides, and on any other value
		// the stored fan id and token are left as they were.
		if (ResponseStatus.SUCCESS.equals(loginResp.getStatus())) {
			setUserIdAndToken(loginResp.getFanId(), loginResp.getToken());
		}

		return loginResp;
	}
	

	
	/**Normal login.
	 * @param username
	 * @param password
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static LoginResp login(String username, String password, String baseUrl) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {
		BaseApi api = BaseApi.getInstance();
		api.setV2ServiceUrl(baseUrl);
		
		// Username and trimmed password become path segments, so both are encoded; a null password
		// trims to an empty segment, giving "password//", while a null username is encoded as the
		// text "null".
		String requestUrl = String.format("/login/username/%s/password/%s/", encodePathSegment(username), encodePathSegment(StringUtils.trimToEmpty(password)));
		CloseableHttpResponse response = api.postV2Api(requestUrl);
		verifyResponse(response, HttpStatus.SC_OK);

		LoginResp loginResp = JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), LoginResp.class);

		if (ResponseStatus.SUCCESS.equals(loginResp.getStatus())) {
			setUserIdAndToken(loginResp.getFanId(), loginResp.getToken());
		}

		return loginResp;
	}
	
	/**
	 * 
	 * @param facebookAuthToken
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static FacebookLoginResp facebookLogin(String facebookAuthToken, String baseUrl) throws UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException, IOException {		
		BaseApi api = BaseApi.getInstance();
		api.setV2ServiceUrl(baseUrl);
		// Same flow as login with the Facebook token as the only path segment; the reply type
		// differs, but its fan id and token are stored the same way.
		String path = String.format("/facebookLogin/authToken/%s", encodePathSegment(facebookAuthToken));
		
		CloseableHttpResponse response = api.postV2Api(path);
		verifyResponse(response, HttpStatus.SC_OK);
		FacebookLoginResp facebookLoginResp = JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), FacebookLoginResp.class);
		
		
		if (ResponseStatus.SUCCESS.equals(facebookLoginResp.getStatus())) {
			setUserIdAndToken(facebookLoginResp.getFanId(), facebookLoginResp.getToken());
		}	
		
		return facebookLoginResp;
	}

	/**
	 * Only clears local state: no request is sent, and the service URL set at login is kept.
	 */
	public static void logout() {
		BaseApi.getInstance().setFanId(null);
		BaseApi.getInstance().setToken(null);
	}
	
	private static void setUserIdAndToken(Integer userId, String authToken) {
		BaseApi.getInstance().setFanId(userId);
		BaseApi.getInstance().setToken(authToken);

	}

	private static String encodePathSegment(String value) throws UnsupportedEncodingException {
		// URLEncoder produces form encoding, where a space becomes "+"; replacing it with "%20"
		// gives path encoding, e.g. "a b&c" becomes "a%20b%26c". A literal "+" is already "%2B"
		// before the replace, so it is unaffected.
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	/**
	 * 
	 * @param emailAddress
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 * @throws MissingAuthenticationHeadersException 
	 * @throws UnexpectedResponseException 
	 */
	public static GenericResp forgotPassword(String emailAddress, String baseUrl) throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		BaseApi api = BaseApi.getInstance();
		api.setV2ServiceUrl(baseUrl);
		
		// The encoded email forms one path segment; the GenericResp is returned as is and, unlike
		// the logins, nothing is stored on the singleton.
		String newUrl = String.format("/forgotPassword/emailAddress/%s/", encodePathSegment(emailAddress));
		CloseableHttpResponse response = BaseApi.getInstance().postV2Api(newUrl);
		verifyResponse(response, HttpStatus.SC_OK);

		return JsonUtil.convertJsonToResource(BaseApi.getInstance().retrieveJsonFromResponse(response), GenericResp.class);
	}
	
	/**
	 * Unlike the other calls here it sets no base URL, so it goes to whichever one was last stored
	 * on the singleton.
	 */
	public static List<FeedEntry> getTest() throws IOException, UnexpectedResponseException, MissingAuthenticationHeadersException, AuthenticationException {
		String urlPath = "/test";
		CloseableHttpResponse response = BaseApi.getInstance().getV2Response(urlPath);
		verifyResponse(response, HttpStatus.SC_OK);
		
		return JsonUtil.getFromJSONCollection(BaseApi.getInstance().retrieveJsonFromResponse(response), FeedEntry.class);
	}
}
