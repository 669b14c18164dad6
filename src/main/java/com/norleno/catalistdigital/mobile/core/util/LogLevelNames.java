/*
 * A fixed map, filled in the constructor, from the five Log method letters to level names. Any
 * other key gives null.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.util.HashMap;

/**
 * Names of the log levels, keyed by the letter of the matching android.util.Log method.
 */
public class LogLevelNames extends HashMap<String, String> {

	public LogLevelNames() {
		put("d", "DEBUG");
		put("w", "WARN");
		put("i", "INFO");
		put("v", "VERBOSE");
		put("e", "ERROR");
	}
}
