/*
 * Shared string constants for boolean, null, slash and empty-string literals, so callers compare
 * against one fixed spelling.
 */
package com.norleno.catalistdigital;

/**
 * Constants used by catalist core.
 */
public class CatalistCoreConstants {

	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String NULL = "null";
	public static final String SLASH = "/";
	public static final String EMPTY_STRING = "";
}
