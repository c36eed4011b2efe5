/*
 * Carries a contact name with its email addresses as a serializable JSON object that skips unknown
 * properties; equals, hashCode and toString all rest on both fields.
 */
package com.lorvalix.client.dto.friend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadContact implements Serializable {

    private String name;
    private List<String> emails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object)
            return true;
        if (!(object instanceof UploadContact))
            return false;

        UploadContact that = (UploadContact) object;

        // Lists compare element by element in order, so the same emails in a different order make
        // two contacts unequal; a null field equals only null.
        if (emails != null ? !emails.equals(that.emails) : that.emails != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {

        // Hashes name, then emails, with a multiplier of 31, using the same fields equals checks
        // so equal contacts hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (emails != null ? emails.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        return String.format("UploadContact{name='%s', emails=%s}", name, emails);
    }
}
