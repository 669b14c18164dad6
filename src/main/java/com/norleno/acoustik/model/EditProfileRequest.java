/*
 * Nine string fields set one at a time before serialization. Only first_name, last_name,
 * new_username and new_password have getters, so just those can be read back before sending; the
 * rest can be set but not read.
 */
package com.norleno.acoustik.model;

/**
 * Edit-profile request body. No SerializedName annotations: under Gson's default mapping the
 * field names are the keys sent. new_username and new_password stay null (and are left out) when
 * unchanged.
 */
public class EditProfileRequest {

	/**
	 * The fields are snake_case because they are the JSON keys themselves, so renaming a field
	 * changes the key the server receives.
	 */
	private String upstream_id;
	private String system_id;
	private String first_name;
	private String last_name;
	private String username;
	private String password;
	private String upstream_auth;
	private String new_username;
	private String new_password;

	public void setUpstream_id(String upstream_id) {
		this.upstream_id = upstream_id;
	}

	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUpstream_auth(String upstream_auth) {
		this.upstream_auth = upstream_auth;
	}

	public String getNew_username() {
		return new_username;
	}

	public void setNew_username(String new_username) {
		this.new_username = new_username;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}
}
