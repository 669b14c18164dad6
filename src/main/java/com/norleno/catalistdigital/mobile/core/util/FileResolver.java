package com.norleno.catalistdigital.mobile.core.util;

import java.io.IOException;

/**
 * Maps a request uri of the local web server to the data it serves.
 */
public interface FileResolver {

	/**
	 * Returns a new stream over the data for the uri, positioned at its start.
	 */
	SeekableInputStream getSeekableInputStream(String uri) throws IOException;

	/**
	 * Returns the full length in bytes of the data for the uri.
	 */
	long getLength(String uri);
}
