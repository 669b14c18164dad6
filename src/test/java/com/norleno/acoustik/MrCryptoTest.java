/*
 * Checks that originalSize removes one 16-byte IV for every 20480-byte chunk.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;

import com.norleno.catalistdigital.mobile.core.util.MrCrypto;

import org.junit.Test;

/** The chapter file format: each 20480-byte chunk is stored behind a 16-byte IV. */
public class MrCryptoTest {

	@Test
	public void originalSizeDropsOneIvPerChunk() throws Exception {
		MrCrypto crypto = new MrCrypto(20480);
		// Two full chunks plus one byte, 20513, hold 32 bytes of IVs and give 20481; 64108 spans
		// four chunks and gives 64044.
		long[][] encryptedToPlain = {{0, 0}, {16, 0}, {17, 1}, {20496, 20480}, {20512, 20480}, {20513, 20481},
				{64108, 64044}};
		for (long[] pair : encryptedToPlain) {
			assertEquals("encrypted " + pair[0], pair[1], crypto.originalSize(pair[0]));
		}
	}
}
