/*
 * Exercises the title details screen end to end against a local Backend server. Each test starts
 * the Backend and the app's Services, clears local data, signs in through the login screen and
 * waits until ten titles are stored before opening any screen. Helpers open the details activity
 * by ISBN, press views and drain the main looper, read the two button labels, and poll
 * AudioDownloadService's static task map. tearDown waits for that map to empty so no download runs
 * into the next test. Assertions check the screen, the stored rows through ContentAction, the
 * audio files on disk and the server's list.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.tasks.AudioDownloadTask;
import com.norleno.acoustik.tasks.ChangeContentStateTask;
import com.norleno.acoustik.tasks.CheckinContentTask;
import com.norleno.acoustik.tasks.RemoveContentTask;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.backend.Backend;

/** J18-J25: the title details screen (details, chapters, bookmarks tabs) and the delete screens. */
@RunWith(AppTestRunner.class)
public class DetailsTest {

	/**
	 * A new server is started for every test and stopped in tearDown.
	 */
	private Backend backend;
	/**
	 * Reads and writes the app's local title store; it is built after login so it sees the synced
	 * rows.
	 */
	private ContentAction titles;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		Services.start();
		Screens.clearLocal();
		Screens.enter(Screens.loginScreen(), "alice@example.com", "password1");
		// Takes the activity the login started off the queue, so later awaitNextStarted calls see
		// only the starts the test itself triggers.
		Screens.awaitNextStarted(10000);
		titles = new ContentAction(getApplication());
		// All ten rows must be present before a test reads the store; otherwise a test could look
		// up a title that has not synced yet.
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == 10, 20000));
	}

	@After
	public void tearDown() throws Exception {
		// This waits without asserting, so a download still running cannot write into the store
		// after it is cleared for the next test.
		Screens.waitUntil(() -> AudioDownloadService.curDownloadTasks.isEmpty(), 10000);
		Screens.clearLocal();
		backend.stop();
	}

	/** Opens the details screen as a row of the title list does (library ISBN 979000000<id>). */
	private Activity details(String id) throws Exception {
		// The extra holds the full ISBN; for example, id 1001 becomes 9790000001001.
		Activity screen = Screens.open(new Intent(getApplication(), TabbedContentDetailsActivity.class)
				.putExtra("content.isbn.key", "979000000" + id));
		Screens.waitUntil(() -> true, 1000);
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void press(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs everything the click posted to the main looper, so the screen already shows
		// the click's effect when press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String buttons(Activity screen) {
		View second = screen.findViewById(R.id.content_details_btn_listen_later);
		// The second label counts only while its button is shown. A visible Archive next to Play
		// gives "Play/Archive"; a hidden second button gives just "Download".
		return text(screen, R.id.content_details_btn_listen_now) + (second.isShown() ? "/" + text(screen, second.getId()) : "");
	}

	private DownloadState stored(String id) {
		return titles.getContent(id).getDownloadState();
	}

	private boolean downloaded(String id) {
		// Both checks are needed: the stored state alone could read DOWNLOADED while a task is
		// still in the static map.
		return stored(id) == DownloadState.DOWNLOADED && AudioDownloadService.curDownloadTasks.isEmpty();
	}

	/** Presses Download, then Listen Later, and waits until the download task is past its start. */
	private void startDownload(Activity screen, String id) throws Exception {
		press(screen, R.id.content_details_btn_listen_now);
		press(screen, R.id.content_details_btn_listen_later);
		// The loop ends once the task exists and has a current download id, or after ten seconds.
		// A timeout does not fail here; the caller's next assertion catches it.
		long end = System.currentTimeMillis() + 10000;
		AudioDownloadTask task;
		do {
			// Each pass pumps the started services before looking the task up under the title id.
			Services.pump();
			task = AudioDownloadService.curDownloadTasks.get(id);
		} while ((task == null || task.getCurrentDownloadId() == null) && System.currentTimeMillis() < end);
	}

	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idles so the work posted by the dialog's click handler is done before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True once the stand-in's list for the app's session lacks the title. */
	private static boolean goneAtServer(String id) {
		try {
			// Sends the session id to /mylist and searches the raw reply for the id in quotes. The
			// quotes keep "1004" from matching inside a longer value.
			HttpURLConnection c = (HttpURLConnection) new URL(Backend.API_SERVER + "/mylist").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("{\"session_id\":\"" + LoginActivity.getCachedProfile(getApplication()).getSessionId() + "\"}").getBytes());
			return !new String(c.getInputStream().readAllBytes()).contains("\"" + id + "\"");
		} catch (java.io.IOException e) {
			// A failed request counts as not gone, so a waitUntil poll just tries again.
			return false;
		}
	}

	/** J18: the Details tab from the stand-in's data; an expired loan gets that tab alone. */
	@Test
	public void detailsTabShowsTheTitleAndAnExpiredLoanOnlyThatTab() throws Exception {
		Activity screen = details("1001");
		String shown = Screens.describe(screen);
		for (String line : new String[] { "The Lighthouse Keeper", "A Coastal Year", "by: Mara Ellison", "Narrated by: Jon Pike",
				"Genre: Fiction", "Runtime: 0:00:12", "0.18MB", "A keeper logs one year of storms, ships & letters on a small island." }) {
			// Each expected line must appear as its own indented line of the describe output, so
			// text that is cut short or merged with other text fails.
			assertTrue(line, shown.contains("  " + line + "\n"));
		}
		assertTrue(text(screen, R.id.content_details_ownership_type).startsWith("Purchased from Audiobook Store on "));
		assertEquals("Download", buttons(screen));
		android.widget.ImageView cover = (android.widget.ImageView) screen.findViewById(R.id.cd_content_image);
		// Picasso hands the loaded cover over after a delay on its own looper: Robolectric's clock must move.
		assertTrue(Screens.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		}, 5000));
		// The title on loan gets three pages; 1006 below is expired and gets one.
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
		Activity expired = details("1006");
		assertEquals(1, ((ViewPager) expired.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Expired", text(expired, R.id.content_details_download_state));
		assertEquals("Remove Expired", text(expired, R.id.download_expiry));
		// An expired loan offers no Download button, only Remove Expired.
		assertFalse(expired.findViewById(R.id.content_details_btn_listen_now).isShown());
	}

	/** J19: Download, then Listen Later: progress on the screen, chapters stored, Play/Archive. */
	@Test
	public void listenLaterDownloadsWithProgress() throws Exception {
		Activity screen = details("1002");
		// The first press turns Download into the Listen Now/Listen Later pair; the second press
		// picks Listen Later.
		press(screen, R.id.content_details_btn_listen_now);
		assertEquals("Listen Now/Listen Later", buttons(screen));
		press(screen, R.id.content_details_btn_listen_later);
		assertEquals("Play/Cancel", buttons(screen));
		assertTrue(screen.findViewById(R.id.download_panel).isShown());
		assertTrue(Screens.waitUntil(() -> downloaded("1002") && buttons(screen).equals("Play/Archive"), 20000));
		// The progress text ends like "0.18MB / 0.18MB (100%)": the total must be under 1 MB with
		// two decimals.
		assertTrue(text(screen, R.id.progress_download_text).matches(".*MB / 0\\.\\d\\dMB \\(\\d+%\\)"));
		for (MobileContentChapter chapter : titles.getPlaylist("1002")) {
			assertEquals(DownloadState.DOWNLOADED, chapter.getDownloadState());
			// Each chapter's file sits at the audio dir plus "1002/" plus its local file name and
			// must not be empty.
			assertTrue(new File(AcoustikContentUtils.getAudioDir(screen) + "1002/" + chapter.getLocalFile()).length() > 0);
		}
		assertEquals("Downloading Counting Rivers.", ShadowToast.getTextOfLatestToast());
	}

	/** J19: the pause button pauses the download; pressed again it resumes it to the end. */
	@Test
	public void pauseHoldsTheDownloadAndASecondPressResumesIt() throws Exception {
		Activity screen = details("1002");
		startDownload(screen, "1002");
		press(screen, R.id.pause_button);
		// Both are awaited: paused in the store and gone from the static map.
		assertTrue(Screens.waitUntil(() -> stored("1002") == DownloadState.DOWNLOAD_PAUSED
				&& !AudioDownloadService.curDownloadTasks.containsKey("1002"), 10000));
		assertFalse(AcoustikContentUtils.chaptersDownloaded(screen, "1002"));
		assertEquals("Play/Cancel", buttons(screen));
		// While paused, the pause button shows the resume drawable.
		assertEquals(R.drawable.resume_download_button, shadowOf(((ImageView) screen.findViewById(R.id.pause_button)).getDrawable()).getCreatedFromResId());
		// The same button resumes; the wait then needs the whole download to finish.
		press(screen, R.id.pause_button);
		assertTrue(Screens.waitUntil(() -> downloaded("1002") && buttons(screen).equals("Play/Archive"), 20000));
	}

	/** J19: Cancel stops the download; the cancel broadcasts that follow press nothing on this screen. */
	@Test
	public void cancelStopsTheDownloadAndOtherTitlesCancelsLeaveTheScreen() throws Exception {
		Activity screen = details("1001");
		startDownload(screen, "1001");
		// After startDownload the second button reads Cancel, so this press cancels.
		press(screen, R.id.content_details_btn_listen_later);
		assertEquals("Download", buttons(screen));
		assertTrue(Screens.waitUntil(() -> AudioDownloadService.curDownloadTasks.isEmpty(), 10000));
		// then another title's download ends cancelled
		LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(AudioDownloadService.DOWNLOAD_CANCELLED)
				.putExtra("content.isbn.key", "9790000001003"));
		// A condition that is never true just waits 500 ms for the broadcast to be handled; the
		// result is ignored.
		Screens.waitUntil(() -> false, 500);
		assertEquals(DownloadState.NOT_DOWNLOADED, stored("1001"));
		assertEquals("Download", buttons(screen));
		// No chapter of 1001 may be stored as downloaded or left as a file.
		assertFalse(anyDownloaded("1001"));
	}

	/** J19: the max-downloads message. */
	@Test
	public void downloadIsRefusedWhileTenDownloadsRun() throws Exception {
		Activity screen = details("1002");
		for (int i = 0; i < 10; i++) {
			// Ten entries under keys x0 to x9 fill the static map to the limit the screen checks.
			AudioDownloadService.curDownloadTasks.put("x" + i, new AudioDownloadTask(Services.get(AudioDownloadService.class), ""));
		}
		press(screen, R.id.content_details_btn_listen_now);
		assertEquals("Maximum downloads reached. Please cancel one before starting another.", ShadowToast.getTextOfLatestToast());
		assertEquals("Download", buttons(screen));
		// The map is static: left full, tearDown's wait would time out and later tests would be
		// refused.
		AudioDownloadService.curDownloadTasks.clear();
	}

	/** J20: Listen Now queues the download and opens the player; Play on a downloaded title only opens it. */
	@Test
	public void listenNowQueuesTheDownloadAndOpensThePlayer() throws Exception {
		Activity screen = details("1003");
		press(screen, R.id.content_details_btn_listen_now);
		// The second press picks Listen Now from the pair the first press revealed.
		press(screen, R.id.content_details_btn_listen_now);
		// Peeking shows the queued service start without taking it off the queue.
		assertEquals(AudioDownloadService.QUEUE_DOWNLOAD, shadowOf(getApplication()).peekNextStartedService().getAction());
		Intent player = Screens.awaitNextStarted(2000);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("com.norleno.acoustik.LISTEN_NOW", player.getAction());
		assertEquals("9790000001003", player.getStringExtra("content.isbn.key"));
		assertTrue(Screens.waitUntil(() -> downloaded("1003") && buttons(screen).equals("Play/Archive"), 20000));
		// Once the title is downloaded the first button reads Play: it opens the player and starts
		// no service.
		press(screen, R.id.content_details_btn_listen_now);
		assertNull(shadowOf(getApplication()).peekNextStartedService());
		assertEquals("com.norleno.acoustik.LISTEN_NOW", Screens.awaitNextStarted(2000).getAction());
	}

	/** J21: Archive, confirmed, deletes the audio and offers Download again. */
	@Test
	public void archiveAfterConfirmDeletesTheAudio() throws Exception {
		Activity screen = details("1002");
		startDownload(screen, "1002");
		assertTrue(Screens.waitUntil(() -> downloaded("1002") && buttons(screen).equals("Play/Archive"), 20000));
		// On a downloaded title the second button is Archive, which asks for confirmation before
		// acting.
		press(screen, R.id.content_details_btn_listen_later);
		assertEquals(screen.getString(R.string.dialog_title_archive_audiobook),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Download", buttons(screen));
		assertEquals(DownloadState.NOT_DOWNLOADED, stored("1002"));
		// The files are waited for rather than checked at once, while the button and the stored
		// state must already have changed.
		assertTrue(Screens.waitUntil(() -> !anyDownloaded("1002"), 5000));
	}

	/** J22: Return, confirmed, checks the loan in at the server; an expired loan is removed without asking. */
	@Test
	public void returnAfterConfirmChecksTheLoanInAndAnExpiredOneIsRemovedAtOnce() throws Exception {
		Activity screen = details("1004");
		assertEquals("Return", text(screen, R.id.download_expiry));
		// On a current loan this view is the Return button.
		press(screen, R.id.download_expiry);
		assertEquals("Are you sure you want to return The Winter Orchard?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Confirming finishes the screen and removes the row locally at once; the server's list is
		// polled afterwards.
		assertTrue(screen.isFinishing());
		assertNull(titles.getContent("1004"));
		assertTrue(Screens.waitUntil(() -> goneAtServer("1004"), 10000));
		Activity expired = details("1006");
		// Resets the dialog record so the dialog from the first part cannot make the null check
		// fail.
		ShadowAlertDialog.reset();
		press(expired, R.id.download_expiry);
		// An expired loan is removed without any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(expired.isFinishing());
		assertNull(titles.getContent("1006"));
		assertTrue(Screens.waitUntil(() -> goneAtServer("1006"), 10000));
	}

	/** J22: a returned loan leaves no audio behind. */
	@Test
	public void returningADownloadedLoanDeletesItsAudio() throws Exception {
		Activity screen = details("1004");
		startDownload(screen, "1004");
		assertTrue(Screens.waitUntil(() -> downloaded("1004"), 20000));
		File audio = new File(AcoustikContentUtils.getAudioDir(screen) + "1004");
		assertTrue(audio.list().length > 0);
		press(screen, R.id.download_expiry);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The whole title directory is gone, not just its files.
		assertFalse(audio.exists());
		// a loan returned while it downloads: the stop reaches its download though its row is gone
		Activity downloading = details("1005");
		startDownload(downloading, "1005");
		press(downloading, R.id.download_expiry);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Returning 1005 while it downloads must still end its task in the static map.
		assertTrue(Screens.waitUntil(() -> AudioDownloadService.curDownloadTasks.isEmpty(), 15000));
	}

	/** J22, J25: an error page, an empty body or a refusal is broadcast as an error (return, remove, delete); a refused delete keeps the title. */
	@Test
	public void unreadableOrRefusedRepliesAreReportedAsErrors() throws Exception {
		// A one-element array lets the anonymous receiver count, since a captured local must be
		// effectively final.
		int[] errors = { 0 };
		LocalBroadcastManager.getInstance(getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				errors[0]++;
			}
		}, new IntentFilter(CheckinContentTask.CONTENT_UPDATE_ERROR));
		// Three bad replies: an HTML 500 page, an empty 200 and a 200 with status false. Each
		// round expects exactly three more errors, one per task.
		for (Map.Entry<Integer, String> reply : List.of(Map.entry(500, "<html><body>Internal Server Error</body></html>"),
				Map.entry(200, ""), Map.entry(200, "{\"status\":false,\"message\":\"Title not found in your list\"}"))) {
			// Snapshot of the count before this round, so each round checks only its own three
			// errors.
			int heard = errors[0];
			Backend.rawReplies.put("/checkin", reply); // the tasks as Return, an expired loan and Delete run them
			new CheckinContentTask(getApplication()).execute("1004");
			Backend.rawReplies.put("/removeexpired", reply);
			new RemoveContentTask(getApplication()).execute("1006", "LND");
			Backend.rawReplies.put("/changestate", reply);
			new ChangeContentStateTask(getApplication()).execute("1002", "SAL", "D");
			assertTrue(Screens.waitUntil(() -> errors[0] == heard + 3, 10000));
		}
		// The refused delete must leave 1002 in the local store.
		assertNotNull(titles.getContent("1002"));
	}

	/** J23: the Chapters tab; a tap plays a downloaded chapter, without queueing the title again. */
	@Test
	public void chaptersTabListsChaptersAndPlaysOnlyDownloadedOnes() throws Exception {
		Activity screen = details("1003");
		// The fragment list is read statically; index 1 is the Chapters page.
		ListView chapters = ((ContentChaptersFragment) TabbedContentDetailsActivity.fragments.get(1)).getListView();
		assertEquals(4, chapters.getCount());
		View row = chapters.getAdapter().getView(1, null, chapters);
		// Title, start, a space and duration are joined, so the one expected string pins all three
		// views of row 1.
		assertEquals("Part 1 - Chapter 2 00:03", text(row, R.id.chapter_title) + text(row, R.id.chapter_start) + " " + text(row, R.id.chapter_duration));
		chapters.performItemClick(row, 1, 0);
		// Before the download, tapping a chapter starts nothing within 300 ms.
		assertNull(Screens.awaitNextStarted(300));
		startDownload(screen, "1003");
		assertTrue(Screens.waitUntil(() -> downloaded("1003"), 20000));
		chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 0);
		// After the download, the tap queues no service start, only the player.
		assertNull(shadowOf(getApplication()).peekNextStartedService());
		Intent player = Screens.awaitNextStarted(2000);
		assertEquals("com.norleno.acoustik.PLAY_CHAPTER", player.getAction());
		MobileContentChapter chapter = player.getParcelableExtra("content.chapter.object");
		// Row 1 is part 01, chapter 002.
		assertEquals("01/002", chapter.getPartNumber() + "/" + chapter.getChapterNumber());
	}

	/**
	 * Same as the Activity overload, but it reads from a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** J24: the Bookmarks tab, newest first and without the last location; tap plays, long-press deletes. */
	@Test
	public void bookmarksTabListsNewestFirstPlaysOnTapAndDeletesOnLongPress() throws Exception {
		// Each entry is chapter, milliseconds and last-location flag. The flagged chapter 002
		// entry must not be listed.
		String[][] marks = { { "001", "1500", "false" }, { "003", "2500", "false" }, { "002", "1000", "false" }, { "002", "900", "true" } };
		for (String[] m : marks) {
			Bookmark b = new Bookmark();
			b.setContentId("1001");
			b.setPartNumber("01");
			b.setChapterNumber(m[0]);
			b.setMilliseconds(m[1]);
			b.setLastLocation(m[2]);
			titles.createBookmark(b);
			// The pause keeps the creation times apart, so newest first gives 002, 003, 001 once
			// the flagged entry is left out.
			Thread.sleep(5);
		}
		Activity screen = details("1001");
		((TabbedContentDetailsActivity) screen).getSupportActionBar().setSelectedNavigationItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.bookmark_list);
		assertEquals("Chapter 2,Chapter 3,Chapter 1", rows(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent player = Screens.awaitNextStarted(2000);
		assertEquals("com.norleno.acoustik.PLAY_BOOKMARK", player.getAction());
		// The tapped newest row is chapter 002 at 1000 ms, which becomes the seek position.
		assertEquals(1000, player.getIntExtra("com.norleno.acoustik.SEEK_TO", -1));
		assertEquals("002", ((MobileContentChapter) player.getParcelableExtra("content.chapter.object")).getChapterNumber());
		// Long-pressing the second row (Chapter 3) opens the context menu; its first item deletes.
		list.showContextMenuForChild(list.getChildAt(1));
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Chapter 2,Chapter 1", rows(list));
		// Two stored bookmarks remain: chapter 001 and the flagged chapter 002 entry.
		assertEquals(2, titles.getBookmarks("1001").size());
	}

	private static String rows(ListView list) {
		// Populating creates the child views without a layout pass; without it getChildCount would
		// be zero.
		shadowOf(list).populateItems();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(i > 0 ? "," : "").append(text(list.getChildAt(i), R.id.bookmark_chapter));
		}
		return out.toString();
	}

	/** J25: Settings, warning, list, long-press, Ok: state "D" at the server and the title gone. */
	@Test
	public void deletePurchasedTitleFromSettingsDropsItAtTheServer() throws Exception {
		// The login uid extra is passed as the settings screen receives it.
		Activity settings = Screens.open(new Intent(getApplication(), SettingsActivity.class).putExtra("login.uid", "devtest"));
		settings.findViewById(R.id.deleteButton).performClick();
		// Settings opens a warning screen, whose delete button then opens the list.
		Activity warning = Screens.open(Screens.awaitNextStarted(2000));
		warning.findViewById(R.id.deleteButton).performClick();
		DeleteContentActivity delete = (DeleteContentActivity) Screens.open(Screens.awaitNextStarted(2000));
		ListView list = delete.getListView();
		// The delete list shows 7 titles.
		assertEquals(7, list.getCount());
		int row = 0;
		// Finds the row by title, so the test does not depend on list order.
		while (!"Counting Rivers".equals(text(list.getAdapter().getView(row, null, list), R.id.book_title))) {
			row++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Both the adapter count and the stored row must change: 7 becomes 6, and 1002 is gone.
		assertTrue(Screens.waitUntil(() -> list.getAdapter().getCount() == 6 && titles.getContent("1002") == null, 10000));
		assertTrue(goneAtServer("1002"));
	}

	/** Rule: the buttons per stored download state; a pre-order refuses Download. */
	@Test
	public void buttonsFollowTheStoredDownloadState() throws Exception {
		String[][] cases = { { "NOT_DOWNLOADED", "Download" }, { "DOWNLOAD_ERROR", "Download" }, { "DOWNLOADING", "Play/Cancel" },
				{ "DOWNLOAD_PAUSED", "Play/Cancel" }, { "DOWNLOADED", "Play/Archive" } };
		for (String[] c : cases) {
			// The state is written straight into the store before the screen opens, so the screen
			// reads it when it starts.
			titles.updateContentAttribute("1003", "download_state", c[0]);
			Activity screen = details("1003");
			assertEquals(c[0], c[1], buttons(screen));
			// The progress panel shows only for DOWNLOADING; DOWNLOAD_PAUSED shares Play/Cancel
			// but has no panel.
			assertEquals(c[0], c[0].equals("DOWNLOADING"), screen.findViewById(R.id.download_panel).isShown());
		}
		// Title 1007 is a pre-order, and pressing Download shows a dialog instead.
		press(details("1007"), R.id.content_details_btn_listen_now);
		assertEquals("Preordered", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Rule: the loan countdown line and the Return / Remove Expired button. */
	@Test
	public void loanCountdownFollowsTheExpiryDate() throws Exception {
		// The expiry is stored as GMT text, so the offsets below are relative to the current UTC
		// time.
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		long hour = 3600000L, now = System.currentTimeMillis();
		// The offsets are in hours, and the counts suggest whole days rounded down: 121 hours
		// reads 5 days and 36 reads 1. Two hours gives today or tomorrow, depending on the local
		// clock. Minus one hour reads Expired.
		Object[][] cases = { { 5 * 24 + 1, "Item will expire in 5 days\\." }, { 36, "Item will expire in 1 day\\." },
				{ 2, "Item expires (today|tomorrow) at \\d+:\\d\\d [AP]M!" }, { -1, "Expired" } };
		for (Object[] c : cases) {
			titles.updateContentAttribute("1005", "expiration_date", gmt.format(new Date(now + (Integer) c[0] * hour)));
			Activity screen = details("1005");
			assertTrue(text(screen, R.id.content_details_download_state), text(screen, R.id.content_details_download_state).matches((String) c[1]));
			// Any future expiry offers Return; a past one offers Remove Expired.
			assertEquals((Integer) c[0] > 0 ? "Return" : "Remove Expired", text(screen, R.id.download_expiry));
		}
	}

	/** True if any chapter of the title is stored as downloaded or has a file. */
	private boolean anyDownloaded(String id) {
		for (MobileContentChapter chapter : titles.getPlaylist(id)) {
			// Either sign counts: a stored DOWNLOADED state or a file left at the audio dir plus
			// id plus the chapter's file name.
			if (chapter.getDownloadState() == DownloadState.DOWNLOADED || new File(AcoustikContentUtils
					.getAudioDir(getApplication()) + id + "/" + chapter.getLocalFile()).exists()) {
				return true;
			}
		}
		return false;
	}

}
