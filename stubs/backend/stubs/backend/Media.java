/*
 * Stand-in for the app's backend (written from the app's callers, not from any server code):
 * the media side. Makes each chapter's audio (a short WAV sine tone, the same bytes for the same
 * chapter every time), encrypts it in the chunk format the app's MrCrypto reads, signs URLs the
 * way ContentAuthenticationManager does, draws the placeholder cover PNG and makes the TLS key
 * and trust stores with the JDK's keytool.
 */
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Media {

	/** Plaintext bytes per encrypted chunk; the playlist URL asks chunkSize=20480. */
	static final int CHUNK = 20480;
	static final int RATE = 8000;
	static final Path TLS_DIR = Paths.get("target", "stub-tls");
	static final String STORE_PASSWORD = "changeit";

	private static final Map<String, byte[]> AUDIO = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private Media() {
	}

	/** 16-bit mono 8 kHz WAV of a sine tone; the pitch depends on the chapter. */
	static byte[] audio(String contentId, String part, String chapter, int seconds) {
		String id = contentId + "/" + part + "/" + chapter;
		return AUDIO.computeIfAbsent(id, k -> {
			double freq = 220 + Math.floorMod(k.hashCode(), 31) * 20;
			int n = RATE * seconds;
			ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
			b.put(ascii("RIFF")).putInt(36 + 2 * n).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1)
					.putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
					.put(ascii("data")).putInt(2 * n);
			for (int i = 0; i < n; i++) {
				b.putShort((short) Math.round(StrictMath.sin(2 * Math.PI * freq * i / RATE) * 8000));
			}
			return b.array();
		});
	}

	/** The chapter's `key` string: fixed per chapter. */
	static String key(String contentId, String part, String chapter) {
		return hex(sha256("stub-key/" + contentId + "/" + part + "/" + chapter)).substring(0, 32);
	}

	static long encryptedLength(long plain) {
		long rest = plain % CHUNK;
		return plain / CHUNK * (CHUNK + 16) + (rest > 0 ? rest + 16 : 0);
	}

	/** Each chunk: 16-byte random IV, then AES/CTR/NoPadding of the chunk. */
	static void writeEncrypted(byte[] plain, String key, OutputStream out) throws IOException {
		try {
			SecretKeySpec aes = new SecretKeySpec(Arrays.copyOf(sha256(key), 16), "AES");
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			for (int off = 0; off < plain.length; off += CHUNK) {
				byte[] iv = new byte[16];
				RANDOM.nextBytes(iv);
				cipher.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(iv));
				out.write(iv);
				out.write(cipher.doFinal(plain, off, Math.min(CHUNK, plain.length - off)));
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Base64 of the ASCII lowercase-hex HMAC-SHA1 of value, keyed with skey. */
	static String sign(String value, String skey) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(skey.getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
			String hex = hex(mac.doFinal(value.getBytes(StandardCharsets.US_ASCII)));
			return Base64.getEncoder().encodeToString(hex.getBytes(StandardCharsets.US_ASCII));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] coverPng(String contentId) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Math.floorMod(contentId.hashCode(), 360) / 360f, 0.5f, 0.8f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Makes target/stub-tls/server.jks and trust.jks if absent and returns the server's context. */
	static SSLContext tls() throws IOException, GeneralSecurityException {
		Path server = TLS_DIR.resolve("server.jks");
		Path trust = TLS_DIR.resolve("trust.jks");
		if (!Files.exists(server) || !Files.exists(trust)) {
			Files.createDirectories(TLS_DIR);
			Files.deleteIfExists(server);
			Files.deleteIfExists(trust);
			Path cer = TLS_DIR.resolve("server.cer");
			Files.deleteIfExists(cer);
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
					"-ext", "SAN=ip:127.0.0.1", "-validity", "36500", "-storetype", "JKS", "-keystore", server.toString(),
					"-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
			keytool("-exportcert", "-alias", "stub", "-keystore", server.toString(), "-storepass", STORE_PASSWORD,
					"-file", cer.toString());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cer.toString(), "-storetype", "JKS", "-keystore",
					trust.toString(), "-storepass", STORE_PASSWORD);
		}
		KeyStore ks = KeyStore.getInstance(server.toFile(), STORE_PASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void keytool(String... args) throws IOException {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}

	static byte[] sha256(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}
}
