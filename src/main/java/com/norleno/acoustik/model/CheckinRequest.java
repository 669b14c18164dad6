/*
 * Write-only body: two setters and no getters, so the values leave the object only through
 * serialization under the annotated keys.
 */
package com.norleno.acoustik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Check-in (return) request body. The JSON keys are those of ChangeStateRequest.
 */
public class CheckinRequest {

	@SerializedName("session_id")
	private String sessionId;
	@SerializedName("content_id")
	private String contentId;

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
