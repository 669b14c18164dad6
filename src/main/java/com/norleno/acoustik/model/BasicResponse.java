/*
 * Has no setters or constructor arguments, so the two fields are filled by reflection-based
 * parsing and read only through the getters.
 */
package com.norleno.acoustik.model;

/**
 * The status and message every JSON reply carries. Under Gson's default mapping the field names
 * are the reply keys.
 */
public class BasicResponse {

	/**
	 * Null when the reply has no status.
	 */
	private Boolean status;
	private String message;

	public Boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
