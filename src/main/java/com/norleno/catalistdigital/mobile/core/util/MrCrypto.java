/*
 * Holds the length arithmetic and the decryption for the chunked chapter format. originalSize and
 * encryptedSize convert between plaintext and stored lengths, makeKey turns a key string into an
 * AES key, and decryptChunk decrypts one stored chunk at a time. One Cipher is shared and
 * re-initialised for every chunk, so one instance must not decrypt on two threads at once.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The chapter file format. The plaintext is cut into chunks of chunkSize bytes (the last may be
 * shorter); each chunk is stored as a 16-byte random IV followed by the chunk encrypted with
 * AES/CTR/NoPadding, so it keeps its length. The AES-128 key is the first 16 bytes of the SHA-256
 * of the chapter key's UTF-8 bytes.
 */
public class MrCrypto {

	private static final int IV_LENGTH = 16;

	private final int chunkSize;
	private final Cipher cipher;

	public MrCrypto(int chunkSize) throws MrCryptoException {
		this.chunkSize = chunkSize;
		try {
			this.cipher = Cipher.getInstance("AES/CTR/NoPadding");
		} catch (GeneralSecurityException e) {
			throw new MrCryptoException(e);
		}
	}

	public int getChunkSize() {
		return chunkSize;
	}

	/**
	 * The plaintext length of a file of the given encrypted length. A trailing piece no longer
	 * than an IV holds no plaintext.
	 */
	public long originalSize(long encryptedLength) {
		long stored = chunkSize + IV_LENGTH;
		// With chunk size 4096 (stored 4112) and 9000 encrypted bytes: 2 × 4096 + (776 − 16) =
		// 8952. A remainder of 16 bytes or less adds 0.
		return (encryptedLength / stored) * chunkSize + Math.max(0, encryptedLength % stored - IV_LENGTH);
	}

	/**
	 * The encrypted length that holds the first originalLength plaintext bytes. For an offset on
	 * a chunk boundary this is where that chunk starts in the file.
	 */
	public long encryptedSize(long originalLength) {
		long rest = originalLength % chunkSize;
		// The inverse of originalSize: 8952 plaintext bytes give 2 × 4112 + (760 + 16) = 9000,
		// while 8192 gives 8224 with no extra IV.
		return (originalLength / chunkSize) * (chunkSize + IV_LENGTH) + (rest > 0 ? rest + IV_LENGTH : 0);
	}

	/**
	 * Derives the AES key from a chapter's key string.
	 */
	public SecretKeySpec makeKey(String key) throws MrCryptoException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName("UTF-8")));
			// AES-128 needs 16 key bytes, so the 32-byte SHA-256 digest is cut to its first half.
			return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new MrCryptoException(e);
		}
	}

	/**
	 * Decrypts one stored chunk, IV first, of length bytes at in[inOffset] into out[outOffset].
	 *
	 * @return the number of plaintext bytes written, length - 16
	 */
	public int decryptChunk(SecretKeySpec key, byte[] in, int inOffset, int length, byte[] out, int outOffset)
			throws MrCryptoException {
		try {
			// Each chunk's own IV restarts the counter, so chunks decrypt independently and in any
			// order. Seeking relies on this to start at any chunk.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, inOffset, IV_LENGTH));
			return cipher.doFinal(in, inOffset + IV_LENGTH, length - IV_LENGTH, out, outOffset);
		} catch (GeneralSecurityException e) {
			throw new MrCryptoException(e);
		}
	}

	/**
	 * A cipher failure. It is an IOException, so stream readers report it like any read failure.
	 */
	public static class MrCryptoException extends IOException {

		public MrCryptoException(Throwable cause) {
			super(cause);
		}
	}
}
