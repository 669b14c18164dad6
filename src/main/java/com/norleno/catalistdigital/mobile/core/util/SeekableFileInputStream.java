/*
 * Lets a plain file serve as a SeekableInputStream. Moving the channel position also moves this
 * stream, because the FileChannel and the stream share one position.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A FileInputStream that seeks to an absolute byte offset of its file.
 */
public class SeekableFileInputStream extends FileInputStream implements SeekableInputStream {

	public SeekableFileInputStream(File file) throws FileNotFoundException {
		super(file);
	}

	@Override
	public void seekTo(long position) throws IOException {
		getChannel().position(position);
	}
}
