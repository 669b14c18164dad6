/*
 * Streams decrypted chapter data from a file that may still be growing, using MrCrypto's layout to
 * map plaintext offsets to stored offsets. The overridden hooks isByteAvailable and fillBuffer
 * work in whole buffers of plaintext, so every refill reads and decrypts whole stored chunks.
 * seekTo resets bytesRead and buffer_index so that reading resumes from a chunk start.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

import javax.crypto.spec.SecretKeySpec;

/**
 * A GrowingFileInputStream over a chapter file stored in the MrCrypto chunk format. It delivers
 * the plaintext, finalLength bytes of it, and seeks by plaintext offset. Like its parent it blocks
 * until the bytes it needs have been written.
 */
public class CryptoGrowingFileInputStream extends GrowingFileInputStream {

	protected MrCrypto crypto;
	protected SecretKeySpec key;

	/** The stored bytes of one buffer of plaintext. */
	protected byte[] encrypted;

	/**
	 * @param plainLength the plaintext length, as MrCrypto.originalSize gives it for the full file
	 * @param bufferSize rounded down to whole chunks (at least one), so every refill starts on a
	 * chunk boundary
	 */
	public CryptoGrowingFileInputStream(File file, long plainLength, MrCrypto crypto, String key, int bufferSize)
			throws IOException {
		// With 4096-byte chunks, a bufferSize of 10000 gives 2 × 4096 = 8192. A bufferSize below
		// one chunk still gives 4096.
		super(file, plainLength, Math.max(1, bufferSize / crypto.getChunkSize()) * crypto.getChunkSize());
		this.crypto = crypto;
		this.key = crypto.makeKey(key);
		// Sized for a full buffer: 8192 plaintext bytes need 2 × (4096 + 16) = 8224 stored bytes.
		this.encrypted = new byte[(int) crypto.encryptedSize(this.buf.length)];
	}

	/**
	 * Moves to the start of the chunk holding the plaintext position, then reads up to the
	 * position. Blocks until that part of the file has been written.
	 */
	@Override
	public void seekTo(long position) throws IOException {
		long chunkStart = position - position % crypto.getChunkSize();
		this.fis.getChannel().position(crypto.encryptedSize(chunkStart));
		this.bytesRead = chunkStart;
		this.buffer_index = this.buf.length;
		// Reads and discards bytes from the chunk start up to the position. For example, position
		// 5000 starts at 4096 and skips 904 bytes.
		while (this.bytesRead < position && this.read() != -1) {
		}
	}

	/**
	 * Reads and decrypts the chunks behind the next buffer of plaintext.
	 */
	@Override
	protected void fillBuffer() throws IOException {
		// Only the plaintext that remains is read. With finalLength 10000, bytesRead 8192 and an
		// 8192 buffer, that is 1808 bytes, stored as 1824.
		int plain = (int) Math.min(this.buf.length, this.finalLength - this.bytesRead);
		int length = (int) crypto.encryptedSize(plain);
		int stored = (int) crypto.encryptedSize(crypto.getChunkSize());
		int count = 0;
		// A single read may return fewer bytes, so the loop runs until the whole span is in. If
		// the file ends first, an EOFException naming the file is thrown.
		while (count < length) {
			int n = this.fis.read(this.encrypted, count, length - count);
			if (n == -1) {
				throw new EOFException(this.file.getPath());
			}
			count += n;
		}
		// Steps one stored chunk at a time. The last chunk may be short, so its length is clamped,
		// and out advances by each returned plaintext count.
		for (int in = 0, out = 0; in < length; in += stored) {
			out += crypto.decryptChunk(this.key, this.encrypted, in, Math.min(stored, length - in), this.buf, out);
		}
		this.buffer_index = 0;
	}

	/**
	 * True when the file holds every stored byte behind the next buffer of plaintext.
	 */
	@Override
	protected boolean isByteAvailable() {
		long plainNeeded = Math.min(this.bytesRead + this.buf.length, this.finalLength);
		return this.file.length() >= crypto.encryptedSize(plainNeeded);
	}

	@Override
	public void close() throws IOException {
		this.fis.close();
	}
}
