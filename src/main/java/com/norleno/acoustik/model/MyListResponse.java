package com.norleno.acoustik.model;

import java.util.List;

/**
 * Fields carry no SerializedName, so under Gson's default mapping these snake_case names must
 * equal the reply keys.
 */
public class MyListResponse extends BasicResponse {

	@SuppressWarnings("unused")
	private static final String TAG = "MyListResponse";
	
	/**
	 * Null when the reply has no content list, so callers cannot assume an empty list.
	 */
	private List<AcoustikMobileContent> content_list;
	private String available;
	private String data_signature;
	private String sys_time;
	private String session_id;
	
	/**
	 * @return the content_list
	 */
	public List<AcoustikMobileContent> getContent_list() {
		return content_list;
	}
	/**
	 * @param content_list the content_list to set
	 */
	public void setContent_list(List<AcoustikMobileContent> content_list) {
		this.content_list = content_list;
	}
	/**
	 * @return the available
	 */
	public String getAvailable() {
		return available;
	}
	/**
	 * @param available the available to set
	 */
	public void setAvailable(String available) {
		this.available = available;
	}
	/**
	 * @return the data_signature
	 */
	public String getData_signature() {
		return data_signature;
	}
	/**
	 * @param data_signature the data_signature to set
	 */
	public void setData_signature(String data_signature) {
		this.data_signature = data_signature;
	}
	/**
	 * @return the sys_time
	 */
	public String getSys_time() {
		return sys_time;
	}
	/**
	 * @param sys_time the sys_time to set
	 */
	public void setSys_time(String sys_time) {
		this.sys_time = sys_time;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	
}
