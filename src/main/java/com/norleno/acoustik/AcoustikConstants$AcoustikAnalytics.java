package com.norleno.acoustik;

import com.norleno.catalistdigital.mobile.core.MobileConstants$Analytics;

/**
 * Analytics labels for this app's screens and transitions, on top of the shared
 * MobileConstants$Analytics set.
 */
public class AcoustikConstants$AcoustikAnalytics extends
		MobileConstants$Analytics {
	
	public static final String PURCHASED_CONTNET_FRAGMENT = "Purchased Contnet";
	public static final String BORROWED_CONTNET_FRAGMENT = "Borrowed Content";
	public static final String ALL_CONTENT_FRAGMENT = "All Content";
	public static final String ENCRYPTED_TRANSITION = "Encrypted Transition";
	public static final String NON_ENCRYPTED_TRANSITION = "Non-Encrypted Transition";


	/**
	 * Keeps the same constants instance that was handed to the superclass constructor.
	 */
	final AcoustikConstants constants2;

	public AcoustikConstants$AcoustikAnalytics(AcoustikConstants constants) {
		super(constants);
		constants2 = constants;
	}
}
