/*
 * Adds the account-created flag to the inherited login reply; as a primitive it reads false when
 * the JSON omits it, the same as a login to an existing account.
 */
package com.lorvalix.client.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A login response that also tells whether the login created the account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookLoginResp extends LoginResp {

	private boolean accountCreated;

	public boolean isAccountCreated() {
		return accountCreated;
	}

	public void setAccountCreated(boolean accountCreated) {
		this.accountCreated = accountCreated;
	}
}
