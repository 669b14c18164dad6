/*
 * Drives the audio download service end to end. Each test starts Backend and the app's services
 * and logs in so the title list fills. It then sends start intents to AudioDownloadService as a
 * screen would, and checks the local broadcasts the service sends, the download state in the
 * content rows and the chapter files on disk. Stored chapters are read back over HTTP from
 * SimpleWebServer and compared with Backend's plain audio. Gate freezes the download thread at a
 * chosen chapter update, so that pause, stop, logout or a network change can arrive while a task
 * is part-way through. Every wait goes through Screens.waitUntil, which also runs the main looper
 * and hands queued intents to the services.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.util.MrCrypto;
import com.norleno.catalistdigital.mobile.core.util.SimpleWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

/** J26 downloads from the stand-in, J27 the local streaming server that plays them. */
@RunWith(AppTestRunner.class)
public class DownloadTest {

	/**
	 * ISBN that send() puts in every intent; the tests read this title back through the row with
	 * content id 1001.
	 */
	private static final String ISBN = "9790000001001";
	private Backend backend;
	private Application app;
	private ContentAction titles;
	/**
	 * Every intent caught by the receiver registered in setUp, in arrival order, kept for the
	 * whole test and never cleared.
	 */
	private final List<Intent> heard = new ArrayList<>();
	/**
	 * Every Gate built in the current test, so tearDown can release one still holding a thread.
	 */
	private final List<Gate> gates = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		Services.start();
		app = RuntimeEnvironment.getApplication();
		titles = new ContentAction(app);
		// Clears earlier titles and audio before the receiver and the log-in, so this test's rows
		// and files come only from its own downloads.
		Screens.clearLocal();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {AudioDownloadService.DOWNLOAD_PROGRESS, AudioDownloadService.DOWNLOAD_MESSAGE,
				AudioDownloadService.DOWNLOAD_CHAPTER_COMPLETE, AudioDownloadService.DOWNLOAD_COMPLETE,
				AudioDownloadService.DOWNLOAD_CANCELLED}) {
			filter.addAction(action);
		}
		// Registered before the log-in so no download broadcast of the test can be missed.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
		Screens.enter(Screens.loginScreen(), "alice@example.com", "password1");
		// The log-in fills the list in the background; row 1001 can only be read once the ten
		// titles are in.
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == 10, 20000));
	}

	@After
	public void tearDown() throws Exception {
		// Releases first: a held task thread sits in release.await for up to 30 s, and the wait
		// for curDownloadTasks to empty would time out behind it.
		gates.forEach(g -> g.release.countDown());
		Screens.waitUntil(() -> AudioDownloadService.curDownloadTasks.isEmpty(), 10000);
		Screens.clearLocal();
		backend.stop();
	}

	/** Starts the service as the details screen does (ContentDetailsFragment). */
	private void send(String action) {
		// Robolectric only records this start; the service sees the intent when Services.pump
		// hands it on during a wait.
		app.startService(new Intent(app, AudioDownloadService.class).setAction(action).putExtra("content.isbn.key", ISBN));
	}

	/**
	 * State of the whole title; each chapter's own state is read through getPlaylist instead.
	 */
	private DownloadState state() {
		return titles.getContent("1001").getDownloadState();
	}

	/**
	 * True once any broadcast with that action has arrived since setUp, whatever came before or
	 * after it.
	 */
	private boolean heard(String action) {
		return heard.stream().anyMatch(i -> i.getAction().equals(action));
	}

	private File file(String chapter) throws Exception {
		// Path of the stored (encrypted) chapter file of title 1001; the file need not exist yet.
		return AcoustikContentUtils.getChapterFile(app, titles.getChapter("1001", "01", chapter));
	}

	private static HttpURLConnection get(String path, String range) throws Exception {
		// Only builds the connection: nothing is sent until the caller reads the status or body,
		// so that can happen on another thread.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SimpleWebServer.PORT + path).openConnection();
		if (range != null) {
			c.setRequestProperty("Range", range);
		}
		return c;
	}

	private static byte[] body(HttpURLConnection c, int status) throws Exception {
		// getInputStream comes first and throws for an error status, so this reads only successful
		// replies; the 404 case reads getResponseCode alone.
		try (InputStream in = c.getInputStream()) {
			assertEquals(status, c.getResponseCode());
			return in.readAllBytes();
		}
	}

	/**
	 * Holds the download task's thread at its n-th chapter update (a ContentObserver without a
	 * handler is called on the updating thread) until released.
	 */
	private final class Gate extends ContentObserver {
		/**
		 * Counted down on the task thread once it reaches the chosen update, so the test knows the
		 * thread is parked.
		 */
		final CountDownLatch held = new CountDownLatch(1);
		/**
		 * Counted down by the test (or by tearDown) to let the parked thread go on.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		private final int at;
		/**
		 * Written only from task threads, since onChange counts nothing else.
		 */
		private int updates;

		Gate(int at) {
			super(null);
			this.at = at;
			gates.add(this);
			// False for descendants, so only notifications for CHAPTER_URI itself reach onChange.
			app.getContentResolver().registerContentObserver(AcoustikContentProvider.CHAPTER_URI, false, this);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Only calls with AudioDownloadTask on the stack count, and && skips the increment for
			// the rest, so chapter updates from any other thread never move updates; Gate(2) parks
			// at the task's second chapter update, and once updates passes at it never holds
			// again.
			if (Arrays.stream(Thread.currentThread().getStackTrace()).anyMatch(e -> e.getClassName().endsWith("AudioDownloadTask"))
					&& ++updates == at) {
				held.countDown();
				try {
					// The 30 s cap keeps a forgotten release from hanging the task for good; after
					// it the task simply goes on.
					release.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that await cleared.
					Thread.currentThread().interrupt();
				}
			}
		}

		void awaitHeld() throws Exception {
			// Fails the test if the task never reaches the chosen update within 20 s.
			assertTrue(Screens.waitUntil(() -> held.getCount() == 0, 20000));
		}
	}

	@Test
	public void downloadedTitleStreamsFromTheLocalServerAsTheServerAudio() throws Exception {
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> heard(AudioDownloadService.DOWNLOAD_COMPLETE), 30000));
		assertEquals(DownloadState.DOWNLOADED, state());
		// Sum of the three encrypted file sizes, checked against the progress broadcasts below.
		long stored = 0;
		for (String chapter : new String[] {"001", "002", "003"}) {
			byte[] plain = Backend.plainAudio("1001", "01", chapter);
			File file = file(chapter);
			stored += file.length();
			// Each stored chunk carries an IV, so the file is always longer than the plain audio.
			assertTrue(file.length() > plain.length);
			// Same 20480-byte chunk size as MrCryptoTest; the plain size comes back from the file
			// size alone.
			assertEquals(plain.length, new MrCrypto(20480).originalSize(file.length()));
			// The chapter row keeps the plain size as a string, not the size on disk.
			assertEquals(String.valueOf(plain.length), titles.getChapter("1001", "01", chapter).getFileSize());
			// A range over a chunk boundary first, then whole chapters on the same kept-alive connection.
			if (chapter.equals("001")) {
				// Ranges are inclusive at both ends: 31 bytes, 20470..20479 from the first chunk
				// and 20480..20500 from the second, hence copyOfRange up to 20501.
				HttpURLConnection c = get("/audio/1001/01_001.wav", "bytes=20470-20500");
				assertArrayEquals(Arrays.copyOfRange(plain, 20470, 20501), body(c, 206));
				// The total after the slash is the plain length, not the file length.
				assertEquals("bytes 20470-20500/" + plain.length, c.getHeaderField("Content-Range"));
			}
			assertArrayEquals(plain, body(get("/audio/1001/01_" + chapter + ".wav", null), 200));
		}
		final long total = stored;
		// Some progress broadcast reports exactly the stored total, so progress counts encrypted
		// bytes written rather than plain ones.
		assertTrue(heard.stream().anyMatch(i -> i.getAction().equals(AudioDownloadService.DOWNLOAD_PROGRESS)
				&& i.getIntExtra("message.download.progress", 0) == total));
		// One chapter-complete broadcast per chapter, in download order, each id being "01" joined
		// to the chapter number, with no repeats.
		assertEquals(Arrays.asList("01001", "01002", "01003"), heard.stream()
				.filter(i -> i.getAction().equals(AudioDownloadService.DOWNLOAD_CHAPTER_COMPLETE))
				.map(i -> i.getStringExtra("content.chapter.id")).collect(Collectors.toList()));
		// The completion names the content id, not the ISBN it was queued by.
		assertTrue(heard.stream().anyMatch(i -> i.getAction().equals(AudioDownloadService.DOWNLOAD_COMPLETE)
				&& "1001".equals(i.getStringExtra("content.id"))));
	}

	@Test
	public void rangeRequestOnAGrowingChapterWaitsForItsBytes() throws Exception {
		// At the second chapter update no byte of chapter 001 has been written yet, as the next
		// assert shows.
		Gate gate = new Gate(2);
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		gate.awaitHeld();
		assertEquals(0, file("001").length());
		// Asks from byte 30000 onward while the file is still empty.
		HttpURLConnection c = get("/audio/1001/01_001.wav", "bytes=30000-");
		// getResponseCode blocks until the server answers, so it runs on its own thread while the
		// test watches it.
		Thread reader = new Thread(() -> {
			try {
				c.getResponseCode();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		reader.start();
		reader.join(1000);
		// Still waiting after 1 s: the server holds the reply instead of answering short or with
		// an error.
		assertTrue(reader.isAlive());
		gate.release.countDown();
		// Once released, the task writes the chapter and the held request should complete well
		// within 20 s.
		reader.join(20000);
		byte[] plain = Backend.plainAudio("1001", "01", "001");
		assertArrayEquals(Arrays.copyOfRange(plain, 30000, plain.length), body(c, 206));
		// Only the start and the plain total are fixed; the end the reply reports is not checked.
		assertTrue(c.getHeaderField("Content-Range").startsWith("bytes 30000-"));
		assertTrue(c.getHeaderField("Content-Range").endsWith("/" + plain.length));
		// Lets the download finish before tearDown clears the files.
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.DOWNLOADED, 30000));
	}

	@Test
	public void pauseStopsTheTaskAndQueueingAgainFinishes() throws Exception {
		// Parks the task at its first chapter update, before any chapter has finished.
		Gate gate = new Gate(1);
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		gate.awaitHeld();
		// The pause arrives while the task thread is held, so the service itself must record the
		// paused state.
		send(AudioDownloadService.PAUSE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.DOWNLOAD_PAUSED, 10000));
		// The released task must notice the pause and stop rather than run on.
		gate.release.countDown();
		assertTrue(Screens.waitUntil(() -> !Services.get(AudioDownloadService.class).downloadsInProgress(), 10000));
		// Once the task has ended, the title is still paused and was not overwritten by a later
		// state.
		assertEquals(DownloadState.DOWNLOAD_PAUSED, state());
		assertTrue(titles.getPlaylist("1001").stream().noneMatch(ch -> ch.getDownloadState() == DownloadState.DOWNLOADED));
		// Queueing again picks the title up and takes it to DOWNLOADED.
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.DOWNLOADED, 30000));
		// Chapter 001 reads back whole, so the resumed download left no hole in its file.
		assertArrayEquals(Backend.plainAudio("1001", "01", "001"), body(get("/audio/1001/01_001.wav", null), 200));
	}

	@Test
	public void cancelDeletesTheMedia() throws Exception {
		// By the third chapter update chapter 001 already holds bytes, so there is media for the
		// stop to delete.
		Gate gate = new Gate(3);
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		gate.awaitHeld();
		assertTrue(file("001").length() > 0);
		// The stop arrives while the task thread is held.
		send(AudioDownloadService.STOP_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.NOT_DOWNLOADED, 10000));
		gate.release.countDown();
		// The released task reports the cancel once it sees the stop.
		assertTrue(Screens.waitUntil(() -> heard(AudioDownloadService.DOWNLOAD_CANCELLED), 10000));
		File dir = AcoustikContentUtils.getAudioRootDirectory(app);
		// The title folder may go or just be emptied; the wait allows the deletion to come after
		// the broadcast.
		assertTrue(Screens.waitUntil(() -> !new File(dir, "1001").exists() || new File(dir, "1001").list().length == 0, 10000));
		// No other title folder is left behind under the audio root.
		assertEquals(0, dir.listFiles(f -> f.isDirectory() && !f.getName().equals("1001")).length);
		assertTrue(Screens.waitUntil(() -> !Services.get(AudioDownloadService.class).downloadsInProgress(), 10000));
		assertEquals(DownloadState.NOT_DOWNLOADED, state());
	}

	@Test
	public void sevenTrackedDownloadsRefuseAnEighth() throws Exception {
		// Eight titles; only the eighth, "9790000001009", is meant to be refused.
		String[] isbns = {"9790000001001", "9790000001002", "9790000001003", "9790000001004", "9790000001005",
				"9790000001007", "9790000001008", "9790000001009"};
		// All eight are recorded at once and reach the service in this order when pumped.
		for (String isbn : isbns) {
			app.startService(new Intent(app, AudioDownloadService.class).setAction(AudioDownloadService.QUEUE_DOWNLOAD)
					.putExtra("content.isbn.key", isbn));
		}
		// The refusal comes back as a message broadcast that carries the refused ISBN.
		assertTrue(Screens.waitUntil(() -> heard.stream().anyMatch(i -> isbns[7].equals(i.getStringExtra("content.isbn.key"))
				&& "Maximum downloads reached. Please cancel one before adding another.".equals(i.getStringExtra("message.download"))), 10000));
		// Waits until every accepted download has left the tracked list.
		assertTrue(Screens.waitUntil(() -> titles.getCurrentAcoustikDownloads().isEmpty(), 30000));
		assertEquals(DownloadState.NOT_DOWNLOADED, titles.getContent("1009").getDownloadState());
		// The seventh title (1008) still finishes, so seven downloads are accepted and only the
		// eighth is turned away.
		assertEquals(DownloadState.DOWNLOADED, titles.getContent("1008").getDownloadState());
	}

	@Test
	public void appStartRestartsATitleLeftDownloading() throws Exception {
		// As a download the app was closed in the middle of leaves it.
		titles.updateContentAttribute("1001", "download_state", DownloadState.DOWNLOADING);
		// Running the application's onCreate again restarts the title it finds in DOWNLOADING and
		// takes it to DOWNLOADED.
		app.onCreate();
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.DOWNLOADED, 30000));
	}

	@Test
	public void connectivityBackStartsTheDownloadAndLostStopsIt() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connected state can be restored later.
		NetworkInfo wifi = network.getActiveNetworkInfo();
		// No active network at all: the queue request only answers with the network message.
		shadowOf(network).setActiveNetworkInfo(null);
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> heard.stream().anyMatch(i -> ("Unable to download The Lighthouse Keeper. "
				+ "Please check network connection.").equals(i.getStringExtra("message.download"))), 10000));
		// The details screen marks the title DOWNLOADING once it has asked for the download.
		titles.updateContentAttribute("1001", "download_state", DownloadState.DOWNLOADING);
		// Built after the offline attempt, so it counts only updates from the task that the
		// returning network starts.
		Gate gate = new Gate(1);
		shadowOf(network).setActiveNetworkInfo(wifi);
		// Sent on the app context, not through LocalBroadcastManager; awaitHeld then proves that a
		// task has started.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		gate.awaitHeld();
		// Here the network is lost as a present but DISCONNECTED wifi info rather than a missing
		// one.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The state changes while the task thread is still held.
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.NOT_DOWNLOADED, 10000));
		gate.release.countDown();
		// Released, the task ends with a cancel broadcast.
		assertTrue(Screens.waitUntil(() -> heard(AudioDownloadService.DOWNLOAD_CANCELLED), 10000));
	}

	@Test
	public void logOutStopsTheRunningDownload() throws Exception {
		Gate gate = new Gate(1);
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		gate.awaitHeld();
		// A fully set-up SettingsActivity, the one whose logout the app runs.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Logs out while the task thread is held.
		SettingsActivity.runLogoutTask(settings);
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.NOT_DOWNLOADED, 10000));
		gate.release.countDown();
		// The cached profile is gone only once the logout has run to its end.
		assertTrue(Screens.waitUntil(() -> !LoginActivity.hasCachedProfile(app), 20000));
		assertTrue(heard(AudioDownloadService.DOWNLOAD_CANCELLED));
		// No task is left running after the logout.
		assertFalse(Services.get(AudioDownloadService.class).downloadsInProgress());
	}

	/** An empty playlist reply fails the download instead of leaving it running. */
	@Test
	public void emptyPlaylistReplyFailsTheDownload() throws Exception {
		// The playlist request for title 1001 gets status 200 with an empty body.
		Backend.rawReplies.put("/playlist/1001", Map.entry(200, ""));
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		// The entry leaving rawReplies is read as the reply having been served; a task left
		// running would keep curDownloadTasks non-empty.
		assertTrue(Screens.waitUntil(() -> !Backend.rawReplies.containsKey("/playlist/1001")
				&& AudioDownloadService.curDownloadTasks.isEmpty(), 20000));
		assertEquals(DownloadState.NOT_DOWNLOADED, state());
	}

	@Test
	public void chapterRefusedForItsSignatureFailsTheDownload() throws Exception {
		// With Backend.skeysExpireAtOnce set, the chapter requests are refused.
		Backend.skeysExpireAtOnce = true;
		// The observer adds on the notifying thread while the test thread reads the list.
		List<DownloadState> states = new CopyOnWriteArrayList<>();
		// Records the title's state at every title change, so a passing DOWNLOAD_ERROR is seen
		// even though the title ends up NOT_DOWNLOADED.
		app.getContentResolver().registerContentObserver(AcoustikContentProvider.CONTENT_URI, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				AcoustikMobileContent c = titles.getContent("1001");
				// A row that is gone counts as NOT_DOWNLOADED.
				states.add(c == null ? DownloadState.NOT_DOWNLOADED : c.getDownloadState());
			}
		});
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> states.contains(DownloadState.DOWNLOAD_ERROR) && state() == DownloadState.NOT_DOWNLOADED
				&& !Services.get(AudioDownloadService.class).downloadsInProgress(), 20000));
		// No chapter is left marked as anything but NOT_DOWNLOADED.
		assertTrue(titles.getPlaylist("1001").stream().allMatch(ch -> ch.getDownloadState() == DownloadState.NOT_DOWNLOADED));
		// No partial chapter file is kept.
		assertFalse(file("001").exists());
		assertFalse(heard(AudioDownloadService.DOWNLOAD_COMPLETE));
	}

	@Test
	public void queueingATitleAlreadyDownloadingStartsNoSecondTask() throws Exception {
		// Holds the first task at its first chapter update.
		Gate gate = new Gate(1);
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		gate.awaitHeld();
		// The second queue request for the same title arrives while the first task is held.
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		// Only the held task downloads the title, so it cannot finish before that task goes on.
		assertFalse(Screens.waitUntil(() -> heard(AudioDownloadService.DOWNLOAD_COMPLETE), 5000));
		// Only now can the title complete.
		gate.release.countDown();
		assertTrue(Screens.waitUntil(() -> heard(AudioDownloadService.DOWNLOAD_COMPLETE)
				&& !Services.get(AudioDownloadService.class).downloadsInProgress(), 30000));
		// Three chapters give three chapter-complete broadcasts; a second task on the same title
		// would add more.
		assertEquals(3, heard.stream().filter(i -> i.getAction().equals(AudioDownloadService.DOWNLOAD_CHAPTER_COMPLETE)).count());
	}

	@Test
	public void stopForAnIsbnWithoutARowLeavesTheLastTitleAlone() throws Exception {
		// Downloads the title fully first, so there is something a wrong stop could delete.
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.DOWNLOADED
				&& !Services.get(AudioDownloadService.class).downloadsInProgress(), 30000));
		// Offline from here on, which makes the queue request after the stop fail with a message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// This ISBN has no row among the loaded titles.
		app.startService(new Intent(app, AudioDownloadService.class).setAction(AudioDownloadService.STOP_DOWNLOAD)
				.putExtra("content.isbn.key", "9790000009999"));
		// Handled after the stop: offline, a queue request only answers with a message.
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		// The failure message shows that the stop, handled just before it, has already run.
		assertTrue(Screens.waitUntil(() -> heard.stream().anyMatch(i -> ("Unable to download The Lighthouse Keeper. "
				+ "Please check network connection.").equals(i.getStringExtra("message.download"))), 10000));
		// The stop for an unknown ISBN left title 1001 untouched.
		assertEquals(DownloadState.DOWNLOADED, state());
		assertTrue(file("001").exists());
	}

	@Test
	public void audioFolderThatCannotBeMadeFailsTheDownload() throws Exception {
		File root = AcoustikContentUtils.getAudioRootDirectory(app);
		// The parent must exist for createNewFile to succeed.
		root.getParentFile().mkdirs();
		// A plain file now sits where the audio folder belongs, so that folder cannot be created.
		assertTrue(root.createNewFile());
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		// The download is announced and started before the folder fails.
		assertTrue(Screens.waitUntil(() -> heard.stream().anyMatch(i -> "Downloading The Lighthouse Keeper."
				.equals(i.getStringExtra("message.download"))), 10000));
		// The failure returns the title to NOT_DOWNLOADED and ends the task.
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.NOT_DOWNLOADED
				&& !Services.get(AudioDownloadService.class).downloadsInProgress(), 10000));
	}

	@Test
	public void rangeRepliesEndAtTheLastByteAndMissAMissingChapter() throws Exception {
		send(AudioDownloadService.QUEUE_DOWNLOAD);
		assertTrue(Screens.waitUntil(() -> state() == DownloadState.DOWNLOADED, 30000));
		byte[] plain = Backend.plainAudio("1001", "01", "001");
		int n = plain.length;
		// An open range ends at the last byte, n - 1.
		HttpURLConnection c = get("/audio/1001/01_001.wav", "bytes=100-");
		assertArrayEquals(Arrays.copyOfRange(plain, 100, n), body(c, 206));
		assertEquals("bytes 100-" + (n - 1) + "/" + n, c.getHeaderField("Content-Range"));
		// A suffix range returns the last 100 bytes: with n = 1000 the header is "bytes
		// 900-999/1000".
		c = get("/audio/1001/01_001.wav", "bytes=-100");
		assertArrayEquals(Arrays.copyOfRange(plain, n - 100, n), body(c, 206));
		assertEquals("bytes " + (n - 100) + "-" + (n - 1) + "/" + n, c.getHeaderField("Content-Range"));
		// Removes chapter 001 from disk while its row remains.
		assertTrue(file("001").delete());
		// Reads getResponseCode only, since body() would throw on 404; a range on a missing
		// chapter gets 404, not a partial reply.
		assertEquals(404, get("/audio/1001/01_001.wav", "bytes=0-99").getResponseCode());
	}
}
