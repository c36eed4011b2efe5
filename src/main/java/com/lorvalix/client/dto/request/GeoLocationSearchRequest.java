/*
 * Describes a paged location search around a geographic position, with an optional text query,
 * radius in miles and game id, on top of the fan id from BaseRequest. Numeric primitives default
 * to zero, and the page size getter turns a zero into the default of 20.
 */
package com.lorvalix.client.dto.request;

import com.lorvalix.client.dto.location.GeoPosition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoLocationSearchRequest extends BaseRequest {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private GeoPosition geoPosition;
    private String query;
    private float radiusInMiles;
    private int pageNum;
    private int pageSize;
    private Integer gameId;

    /**
     * Writes the default back into the field, so an unset or zero size reads as 20 from the first
     * call on; a negative size is returned unchanged.
     */
    public int getPageSize() {
        if (pageSize == 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public GeoPosition getGeoPosition() {
        return geoPosition;
    }

    public void setGeoPosition(GeoPosition geoPosition) {
        this.geoPosition = geoPosition;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public float getRadiusInMiles() {
        return radiusInMiles;
    }

    public void setRadiusInMiles(float radiusInMiles) {
        this.radiusInMiles = radiusInMiles;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }
}
