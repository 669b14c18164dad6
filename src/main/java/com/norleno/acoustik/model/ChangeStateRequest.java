package com.norleno.acoustik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body whose JSON keys come from the SerializedName annotations. Fields can be renamed,
 * but the annotation strings must stay.
 */
public class ChangeStateRequest {
	
	@SerializedName("session_id")
	private String sessionId;
	@SerializedName("content_id")
	private String contentId;
	@SerializedName("upstream_state")
	private String upstreamState = "D";
	/**
	 * Sent as a plain string under "type", unlike the enum field in AcoustikMobileContent.
	 */
	@SerializedName("type")
	private String ownershipType;
	
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * @return the contentId
	 */
	public String getContentId() {
		return contentId;
	}
	/**
	 * @param contentId the contentId to set
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	/**
	 * @return the upstreamState
	 */
	public String getUpstreamState() {
		return upstreamState;
	}
	/**
	 * @param upstreamState the upstreamState to set
	 */
	public void setUpstreamState(String upstreamState) {
		this.upstreamState = upstreamState;
	}
	public String getOwnershipType() {
		return ownershipType;
	}
	public void setOwnershipType(String ownershipType) {
		this.ownershipType = ownershipType;
	}
	
	
	
	
	

}
