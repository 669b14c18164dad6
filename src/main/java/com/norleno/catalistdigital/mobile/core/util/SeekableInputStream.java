package com.norleno.catalistdigital.mobile.core.util;

import java.io.IOException;

/**
 * A stream that can be positioned at a byte offset before it is read.
 */
public interface SeekableInputStream {

	/**
	 * Positions the stream so the next byte read is the one at the given offset from its start.
	 */
	void seekTo(long position) throws IOException;
}
