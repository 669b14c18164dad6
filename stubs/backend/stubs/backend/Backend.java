/*
 * Stand-in for the app's backend, written from the app's callers (tasks/*, LoginActivity,
 * ContentAuthenticationManager, AudioDownloadTask) and the API they imply, not from any server
 * code. Two servers on 127.0.0.1:
 *  - JSON API over HTTP, port 18080: /login (also re-auth), /createaccount, /editprofile,
 *    /forgotpassword, /mylist, /demolist, /checkin, /removeexpired, /changestate, GET /cover/...
 *  - audio server over HTTPS, port 18443: POST /skey, GET /playlist/<contentId>,
 *    GET /audio/<contentId>/<part>_<chapter>.wav (signed, encrypted chapter).
 * Accounts and title lists are held in memory, seeded from stubs/backend/titles.json (override
 * with -Dbackend.data=<file>); sessions expire after SESSION_LIFETIME_MS.
 * Run alone: main (blocks). Tests: Backend b = Backend.start(); ... b.stop();
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

	public static final String API_SERVER = "http://127.0.0.1:18080";
	public static final String AUDIO_SERVER = "https://127.0.0.1:18443";
	public static final long SESSION_LIFETIME_MS = 30 * 60 * 1000L;
	public static final String EXPIRED = "web error: TokenKey has expired";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter STAMP =
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
	private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)\\s*(day|hour|minute)s?");
	private static final Pattern CHAPTER_PATH = Pattern.compile("/audio/([^/]+)/([^/_]*)_([^/.]+)\\.wav");

	private static JsonObject titles;
	private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
	private static Account demo;
	private static JsonArray newAccountTitles;
	private static final String STOP_HOOK = "stubs.backend.running";
	/** Test switch: the audio server keeps no skey it issues, as if each expired at once, so chapter signatures are refused. */
	public static volatile boolean skeysExpireAtOnce;
	/** Test switch: both servers answer the next call to a path put here with this status and body (an error page, an empty body) instead of their own reply. */
	public static final Map<String, Map.Entry<Integer, String>> rawReplies = new ConcurrentHashMap<>();

	private final HttpServer api;
	private final HttpsServer audio;
	private final ExecutorService pool;
	private final Runnable hook = this::stop;

	static final class Account {
		String username, password, firstName, lastName, systemId;
		final List<JsonObject> titles = new CopyOnWriteArrayList<>();
	}

	static final class Session {
		final String id = UUID.randomUUID().toString().replace("-", "");
		final Account account;
		volatile long expiresAt = System.currentTimeMillis() + SESSION_LIFETIME_MS;
		/** Every skey issued to this session, each with its current_date: {skey, date}. */
		final List<String[]> skeys = new CopyOnWriteArrayList<>();

		Session(Account account) {
			this.account = account;
		}
	}

	private Backend() throws Exception {
		javax.net.ssl.SSLContext tls = Media.tls();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		});
		api = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 50);
		api.createContext("/", this::api);
		api.setExecutor(pool);
		audio = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18443), 50);
		audio.setHttpsConfigurator(new HttpsConfigurator(tls));
		audio.createContext("/", this::audio);
		audio.setExecutor(pool);
	}

	/** Makes the TLS stores if absent, reloads accounts and titles from the data file, starts both servers. */
	public static synchronized Backend start() throws Exception {
		// A running instance is stopped first, also one loaded by another class loader (each
		// Robolectric sandbox loads this class anew): its stop hook is kept in the system properties.
		Object previous = System.getProperties().get(STOP_HOOK);
		if (previous instanceof Runnable) {
			((Runnable) previous).run();
		}
		load();
		skeysExpireAtOnce = false;
		rawReplies.clear();
		Backend b = new Backend();
		b.api.start();
		b.audio.start();
		System.getProperties().put(STOP_HOOK, b.hook);
		return b;
	}

	public void stop() {
		synchronized (Backend.class) {
			api.stop(0);
			audio.stop(0);
			pool.shutdownNow();
			System.getProperties().remove(STOP_HOOK, hook);
		}
	}

	public static void main(String[] args) throws Exception {
		Backend b = start();
		Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
		System.out.println("Backend stand-in: API " + API_SERVER + ", audio " + AUDIO_SERVER
				+ ", trust store " + Media.TLS_DIR.resolve("trust.jks").toAbsolutePath());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- helpers for tests

	/** Ends the given session now: the next list request answers "TokenKey has expired". */
	public static void expireSession(String sessionId) {
		Session s = SESSIONS.get(sessionId);
		if (s != null) {
			s.expiresAt = 0;
		}
	}

	public static void expireAllSessions() {
		SESSIONS.values().forEach(s -> s.expiresAt = 0);
	}

	/** Adds a title to an account's list: a loan runs 7 more days, anything else was bought yesterday. */
	public static void addTitle(String username, String contentId, String type) {
		JsonObject e = new JsonObject();
		e.addProperty("contentId", contentId);
		e.addProperty("type", type);
		e.addProperty("upstream_source_name", "Test Shelf");
		e.addProperty(type.equals("LND") ? "expiration_date" : "transaction_date", type.equals("LND") ? "+7 days" : "-1 days");
		find(username).titles.add(e);
	}

	public static void removeTitle(String username, String contentId) {
		Account a = find(username);
		a.titles.remove(entry(a, contentId));
	}

	/** Renames a title and marks it changed (updateflag "true") in every list that holds it. */
	public static void renameTitle(String contentId, String title) {
		title(contentId).addProperty("title", title);
		ACCOUNTS.values().stream().map(a -> entry(a, contentId)).filter(e -> e != null)
				.forEach(e -> e.addProperty("updateflag", "true"));
	}

	/** The plain (unencrypted) WAV bytes of a chapter, as the app should hold them after decrypting. */
	public static byte[] plainAudio(String contentId, String partNumber, String chapterNumber) {
		for (JsonElement c : title(contentId).getAsJsonArray("chapters")) {
			JsonArray a = c.getAsJsonArray();
			if (a.get(0).getAsString().equals(partNumber) && a.get(1).getAsString().equals(chapterNumber)) {
				return Media.audio(contentId, partNumber, chapterNumber, a.get(2).getAsInt()).clone();
			}
		}
		throw new IllegalArgumentException("no chapter " + contentId + "/" + partNumber + "/" + chapterNumber);
	}

	// ---------------------------------------------------------------- data

	private static synchronized void load() throws IOException {
		JsonObject data;
		try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("backend.data",
				"stubs/backend/titles.json")), StandardCharsets.UTF_8)) {
			data = GSON.fromJson(r, JsonObject.class);
		}
		titles = data.getAsJsonObject("titles");
		newAccountTitles = data.getAsJsonArray("new_account_titles");
		ACCOUNTS.clear();
		SESSIONS.clear();
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = account(str(o, "username"), str(o, "password"), str(o, "first_name"), str(o, "last_name"),
					o.getAsJsonArray("titles"));
			ACCOUNTS.put(lower(a.username), a);
		}
		demo = account("demo", null, "Demo", "", data.getAsJsonArray("demo_titles"));
	}

	private static Account account(String username, String password, String first, String last, JsonArray list) {
		Account a = new Account();
		a.username = username;
		a.password = password;
		a.firstName = first;
		a.lastName = last;
		list.forEach(t -> a.titles.add(t.getAsJsonObject().deepCopy()));
		return a;
	}

	private static JsonObject title(String contentId) {
		if (titles == null) {
			try {
				load();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		JsonObject t = titles.getAsJsonObject(contentId);
		if (t == null) {
			throw new IllegalArgumentException("no title " + contentId);
		}
		return t;
	}

	/** A list entry as the app reads it (AcoustikMobileContent), dates made relative to now. */
	private static JsonObject item(JsonObject entry) {
		String id = str(entry, "contentId");
		JsonObject t = title(id).deepCopy();
		JsonArray spec = t.remove("chapters").getAsJsonArray();
		t.addProperty("contentId", id);
		t.addProperty("type", str(entry, "type"));
		t.addProperty("upstream_source_name", str(entry, "upstream_source_name"));
		for (String k : new String[] {"transaction_date", "expiration_date"}) {
			if (entry.has(k)) {
				t.addProperty(k, STAMP.format(when(str(entry, k))));
			}
		}
		t.addProperty("coverUrl", API_SERVER + "/cover/" + id + "/large.png");
		t.addProperty("updateflag", entry.has("updateflag") ? str(entry, "updateflag") : "false");
		JsonArray chapters = new JsonArray();
		long plain = 0, encrypted = 0, seconds = 0;
		for (JsonElement c : spec) {
			JsonArray a = c.getAsJsonArray();
			String part = a.get(0).getAsString(), chapter = a.get(1).getAsString();
			int length = a.get(2).getAsInt();
			int size = Media.audio(id, part, chapter, length).length;
			JsonObject ch = new JsonObject();
			ch.addProperty("partNumber", part);
			ch.addProperty("chapterNumber", chapter);
			ch.addProperty("duration", String.valueOf(length * 1000));
			ch.addProperty("mediaUrl", AUDIO_SERVER + "/audio/" + id + "/" + part + "_" + chapter + ".wav");
			ch.addProperty("fileSize", String.valueOf(size));
			ch.addProperty("key", Media.key(id, part, chapter));
			chapters.add(ch);
			plain += size;
			seconds += length;
			encrypted += Media.encryptedLength(size);
		}
		t.add("mobileChapters", chapters);
		t.addProperty("runtime", String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		t.addProperty("downloadSize", String.format(Locale.ROOT, "%.2f", encrypted / 1048576.0));
		t.addProperty("actualSize", plain);
		return t;
	}

	private static Instant when(String offset) {
		Matcher m = OFFSET.matcher(offset.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("bad date offset " + offset);
		}
		ChronoUnit unit = m.group(2).equals("day") ? ChronoUnit.DAYS
				: m.group(2).equals("hour") ? ChronoUnit.HOURS : ChronoUnit.MINUTES;
		return Instant.now().plus(Long.parseLong(m.group(1).replace("+", "")), unit).truncatedTo(ChronoUnit.SECONDS);
	}

	private static boolean expiredLoan(JsonObject entry) {
		return "LND".equals(str(entry, "type")) && entry.has("expiration_date")
				&& when(str(entry, "expiration_date")).isBefore(Instant.now());
	}

	private static JsonObject entry(Account a, String contentId) {
		for (JsonObject e : a.titles) {
			if (e.get("contentId").getAsString().equals(contentId)) {
				return e;
			}
		}
		return null;
	}

	private static Session session(String id) {
		Session s = id == null ? null : SESSIONS.get(id);
		return s != null && s.expiresAt > System.currentTimeMillis() ? s : null;
	}

	private static Session newSession(Account a) {
		Session s = new Session(a);
		SESSIONS.put(s.id, s);
		return s;
	}

	// ---------------------------------------------------------------- JSON API

	private void api(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/cover/") && ex.getRequestMethod().equals("GET")) {
				String[] parts = path.split("/");
				send(ex, 200, "image/png", Media.coverPng(parts.length > 2 ? parts[2] : ""));
				return;
			}
			JsonObject req;
			try {
				req = GSON.fromJson(body(ex), JsonObject.class);
			} catch (JsonParseException e) {
				json(ex, 400, fail("Bad request"));
				return;
			}
			if (req == null) {
				req = new JsonObject();
			}
			if (rawReply(ex, path)) {
				return;
			}
			try {
				JsonObject reply = dispatch(path, req);
				json(ex, reply == null ? 404 : 200, reply == null ? fail("Not found") : reply);
			} catch (RuntimeException e) {
				json(ex, 500, fail("Server error: " + e));
			}
		}
	}

	private static synchronized JsonObject dispatch(String path, JsonObject req) {
		switch (path) {
		case "/login": return login(req);
		case "/createaccount": return createAccount(req);
		case "/editprofile": return editProfile(req);
		case "/forgotpassword":
			return find(str(req, "username")) != null ? ok("Password reset instructions sent")
					: fail("Email address not found");
		case "/mylist": return myList(req, session(str(req, "session_id")));
		case "/demolist": return demoList(req);
		case "/checkin": case "/removeexpired": case "/changestate": return remove(path, req);
		default: return null;
		}
	}

	private static JsonObject login(JsonObject req) {
		Account a = find(str(req, "username"));
		if (a == null || !a.password.equals(str(req, "password"))) {
			return fail("Invalid username or password");
		}
		if (str(req, "system_id") != null) {
			a.systemId = str(req, "system_id");
		}
		return profile(a, newSession(a), "Login successful");
	}

	private static JsonObject createAccount(JsonObject req) {
		String username = str(req, "username"), password = str(req, "password");
		if (username == null || username.trim().isEmpty() || password == null || password.length() < 6) {
			return fail("A username and a password of at least 6 characters are required");
		}
		if (find(username) != null) {
			return fail("An account with that email address already exists");
		}
		Account a = account(username.trim(), password, str(req, "first_name"), str(req, "last_name"), newAccountTitles);
		a.systemId = str(req, "system_id");
		ACCOUNTS.put(lower(a.username), a);
		return profile(a, newSession(a), "Account created");
	}

	private static JsonObject editProfile(JsonObject req) {
		Session s = session(str(req, "upstream_auth"));
		Account a = s != null ? s.account : find(str(req, "username"));
		if (a == null || a == demo || (s == null && !a.password.equals(str(req, "password")))) {
			return fail("Invalid username or password");
		}
		String newUsername = str(req, "new_username"), newPassword = str(req, "new_password");
		if (newUsername != null && !lower(newUsername).equals(lower(a.username)) && find(newUsername) != null) {
			return fail("An account with that email address already exists");
		}
		if (newPassword != null && newPassword.length() < 6) {
			return fail("The password must be at least 6 characters");
		}
		if (newUsername != null && !newUsername.trim().isEmpty()) {
			ACCOUNTS.remove(lower(a.username));
			a.username = newUsername.trim();
			ACCOUNTS.put(lower(a.username), a);
		}
		if (newPassword != null) {
			a.password = newPassword;
		}
		if (str(req, "first_name") != null) {
			a.firstName = str(req, "first_name");
		}
		if (str(req, "last_name") != null) {
			a.lastName = str(req, "last_name");
		}
		JsonObject reply = ok("Profile updated");
		reply.addProperty("username", a.username);
		reply.addProperty("first_name", a.firstName);
		reply.addProperty("last_name", a.lastName);
		return reply;
	}

	/**
	 * The whole list unless the caller's data_signature is the current one (then no content_list).
	 * An unknown or expired session answers status false with the expiry message; it echoes the
	 * caller's data_signature because ContentRetrievalTask compares it whenever content_list is
	 * absent, and sys_time "None", which the task does not store.
	 */
	private static JsonObject myList(JsonObject req, Session s) {
		if (s == null) {
			JsonObject reply = fail(EXPIRED);
			reply.addProperty("data_signature", str(req, "data_signature") != null ? str(req, "data_signature") : "None");
			reply.addProperty("sys_time", "None");
			return reply;
		}
		List<JsonObject> entries = new ArrayList<>();
		boolean loans = !req.has("acceptsLoaned") || req.get("acceptsLoaned").getAsBoolean();
		for (JsonObject e : s.account.titles) {
			if (loans || !"LND".equals(str(e, "type"))) {
				entries.add(e);
			}
		}
		String signature = Media.hex(Media.sha256(s.account.username + GSON.toJson(entries))).substring(0, 32);
		JsonObject reply = ok("OK");
		reply.addProperty("available", entries.isEmpty() ? "false" : "true");
		reply.addProperty("data_signature", signature);
		reply.addProperty("sys_time", STAMP.format(Instant.now()));
		reply.addProperty("session_id", s.id);
		if (!signature.equals(str(req, "data_signature"))) {
			JsonArray list = new JsonArray();
			entries.forEach(e -> list.add(item(e)));
			reply.add("content_list", list);
		}
		return reply;
	}

	/** The demo list for anyone; a caller without a live demo session gets a new one in session_id. */
	private static JsonObject demoList(JsonObject req) {
		Session s = session(str(req, "session_id"));
		if (s == null || s.account != demo) {
			s = newSession(demo);
		}
		return myList(req, s);
	}

	/** /checkin returns a loan; /removeexpired drops an expired loan; /changestate "D" drops any title. */
	private static JsonObject remove(String path, JsonObject req) {
		Session s = session(str(req, "session_id"));
		if (s == null) {
			return fail(EXPIRED);
		}
		JsonObject e = entry(s.account, str(req, "content_id"));
		if (e == null) {
			return fail("Title not found in your list");
		}
		if (path.equals("/checkin") && !"LND".equals(str(e, "type"))) {
			return fail("Only borrowed titles can be returned");
		}
		if (path.equals("/removeexpired") && !expiredLoan(e)) {
			return fail("The loan has not expired");
		}
		if (path.equals("/changestate") && !"D".equals(str(req, "upstream_state"))) {
			return fail("Unsupported state");
		}
		s.account.titles.remove(e);
		return ok(path.equals("/checkin") ? "Title returned" : "Title removed");
	}

	private static JsonObject profile(Account a, Session s, String message) {
		JsonObject p = ok(message);
		p.addProperty("username", a.username);
		p.addProperty("email", a.username);
		p.addProperty("first_name", a.firstName);
		p.addProperty("last_name", a.lastName);
		p.addProperty("session_id", s.id);
		p.addProperty("upstream_auth", s.id);
		p.addProperty("upstream_id", "2");
		p.addProperty("system_id", a.systemId != null ? a.systemId : "stub");
		return p;
	}

	// ---------------------------------------------------------------- audio server

	private void audio(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (rawReply(ex, path)) {
				return;
			}
			if (path.equals("/skey") && ex.getRequestMethod().equals("POST")) {
				Session s = session(query(body(ex)).get("sid"));
				if (s == null) {
					send(ex, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.US_ASCII));
					return;
				}
				String date = STAMP.format(Instant.now()), skey = UUID.randomUUID().toString().replace("-", "");
				if (!skeysExpireAtOnce) {
					s.skeys.add(new String[] {skey, date});
				}
				JsonObject reply = new JsonObject();
				reply.addProperty("current_date", date);
				reply.addProperty("skey", skey);
				send(ex, 200, "application/json", (GSON.toJson(reply) + "\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Session s = session(q.get("sid"));
			if (path.startsWith("/playlist/")) {
				JsonObject entry = s == null ? null : entry(s.account, path.substring("/playlist/".length()));
				if (s == null || entry == null || expiredLoan(entry)) {
					send(ex, entry == null && s != null ? 404 : 403, "text/plain", "Not available".getBytes(StandardCharsets.US_ASCII));
					return;
				}
				JsonObject reply = new JsonObject();
				int i = 0;
				for (JsonElement c : item(entry).getAsJsonArray("mobileChapters")) {
					JsonObject ch = c.getAsJsonObject(), p = new JsonObject();
					p.addProperty("path", str(ch, "mediaUrl"));
					p.addProperty("partNumber", str(ch, "partNumber"));
					p.addProperty("chapterNumber", str(ch, "chapterNumber"));
					p.addProperty("key", str(ch, "key"));
					reply.add(String.valueOf(i++), p);
				}
				send(ex, 200, "application/json", (GSON.toJson(reply) + "\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Matcher m = CHAPTER_PATH.matcher(path);
			if (!m.matches() || q.get("sid") == null || SESSIONS.get(q.get("sid")) == null) {
				send(ex, m.matches() ? 403 : 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			// The app signs the chapter URL without the audio_server prefix, then current_date.
			Session owner = SESSIONS.get(q.get("sid"));
			String date = q.get("date"), signature = q.get("signature");
			boolean signed = false;
			for (String[] k : owner.skeys) {
				signed |= k[1].equals(date) && signature != null && Media.sign(path + date, k[0]).equals(signature);
			}
			JsonObject entry = entry(owner.account, m.group(1));
			if (!signed || entry == null || expiredLoan(entry)) {
				send(ex, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			byte[] plain;
			try {
				plain = plainAudio(m.group(1), m.group(2), m.group(3));
			} catch (IllegalArgumentException e) {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, Media.encryptedLength(plain.length));
			try (OutputStream out = ex.getResponseBody()) {
				Media.writeEncrypted(plain, Media.key(m.group(1), m.group(2), m.group(3)), out);
			}
		}
	}

	// ---------------------------------------------------------------- plumbing

	/** Request body text: UTF-8, or ISO-8859-1 (StringEntity's default) when it is not valid UTF-8. */
	private static String body(HttpExchange ex) throws IOException {
		byte[] bytes = ex.getRequestBody().readAllBytes();
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	/**
	 * Form or query pairs. The app appends the Base64 signature unencoded, so its '+' stays '+';
	 * the other values are form-decoded.
	 */
	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.trim().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String name = pair.substring(0, eq), value = pair.substring(eq + 1);
					map.put(name, URLDecoder.decode(name.equals("signature") ? value.replace("+", "%2B") : value,
							StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** Sends the reply a test put in rawReplies for the path, if any; true when it did. */
	private static boolean rawReply(HttpExchange ex, String path) throws IOException {
		Map.Entry<Integer, String> raw = rawReplies.remove(path);
		if (raw != null) {
			send(ex, raw.getKey(), "text/html", raw.getValue().getBytes(StandardCharsets.UTF_8));
		}
		return raw != null;
	}

	private static void json(HttpExchange ex, int status, JsonObject reply) throws IOException {
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", true);
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", false);
		o.addProperty("message", message);
		return o;
	}

	private static Account find(String username) {
		return username == null ? null : ACCOUNTS.get(lower(username.trim()));
	}

	private static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
