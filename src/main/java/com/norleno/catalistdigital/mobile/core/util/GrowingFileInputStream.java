package com.norleno.catalistdigital.mobile.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file that may still be growing on disk, delivering exactly finalLength bytes and
 * blocking until the bytes it needs have been written.
 */
public class GrowingFileInputStream extends InputStream implements SeekableInputStream {

	/** The File that this instance gets InputStream data from. */
    protected File file;
    
    /** The total number of bytes this InputStream will deliver. */
    protected long finalLength;

    /** The FileInputStream used internally to read File data. */
    protected FileInputStream fis;

    /** The number of bytes read up to this point. */
    protected long bytesRead;
    
    private int bufferCount;
    
    /** Stores the bytes last read from the file on the file system. */
    protected byte[] buf;

    /** Keeps track of the current place within the array of buffered bytes. */
    protected int buffer_index;

    /**
     * Construct a GrowingFileInputStream.
     * 
     * @param file the File that will be read
     * @param finalLength the final length of the streamable file, and
     * the value that this InputStream will return from getFinalLength()
     * @param bufferSize size in bytes of the buffer that will be used to stream out
     * @throws FileNotFoundException
     */
    public GrowingFileInputStream(File file, long finalLength, int bufferSize)
            throws FileNotFoundException {
        this.file = file;
        this.finalLength = finalLength;
        this.bytesRead = 0;
        this.bufferCount = 0;
        this.buf = new byte[bufferSize];
        // The index starts at the end of the buffer, so the first read() sees no buffered bytes
        // and fills it.
        this.buffer_index = this.buf.length;
        this.fis = new FileInputStream(this.file);
    }


    /**
     * "Seek" to a specified byte position in the stream. If the specified
     * byte position has not been downloaded yet, this method will block.
     *
     * @param position
     * @throws IOException
     */
    @Override
    public void seekTo(long position) throws IOException {
        long len = file.length();
        // Polls the file length every 100 ms until the position exists on disk. An interrupt ends
        // the wait with IOException.
        while (len < position) {
            try {
                len = file.length();
                Thread.sleep(100);
            } catch (final InterruptedException exception) {
                throw new IOException(exception);
            }
        }
        // The file is positioned absolutely and the buffered bytes are dropped, so the next read
        // refills from the position.
        fis.getChannel().position(position);
        this.buffer_index = this.buf.length;
        this.bytesRead = position;
    }

    @Override
    public void close() throws IOException {
        this.fis.close();
    }

    /**
     * Reads the next byte, blocking until enough of the file has been
     * written to refill the buffer. Returns -1 once the final length is reached.
     */
    @Override
    public int read() throws IOException {
    	int returnable;
        // The end of the stream is reached by counting up to the final length, not by end of file.
        if (this.bytesRead == this.getFinalLength()) {
            Log.i("GrowingFileInputStream", "Returning -1");
            returnable = -1;
        } else {
	        if (!this.haveBufferedBytes()) {
	            // Waits until a full buffer, or everything up to the final length, is on disk
	            // before refilling. An interrupt here ends the read with IOException.
	            while (!this.isByteAvailable()) {
	                try {
	                    Thread.sleep(100);
	                } catch (final InterruptedException exception) {
	                	throw new IOException(exception);
	                }
	            }
	            this.fillBuffer();
	        }
	        this.bytesRead++;
	        returnable = this.readAByte();
        }
        
        return returnable;

    }
    
    
    /**
     * Return an int value for a single byte of file data, both within
     * the int's value range and allowing a return value of 255 to be
     * interpreted as a valid byte and not EOF.
     * 
     * @return a byte of data within the range 0-255, cast as an int
     */
    protected int readAByte() {
    	// Masking maps byte -1 to 255, so data bytes stay in 0-255 and never look like the -1 end
    	// marker.
    	return this.buf[this.buffer_index++] & 0xff; // convert byte to int
    }
    
    
    /**
     * Return true if the internal byte array is not empty.
     * 
     * @return true is there bytes remaining in the internal buffer,
     * read from the file but yet to be returned.
     */
    protected boolean haveBufferedBytes() {
    	return this.buffer_index < this.buf.length ;
    }
    
    
    /**
     * Refill the buffer with a new byte array.
     * 
     * @throws IOException 
     */
    protected void fillBuffer() throws IOException {
    	int x;
        Log.d("GrowingFileInputStream", 
        		"refilled buffer with " + this.fis.read(this.buf) + "/" + this.buf.length + " bytes");
        this.buffer_index = 0;
    	// Logs the first five bytes, so bufferSize must be at least 5.
    	for (x = 0; x < 5; x++) {
    		Log.d("GrowingFileInputStream", "buffer["+x+"] =" + (this.buf[x] & 0xff));
    	}
        
    }

    /**
     * Returns true when there is a byte to be read from the File held by
     * this GrowingFileInputStream. Used to check if the stream needs to
     * wait before supplying the next byte when read() is called.
     * 
     * @return true if there is a byte of file data on the File system corresponding
     * to the next byte this InputStream should return.
     */
    protected boolean isByteAvailable() {
        final long bytesOnDisk = this.file.length();
        // Example: with 1000 bytes read, a 4096-byte buffer and a final length of 3000, only 3000
        // bytes must be on disk, not 5096.
        final long bytesToHave = this.bytesRead + this.buf.length; 
        final long bytesNeeded  = bytesToHave > this.finalLength ? 
        		this.finalLength : 
        		bytesToHave;
        return bytesOnDisk >= bytesNeeded;
    }

    /**
     * Return the final length, this getter is here for the sake of
     * substitution (to allow extending classes to implement a
     * dyanamic getter).
     */
    protected long getFinalLength() {
    	return this.finalLength;
    }
}
