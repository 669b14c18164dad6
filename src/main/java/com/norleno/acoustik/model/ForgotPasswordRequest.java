/*
 * Write-only body with three setters and no getters. Unset fields stay null and are left out under
 * Gson's default serialization.
 */
package com.norleno.acoustik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Forgot-password request body. The JSON keys come from the SerializedName annotations.
 */
public class ForgotPasswordRequest {

	@SerializedName("username")
	private String username;
	@SerializedName("upstream_id")
	private String upstreamId;
	@SerializedName("system_id")
	private String systemId;

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The setter name and the JSON key differ in form; the key comes from the annotation.
	 */
	public void setUpstream_Id(String upstreamId) {
		this.upstreamId = upstreamId;
	}

	public void setSystem_Id(String systemId) {
		this.systemId = systemId;
	}
}
