/*
 * Parsed reply that exposes only its status, and a primitive boolean status cannot be null.
 */
package com.norleno.acoustik.model;

/**
 * Reply to a forgot-password request. A reply without a status reads as false.
 */
public class ForgotPasswordResponse {

	private boolean status;
	/** Sent by the server; no screen shows it. */
	private String message;

	public boolean getStatus() {
		return status;
	}
}
