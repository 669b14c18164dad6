package com.norleno.acoustik;

/**
 * Enumerated values that indicate what type of action to take when the confirm button is clicked.
 *
 */
public enum ContentActionType
{
	/**
	 * Any other value makes the confirm listener only stop playback.
	 */
	ARCHIVE,
	CHECK_IN;
}
