/*
 * Holds the fields of a content-list request: session id, upstream id, data signature, last-update
 * value and whether loaned titles are accepted. Only plain getters and setters, with no checks on
 * any value.
 */
package com.norleno.acoustik.model;

public class MyListRequest {

	private String session_id;
	private String upstream_id;
	private String data_signature;
	private String lastUpdate;
	/**
	 * Carries true unless changed; being a Boolean rather than a boolean, it can also be set to
	 * null.
	 */
	private Boolean acceptsLoaned = true;
	
	/**
	 * @return the session_id
	 */
	public String getSession_id() {
		return session_id;
	}
	/**
	 * @param session_id the session_id to set
	 */
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	/**
	 * @return the upstream_id
	 */
	public String getUpstream_id() {
		return upstream_id;
	}
	/**
	 * @param upstream_id the upstream_id to set
	 */
	public void setUpstream_id(String upstream_id) {
		this.upstream_id = upstream_id;
	}
	public String getData_signature() {
		return data_signature;
	}
	public void setData_signature(String data_signature) {
		this.data_signature = data_signature;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public Boolean getAcceptsLoaned() {
		return acceptsLoaned;
	}
	public void setAcceptsLoaned(Boolean acceptsLoaned) {
		this.acceptsLoaned = acceptsLoaned;
	}
	
	
	
}
