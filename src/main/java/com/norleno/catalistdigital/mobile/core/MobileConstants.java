package com.norleno.catalistdigital.mobile.core;

/**
 * Holder of constants for the mobile apps.
 */
public class MobileConstants {

	// Date format of incoming launch dates.
	public static final String INCOMING_LAUNCH_DATE = "MMM d yyyy hh:mma";
}
