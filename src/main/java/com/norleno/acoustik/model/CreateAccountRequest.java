/*
 * Write-only request body, filled through setters and then serialized; it has no getters. Fields
 * never set stay null, and Gson's default output leaves null fields out.
 */
package com.norleno.acoustik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Create-account request body. The JSON keys come from the SerializedName annotations.
 */
public class CreateAccountRequest {

	@SerializedName("username")
	private String username;
	@SerializedName("password")
	private String password;
	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("upstream_id")
	private String upstreamId;
	@SerializedName("system_id")
	private String systemId;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * The setter names carry an underscore that the field names lack. The JSON key still comes
	 * from the annotation, not from the setter's name.
	 */
	public void setUpstream_Id(String upstreamId) {
		this.upstreamId = upstreamId;
	}

	public void setSystem_Id(String systemId) {
		this.systemId = systemId;
	}
}
