/*
 * Models a place where games are watched, with contact details, a Location, points, a stadium flag
 * and the gp_ values taken from a Details record. Jackson fills it through the default constructor
 * and setters, while the Details constructor builds one by classifying the place's types and
 * splitting its address components into a Location. Besides the Location, the class keeps separate
 * deprecated street, city, state and zip fields; setLocation copies them from the Location, but
 * the Details constructor does not. Equality and hashing use the same fifteen fields and leave out
 * the address strings, metroArea and googleProfile.
 */
package com.lorvalix.client.dto.venue;

import com.lorvalix.client.dto.location.AddressComponent;
import com.lorvalix.client.dto.location.Details;
import com.lorvalix.client.dto.location.Location;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Venue implements Serializable {

    private Integer id;
    private String name;
    private String type;
    private String phoneNumber;
    private String street;
    private String state;
    private String city;
    private String zip;
    private String metroArea;
    private Location location;
    private Integer points;
    /**
     * Defaults to FALSE so a venue read without this property is not a stadium.
     */
    private Boolean stadium = Boolean.FALSE;
    private Boolean privateResidence = Boolean.FALSE;

    private String gp_id;
    private String gp_reference;
    private Float gp_rating;
    private String gp_icon_url;
    private String gp_website;
    private String gp_maps_url;
    private String googleProfile;
    private String facebookId;

    public Venue() {
    }

    /**
     * Needs details to carry a non-null address component list and geometry location, since both
     * are dereferenced without checks.
     */
    public Venue(Details details) {
        this();
        name = details.getName();
        stadium = Boolean.FALSE;
        // The type is chosen by the first match in this order: stadium, bar, restaurant. A list
        // holding both "bar" and "restaurant" yields BAR, and only a stadium match sets the
        // stadium flag. A null list or no match gives UNKNOWN.
        if (details.getTypeList() != null) {
            if (details.getTypeList().contains("stadium")) {
                type = "STADIUM";
                stadium = Boolean.TRUE;
            } else if (details.getTypeList().contains("bar")) {
                type = "BAR";
            } else if (details.getTypeList().contains("restaurant")) {
                type = "RESTAURANT";
            } else {
                type = "UNKNOWN";
            }
        } else {
            type = "UNKNOWN";
        }

        // These locals shadow the fields of the same names, so the city, state, zip and street
        // fields are not set here; the values only reach the Location built below. Empty strings
        // mark parts not yet found.
        String streetNumber = "";
        String streetName = "";
        String city = "";
        String state = "";
        String zip = "";
        String country = "";

        // Each component is matched against the first type in this chain that it lists, so a
        // component tagged both locality and sublocality counts only as locality.
        for (int i = 0; i < details.getAddressComponentList().size(); i++) {
            AddressComponent ac = details.getAddressComponentList().get(i);
            List<String> typeList = ac.getTypeList();
            if (typeList.contains("street_number")) {
                streetNumber = ac.getLong_name();
            } else if (typeList.contains("route")) {
                streetName = ac.getLong_name();
            } else if (typeList.contains("locality")) {
                // City is capped at 43 characters; StringUtils.substring returns shorter names
                // whole and returns null for a null name.
                city = StringUtils.substring(ac.getLong_name(), 0, 43);
            } else if (typeList.contains("administrative_area_level_1")) {
                state = ac.getLong_name();
            } else if (typeList.contains("postal_code")) {
                zip = ac.getLong_name();
            } else if (typeList.contains("sublocality")) {
                // sublocality and postal_town only fill the city when nothing has set it yet, but
                // a locality found later still replaces them.
                if (StringUtils.isEmpty(city)) {
                    city = StringUtils.substring(ac.getLong_name(), 0, 43);
                }
            } else if (typeList.contains("country")) {
                // Country keeps its short name for the Location and lends its long name to state
                // only as a fallback; an administrative_area_level_1 seen afterwards overwrites
                // that fallback.
                country = ac.getShort_name();
                if (StringUtils.isEmpty(state)) {
                    state = ac.getLong_name();
                }
            } else if (typeList.contains("postal_town")) {
                if (StringUtils.isEmpty(city)) {
                    city = StringUtils.substring(ac.getLong_name(), 0, 43);
                }
            }
        }
        // Joined with a space even when parts are missing: number "12" and route "Main St" give
        // "12 Main St", while neither gives a single space.
        String street = streetNumber + " " + streetName;

        phoneNumber = details.getFormattedPhoneNumber();
        double latitude = details.getGeometry().getLocation().getLat();
        double longitude = details.getGeometry().getLocation().getLon();

        // Location is assigned directly rather than through setLocation, so the deprecated address
        // fields are not copied from it.
        location = new Location(street, city, state, zip, country, latitude, longitude);
        gp_id = details.getId();
        // A null reference, or one of 254 characters or more, is dropped and gp_reference stays
        // null.
        if (details.getReference() != null && details.getReference().length() < 254) {
            gp_reference = details.getReference();
        }
        gp_rating = details.getRating();
        gp_icon_url = details.getIcon();
        gp_website = details.getWebsite();
        gp_maps_url = details.getUrl();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Copies city, zipcode, street and state from the new Location into the separate fields; a
     * null Location clears location but leaves those fields holding their earlier values.
     */
    public void setLocation(Location location) {
        this.location = location;
        if (this.location != null) {
            city = this.location.getCity();
            zip = this.location.getZipcode();
            street = this.location.getStreet();
            state = this.location.getState();
        }
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Boolean isStadium() {
        return stadium;
    }

    public void setStadium(Boolean stadium) {
        this.stadium = stadium;
    }

    public String getGp_id() {
        return gp_id;
    }

    public void setGp_id(String gp_id) {
        this.gp_id = gp_id;
    }

    public String getGp_reference() {
        return gp_reference;
    }

    public void setGp_reference(String gp_reference) {
        this.gp_reference = gp_reference;
    }

    public Float getGp_rating() {
        return gp_rating;
    }

    public void setGp_rating(Float gp_rating) {
        this.gp_rating = gp_rating;
    }

    public String getGp_icon_url() {
        return gp_icon_url;
    }

    public void setGp_icon_url(String gp_icon_url) {
        this.gp_icon_url = gp_icon_url;
    }

    public String getGp_website() {
        return gp_website;
    }

    public void setGp_website(String gp_website) {
        this.gp_website = gp_website;
    }

    public String getGp_maps_url() {
        return gp_maps_url;
    }

    public void setGp_maps_url(String gp_maps_url) {
        this.gp_maps_url = gp_maps_url;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Derived rather than stored: true when type is exactly "RESIDENCE" or name is exactly "Home",
     * otherwise false. StringUtils.equals handles nulls, so a null type and name give false.
     */
    public Boolean isPrivateResidence() {
        return StringUtils.equals(type, "RESIDENCE") ? true : StringUtils.equals(name, "Home") ? true : false;
    }

    public void setPrivateResidence(Boolean privateResidence) {
        this.privateResidence = privateResidence;
    }

    /**
     * Compares fifteen fields pairwise, with two nulls counting as a match. Street, city, state,
     * zip, metroArea and googleProfile are ignored, so venues that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Venue)) return false;

        Venue venue = (Venue) o;

        if (facebookId != null ? !facebookId.equals(venue.facebookId) : venue.facebookId != null) return false;
        if (gp_icon_url != null ? !gp_icon_url.equals(venue.gp_icon_url) : venue.gp_icon_url != null) return false;
        if (gp_id != null ? !gp_id.equals(venue.gp_id) : venue.gp_id != null) return false;
        if (gp_maps_url != null ? !gp_maps_url.equals(venue.gp_maps_url) : venue.gp_maps_url != null) return false;
        if (gp_rating != null ? !gp_rating.equals(venue.gp_rating) : venue.gp_rating != null) return false;
        if (gp_reference != null ? !gp_reference.equals(venue.gp_reference) : venue.gp_reference != null) return false;
        if (gp_website != null ? !gp_website.equals(venue.gp_website) : venue.gp_website != null) return false;
        if (id != null ? !id.equals(venue.id) : venue.id != null) return false;
        if (location != null ? !location.equals(venue.location) : venue.location != null) return false;
        if (name != null ? !name.equals(venue.name) : venue.name != null) return false;
        if (phoneNumber != null ? !phoneNumber.equals(venue.phoneNumber) : venue.phoneNumber != null) return false;
        if (points != null ? !points.equals(venue.points) : venue.points != null) return false;
        if (privateResidence != null ? !privateResidence.equals(venue.privateResidence) : venue.privateResidence != null)
            return false;
        if (stadium != null ? !stadium.equals(venue.stadium) : venue.stadium != null) return false;
        if (type != null ? !type.equals(venue.type) : venue.type != null) return false;

        return true;
    }

    /**
     * Mixes the same fifteen fields as equals with the usual 31 multiplier, keeping equal venues
     * at equal hashes.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (stadium != null ? stadium.hashCode() : 0);
        result = 31 * result + (privateResidence != null ? privateResidence.hashCode() : 0);
        result = 31 * result + (gp_id != null ? gp_id.hashCode() : 0);
        result = 31 * result + (gp_reference != null ? gp_reference.hashCode() : 0);
        result = 31 * result + (gp_rating != null ? gp_rating.hashCode() : 0);
        result = 31 * result + (gp_icon_url != null ? gp_icon_url.hashCode() : 0);
        result = 31 * result + (gp_website != null ? gp_website.hashCode() : 0);
        result = 31 * result + (gp_maps_url != null ? gp_maps_url.hashCode() : 0);
        result = 31 * result + (facebookId != null ? facebookId.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    /**
     * Uses %d for id and points, which accepts Integer values and prints null when they are unset.
     */
    @Override
    public String toString() {
        return String.format("Venue{id=%d, name='%s', type='%s', location='%s', phoneNumber='%s', points=%d, stadium=%s, gp_id='%s', gp_reference='%s', gp_rating=%s, gp_icon_url='%s', gp_website='%s', gp_maps_url='%s', facebookId=%s}",
                id, name, type, location, phoneNumber, points, stadium, gp_id, gp_reference, gp_rating, gp_icon_url, gp_website, gp_maps_url, facebookId);
    }

    /**
     * The separate address string; setLocation keeps it in step with the Location, but the direct
     * setters here do not update the Location.
     */
    @Deprecated
    public String getStreet() {
        return street;
    }

    @Deprecated
    public void setStreet(String street) {
        this.street = street;
    }

    @Deprecated
    public String getState() {
        return state;
    }

    @Deprecated
    public void setState(String state) {
        this.state = state;
    }

    @Deprecated
    public String getCity() {
        return city;
    }

    @Deprecated
    public void setCity(String city) {
        this.city = city;
    }

    @Deprecated
    public String getZip() {
        return zip;
    }

    @Deprecated
    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMetroArea() {
        return metroArea;
    }

    public void setMetroArea(String metroArea) {
        this.metroArea = metroArea;
    }

    public void setGoogleProfile(String googleProfile) {
        this.googleProfile = googleProfile;
    }

    public String getGoogleProfile() {
        return googleProfile;
    }

}
