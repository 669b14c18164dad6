/*
 * One mutable bean serves both as a JSON body or reply, with keys set by annotations, and as a
 * Parcelable extra. For the parcel round trip, writeToParcel writes eight strings, then
 * upstreamAuth, then status as an int, then message. The Parcel constructor reads them back in
 * that same order, and CREATOR points the framework at that constructor. Every field has a getter
 * and a setter except upstreamAuth, which has only a getter. It is filled solely by the Parcel
 * constructor or by parsing.
 */
package com.norleno.acoustik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An account: the login and re-auth request body, the reply of login, create-account and
 * edit-profile, and the "profile.object" extra handed between screens.
 */
public class MobileProfile implements Parcelable {

	@SerializedName("username")
	private String username;
	@SerializedName("password")
	private String password;
	@SerializedName("email")
	private String email;
	@SerializedName("first_name")
	private String firstname;
	@SerializedName("last_name")
	private String lastname;
	@SerializedName("session_id")
	private String sessionId;
	@SerializedName("upstream_id")
	private String upstreamId;
	@SerializedName("system_id")
	private String systemId;
	@SerializedName("upstream_auth")
	private String upstreamAuth;
	@SerializedName("status")
	private boolean status;
	@SerializedName("message")
	private String message;

	/**
	 * Leaves every field at its default: all strings null and status false.
	 */
	public MobileProfile() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them.
	 */
	public MobileProfile(Parcel in) {
		this.setUsername(in.readString());
		this.setPassword(in.readString());
		this.setEmail(in.readString());
		this.setFirstname(in.readString());
		this.setLastname(in.readString());
		this.setSessionId(in.readString());
		this.setUpstreamId(in.readString());
		this.setSystemId(in.readString());
		// Assigned directly because this field has no setter.
		this.upstreamAuth = in.readString();
		// Any nonzero int reads as true, and writeToParcel only ever writes 1 or 0.
		this.setStatus(in.readInt() != 0);
		this.setMessage(in.readString());
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be added here and in the Parcel constructor at the same position. A
		// mismatch shifts every later read; e.g. the status int would be read where a string was
		// written.
		dest.writeString(this.getUsername());
		dest.writeString(this.getPassword());
		dest.writeString(this.getEmail());
		dest.writeString(this.getFirstname());
		dest.writeString(this.getLastname());
		dest.writeString(this.getSessionId());
		dest.writeString(this.getUpstreamId());
		dest.writeString(this.getSystemId());
		dest.writeString(this.getUpstreamAuth());
		dest.writeInt(this.getStatus() ? 1 : 0);
		dest.writeString(this.getMessage());
	}

	/**
	 * The framework finds this public static field by name to rebuild instances from a Parcel on
	 * the receiving side.
	 */
	public static final Parcelable.Creator<MobileProfile> CREATOR = new Parcelable.Creator<MobileProfile>() {
		@Override
		public MobileProfile createFromParcel(Parcel in) {
			return new MobileProfile(in);
		}

		@Override
		public MobileProfile[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new MobileProfile[size];
		}
	};

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUpstreamId() {
		return upstreamId;
	}

	public void setUpstreamId(String upstreamId) {
		this.upstreamId = upstreamId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getUpstreamAuth() {
		return upstreamAuth;
	}

	/**
	 * True when the server accepted the request. A reply without a status reads as false.
	 */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
