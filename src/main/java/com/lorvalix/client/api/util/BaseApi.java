/*
 * Holds the single shared client configuration: the base service URL, plus the fan id, token,
 * build number, app version and client values that the HttpUtil request classes copy into headers.
 * Each request method joins the base URL with a path and hands it to a fresh helper for the
 * matching HTTP method. Callers then read the body once with retrieveJsonFromResponse.
 */
package com.lorvalix.client.api.util;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

public class BaseApi {

    /**
     * Created lazily by getInstance; every request helper reads its headers from this one object.
     */
    private static BaseApi baseApi;

    private String v2ServiceUrl;
    private Integer fanId;
    private String token;
    private String buildNumber;
    private String appVersion;
    private String client;

    public static BaseApi getInstance() {
        if (baseApi == null) {
            // This default URL is used the first time getInstance is called; setV2ServiceUrl can
            // replace it later.
            baseApi = new BaseApi("https://api.service.example/api");
        }

        return baseApi;
    }

    private BaseApi(String v2ServiceUrl) {
        this.v2ServiceUrl = v2ServiceUrl;
    }

    public CloseableHttpResponse getV2Response(final String pathName) throws IOException {
        String endPoint = v2ServiceUrl + pathName;
        HttpUtilGet httpUtilGet = new HttpUtilGet();

        return httpUtilGet.executeRequest(endPoint);
    }

    public CloseableHttpResponse postV2Api(final String pathName) throws IOException {
        String endPoint = v2ServiceUrl + pathName;
        // HttpUtilGetPost.executeRequest calls post(path, null), so this request carries no body.
        HttpUtilGetPost httpUtil = new HttpUtilGetPost();

        return httpUtil.executeRequest(endPoint);
    }

    public CloseableHttpResponse postV2ApiWithRequestBody(final String pathName, String requestBody) throws IOException {
        String endPoint = v2ServiceUrl + pathName;
        HttpUtilGetPost httpUtil = new HttpUtilGetPost();

        // The arguments are passed in order, URL first and body second, which is the order
        // executeRequestWithRequestBody reads them.
        return httpUtil.executeRequestWithRequestBody(endPoint, requestBody);
    }

    public CloseableHttpResponse deleteV2Api(final String pathName) throws IOException {
        String endPoint = v2ServiceUrl + pathName;
        // HttpUtilGetDelete overrides executeRequest, so this call issues a DELETE rather than a
        // GET.
        HttpUtilGetDelete httpUtil = new HttpUtilGetDelete();

        return httpUtil.executeRequest(endPoint);
    }

    // getters / setters

    public void setV2ServiceUrl(String v2ServiceUrl) {
        this.v2ServiceUrl = v2ServiceUrl;
    }

    public void setFanId(Integer fanId) {
        this.fanId = fanId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getFanId() {
        return this.fanId;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Sets the three values sent as the X-app-build, X-app-version and X-app-client headers in a
     * single call.
     */
    public void setBuildNumberAndAppVersionAndClient(String buildNumber, String appVersion, String client) {
        this.buildNumber = buildNumber;
        this.appVersion = appVersion;
        this.client = client;
    }

    public String getBuildNumber() {
        return this.buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    private String getFanIdAsString() {
        return fanId == null ? null : fanId.toString();
    }

    public String retrieveJsonFromResponse(CloseableHttpResponse response) throws IOException {
        // Reads the whole entity as UTF-8 unless the response names its charset, and closes the
        // stream. A streamed entity can be consumed only once per response.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
