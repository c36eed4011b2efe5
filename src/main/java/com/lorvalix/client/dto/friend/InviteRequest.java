/*
 * Two strings that Jackson writes as the invite body; nothing here checks the email's format, so
 * an empty or malformed address goes out unchanged.
 */
package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Asks the server to invite a contact by email.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteRequest implements Serializable {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
