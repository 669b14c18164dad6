/*
 * Exercises the player screen and PlaybackService on a title downloaded in setUp, playing under
 * Robolectric's shadow media player. Each source's length is read from the WAV header served at
 * its URL, and buffering reports are scheduled across it, so chapter ends and auto-advance happen
 * as simulated time passes. Tests advance that time in 250 ms steps with play and then poll the
 * service's state, position and the screen's views, because the service works on its own threads.
 * Reflection reaches private fields of MediaPlayer, DataSource and PlaybackService where no
 * accessor exists.
 */
package com.norleno.acoustik.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norleno.acoustik.AcoustikContentProvider;
import com.norleno.acoustik.AppTestRunner;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.R;
import com.norleno.acoustik.Screens;
import com.norleno.acoustik.Services;
import com.norleno.acoustik.TabbedContentListActivity;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

import stubs.backend.Backend;

/** J28-J32: the player and PlaybackService on a title downloaded from the stand-in (1001: chapters of 4, 3, 5 s). */
@RunWith(AppTestRunner.class)
public class PlayerTest {

	/**
	 * The ISBN of the title setUp downloads; the database calls use its content id, 1001, as the
	 * download wait shows.
	 */
	private static final String ISBN = "9790000001001";
	private Backend backend;
	private Application app;
	private ContentAction titles;
	/**
	 * The running service instance, fetched once in setUp and polled by most assertions.
	 */
	private PlaybackService service;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		Services.start();
		app = RuntimeEnvironment.getApplication();
		titles = new ContentAction(app);
		service = Services.get(PlaybackService.class);
		Screens.clearLocal();
		// Logs in through the login screen, which starts a sync; the wait then needs all ten
		// titles stored.
		Screens.enter(Screens.loginScreen(), "alice@example.com", "password1");
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == 10, 20000));
		// Queues the title's download and waits up to 20 seconds for it to be DOWNLOADED.
		app.startService(new Intent(app, AudioDownloadService.class).setAction(AudioDownloadService.QUEUE_DOWNLOAD)
				.putExtra("content.isbn.key", ISBN));
		assertTrue(Screens.waitUntil(() -> titles.getContent("1001").getDownloadState() == DownloadState.DOWNLOADED, 20000));
		// Installed after the download, so every player prepared from here on takes its length
		// from streamed.
		ShadowMediaPlayer.setMediaInfoProvider(PlayerTest::streamed);
	}

	@After
	public void tearDown() {
		Screens.clearLocal();
		backend.stop();
	}

	/**
	 * The shadow player learns the length from the WAV header the app's streaming server serves at
	 * the URL it was given, and reports buffering every half second, as a player streaming over
	 * HTTP does.
	 */
	private static ShadowMediaPlayer.MediaInfo streamed(DataSource source) {
		try {
			// DataSource keeps the URL string in a private field named dataSource, which
			// reflection reads.
			Field url = DataSource.class.getDeclaredField("dataSource");
			url.setAccessible(true);
			ByteBuffer header;
			// Reads the first 44 bytes, the standard header length of a PCM WAV file; a shorter
			// reply makes getInt throw, and the test errors out.
			try (InputStream in = new URL((String) url.get(source)).openStream()) {
				header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
			}
			// In a WAV header, offset 40 holds the data size in bytes and offset 28 the byte rate,
			// so duration in ms is size times 1000 over rate: 64000 bytes at 16000 a second gives
			// 4000. The long multiply keeps sizes over about 2.1 million bytes from overflowing
			// int.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
			// The listener field is read when each event fires, so a listener set after prepare
			// still receives the report.
			Field listener = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
			listener.setAccessible(true);
			// One full-buffer report for every 500 ms of playing time: a 4000 ms source gets
			// eight, at offsets 0 through 3500.
			for (int at = 0; at < info.duration; at += 500) {
				info.scheduleEventAtOffset(at, (player, shadow) -> {
					try {
						MediaPlayer.OnBufferingUpdateListener l = (MediaPlayer.OnBufferingUpdateListener) listener.get(player);
						// A player with no buffering listener set simply skips the report.
						if (l != null) {
							l.onBufferingUpdate(player, 100);
						}
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				});
			}
			return info;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the player screen through Screens.open with an action and the ISBN extra, which
	 * together choose what the player does.
	 */
	private PlayerActivity open(String action, String isbn) throws Exception {
		return (PlayerActivity) Screens.open(new Intent(app, PlayerActivity.class).setAction(action).putExtra("content.isbn.key", isbn));
	}

	/** Opens the player as the details screen's Listen Now does and waits for the first sound. */
	private PlayerActivity listenNow(String chapter) throws Exception {
		PlayerActivity player = open("com.norleno.acoustik.LISTEN_NOW", ISBN);
		// Waits up to 10 seconds for the service to be playing the named chapter.
		assertTrue(Screens.waitUntil(() -> playing(chapter), 10000));
		return player;
	}

	/** Lets ms of playing time pass, in steps, as the app's threads see it. */
	private void play(long ms) throws InterruptedException {
		// Rounds ms up to whole 250 ms steps: 1750 runs seven steps and 4500 runs eighteen.
		for (long t = 0; t < ms; t += 250) {
			// Each step moves the shadow clock and then yields about 30 ms of real time; the
			// always-false condition makes waitUntil just sleep, so the service's threads can act
			// on the new time.
			ShadowSystemClock.advanceBy(Duration.ofMillis(250));
			Screens.waitUntil(() -> false, 30);
		}
	}

	private boolean playing(String chapter) {
		// Each link is checked before the next is used, since nowPlaying or its chapter can be
		// null before playback has started.
		return service.isPlaying() && service.nowPlaying() != null && service.nowPlaying().getChapter() != null
				&& chapter.equals(service.nowPlaying().getChapter().getChapterNumber());
	}

	private int position() {
		// The service's media player position, in ms, read through the static accessor.
		return PlaybackService.getMediaPlayer(service).getCurrentPosition();
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// A hidden text view reads as empty, so a countdown that has gone away compares equal to
		// the empty string.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private int icon(Activity activity, int id) {
		// The resource id the drawable was created from, which tells the play and pause icons
		// apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void j28PlayPauseSeekChaptersAndBookEnd() throws Exception {
		PlayerActivity player = listenNow("001");
		// Chapter 001 lasts four seconds, shown as 00:04 from the length read out of its header.
		assertEquals("Part 1 - Chapter 1", text(player, R.id.chapterText));
		assertEquals("00:04", text(player, R.id.durationText));
		play(2000);
		// After two seconds of steps the elapsed text may lag one tick behind, so 00:01 and 00:02
		// both pass.
		assertTrue(text(player, R.id.elapsedText).matches("00:0[12]"));
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> service.isPaused() && !service.isPlaying(), 5000));
		assertEquals(R.drawable.playerctrl_play, icon(player, R.id.playButton));
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> playing("001") && position() >= 1000, 5000));
		assertEquals(R.drawable.playerctrl_pause, icon(player, R.id.playButton));
		SeekBar bar = (SeekBar) player.findViewById(R.id.progressBar);
		// Seeking follows the drag path a user takes: start tracking, set progress in ms, stop
		// tracking.
		player.onStartTrackingTouch(bar);
		bar.setProgress(3000);
		player.onStopTrackingTouch(bar);
		assertTrue(Screens.waitUntil(() -> position() >= 3000, 5000));
		click(player, R.id.skipBackButton);
		// Skip back from 3000 ms or more lands under half a second.
		assertTrue(Screens.waitUntil(() -> position() < 500, 5000));
		click(player, R.id.nextButton);
		assertTrue(Screens.waitUntil(() -> playing("002"), 5000));
		// One second into chapter 002, previous goes back to chapter 001; past two seconds it
		// restarts the chapter instead, as the test named for that checks.
		play(1000);
		assertEquals("Part 1 - Chapter 2", text(player, R.id.chapterText));
		click(player, R.id.prevButton);
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		// The chapters run out in order, 4, 3 and 5 seconds; each play call overshoots its chapter
		// by half a second, so the auto-advance has happened.
		play(4500);
		assertTrue(Screens.waitUntil(() -> playing("002"), 5000));
		play(3500);
		assertTrue(Screens.waitUntil(() -> playing("003"), 5000));
		play(5500);
		// After the last chapter ends, playback stops and the play icon comes back.
		assertTrue(Screens.waitUntil(() -> !service.isPlaying(), 5000));
		assertTrue(Screens.waitUntil(() -> icon(player, R.id.playButton) == R.drawable.playerctrl_play, 2000));
	}

	/** Picks an option of the sleep timer dialog now showing and presses OK. */
	private void choose(String option) {
		// Clicks every radio button whose text equals option and then presses OK; an unmatched
		// option leaves the dialog's own selection and still confirms it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.optionsGroup);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).getText().equals(option)) {
				group.getChildAt(i).performClick();
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private long sleepLeft() {
		// The stored deadline is wall-clock ms; when none is stored this gives a negative number.
		return PreferenceManager.getDefaultSharedPreferences(app).getLong("content.sleep", 0) - System.currentTimeMillis();
	}

	@Test
	public void j29SleepTimerDialogsCountdownAndStop() throws Exception {
		PlayerActivity player = listenNow("001");
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		click(player, R.id.sleepButton);
		// Tapping sleep pauses playback while the dialog is showing.
		assertTrue(Screens.waitUntil(() -> service.isPaused(), 5000));
		choose("15 Mins");
		// Confirming 15 Mins resumes the chapter and stores a deadline 15 minutes ahead, within 5
		// seconds.
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		assertTrue(Math.abs(sleepLeft() - 15 * 60000) < 5000);
		play(1000);
		// With just under 15 minutes left the text reads 14 min, so whole minutes are rounded
		// down.
		assertEquals("14 min", text(player, R.id.sleepTimeText));
		assertEquals(R.drawable.sleep_on, icon(player, R.id.sleepButton));
		// A tap while the timer runs cancels it: the countdown text hides and the icon switches to
		// off.
		click(player, R.id.sleepButton);
		assertEquals("", text(player, R.id.sleepTimeText));
		assertEquals(R.drawable.sleep_off, icon(player, R.id.sleepButton));
		// After two long clicks, choose acts on the latest dialog shown.
		player.findViewById(R.id.sleepButton).performLongClick();
		player.findViewById(R.id.sleepButton).performLongClick();
		choose("1 Min");
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		// The countdown follows the wall clock, so real time must pass for it to move; with under
		// a minute left it shows seconds.
		Thread.sleep(1100);
		play(1000);
		assertTrue(text(player, R.id.sleepTimeText), text(player, R.id.sleepTimeText).matches("[0-5]\\d sec"));
	}

	@Test
	public void j30BookmarkFromTheActionBarAndListenNowResumes() throws Exception {
		PlayerActivity player = listenNow("001");
		play(1500);
		ArrayList<View> found = new ArrayList<>();
		// The bookmark action is found by its content description among the window's views.
		player.getWindow().getDecorView().findViewsWithText(found, player.getString(R.string.bookmarks), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		assertEquals(player.getString(R.string.bookmark_create_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.waitUntil(() -> titles.getBookmarks("1001").size() == 1, 5000));
		Bookmark mark = titles.getBookmarks("1001").get(0);
		assertEquals("001", mark.getChapterNumber());
		// The mark holds chapter 001 and a position of at least the 1500 ms played.
		assertTrue(mark.getMilliseconds(), Integer.parseInt(mark.getMilliseconds()) >= 1500);
		click(player, R.id.nextButton);
		assertTrue(Screens.waitUntil(() -> playing("002"), 5000));
		play(2000);
		// Pausing stores the last location, chapter 002 at 2000 ms or more, which is read back
		// next.
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> service.isPaused(), 5000));
		Bookmark last = titles.getLastLocation("1001");
		assertEquals("002", last.getChapterNumber());
		assertTrue(last.getMilliseconds(), Integer.parseInt(last.getMilliseconds()) >= 2000);
		// Listen Now opens at that last location, not at chapter 001.
		PlayerActivity again = listenNow("002");
		assertTrue(position() >= 2000);
		assertEquals("Part 1 - Chapter 2", text(again, R.id.chapterText));
	}

	@Test
	public void j31HeadsetUnplugAndRingingPauseIdleResumes() throws Exception {
		PlayerActivity player = listenNow("001");
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		// A headset-plug broadcast with state 0 means unplugged, and the service pauses.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertTrue(Screens.waitUntil(() -> service.isPaused() && !service.isPlaying(), 5000));
		// After an unplug the button shows player_play_button_background, not the playerctrl_play
		// drawable that a tapped pause leaves.
		assertEquals(R.drawable.player_play_button_background, icon(player, R.id.playButton));
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses, and going back to idle resumes the same chapter without a tap.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(Screens.waitUntil(() -> service.isPaused() && !service.isPlaying(), 5000));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
	}

	@Test
	public void j32NowPlayingNotificationOpensThePlayer() throws Exception {
		listenNow("001");
		play(1000);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The now-playing notification is posted under id 1, with the title as its text.
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("The Lighthouse Keeper", shadowOf(shown).getContentText());
		// Opening the intent saved in the notification's PendingIntent brings up a player on the
		// playback already under way.
		PlayerActivity opened = (PlayerActivity) Screens.open(shadowOf(shown.contentIntent).getSavedIntent());
		play(1000);
		assertTrue(playing("001"));
		// Playback was not restarted: two seconds have been played in all, and the position is
		// past 1500.
		assertTrue(position() >= 1500);
		assertEquals("Part 1 - Chapter 1", text(opened, R.id.chapterText));
		click(opened, R.id.playButton);
		// The service's thread cancels the notification just after it marks the pause.
		assertTrue(Screens.waitUntil(() -> service.isPaused() && shadowOf(notifications).size() == 0, 5000));
	}

	/** Leaves a chapter as a download still under way leaves it: no file, not downloaded. */
	private void undownload(String chapterNumber) throws Exception {
		MobileContentChapter chapter = titles.getChapter("1001", "01", chapterNumber);
		// Removes the chapter's media, writes the chapter row back, and marks the whole title
		// DOWNLOADING.
		AcoustikContentUtils.deleteChapterMedia(app, chapter);
		titles.updateChapter(chapter);
		titles.updateContentAttribute("1001", "download_state", DownloadState.DOWNLOADING.name());
	}

	@Test
	public void previousRestartsAfterTwoSecondsAndNextNeedsTheChapterOnDisk() throws Exception {
		PlayerActivity player = listenNow("001");
		// Previous after 3.5 s restarts chapter 001 from under half a second.
		play(3500);
		click(player, R.id.prevButton);
		assertTrue(Screens.waitUntil(() -> playing("001") && position() < 500, 5000));
		// Deletes chapter 002's file but keeps its row, so next finds nothing to play and chapter
		// 001 keeps playing.
		AcoustikContentUtils.getChapterFile(app, titles.getChapter("1001", "01", "002")).delete();
		click(player, R.id.nextButton);
		play(500);
		assertTrue(playing("001"));
	}

	@Test
	public void sleepDeadlineAndEndOfChapterStopPlayback() throws Exception {
		PlayerActivity player = listenNow("001");
		play(1500);
		// The deadline is wall-clock time, which runs in real time here: a near one stands for 15 minutes.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("content.sleep", System.currentTimeMillis() + 500).commit();
		// Starting the service with this action makes it read the deadline just stored.
		app.startService(new Intent(app, PlaybackService.class).setAction(PlaybackService.SERVICE_START_SLEEP_TIMER));
		// Half a second of steps takes little real time, so the deadline has not yet passed.
		play(500);
		assertTrue(playing("001"));
		// A real sleep carries the wall clock past the deadline.
		Thread.sleep(500);
		player.updateSleepDisplay(); // the screen's countdown passes the deadline before the service's check
		play(1000);
		assertTrue(Screens.waitUntil(() -> !service.isPlaying(), 5000));
		// Reaching the deadline resets the stored deadline to 0 and saves the last location.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getLong("content.sleep", 0));
		assertTrue(Integer.parseInt(titles.getLastLocation("1001").getMilliseconds()) >= 2000);
		assertEquals("", text(player, R.id.sleepTimeText));
		assertTrue(Screens.waitUntil(() -> icon(player, R.id.playButton) == R.drawable.playerctrl_play, 2000));
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		click(player, R.id.sleepButton);
		// End of Chapter stops at the next chapter boundary instead of at a time.
		choose("End of Chapter");
		play(3000);
		assertTrue(Screens.waitUntil(() -> !service.isPlaying(), 5000));
		// The false wait shows that playback stays stopped for a whole second, not just at one
		// moment.
		assertFalse(Screens.waitUntil(() -> service.isPlaying(), 1000));
		Bookmark last = titles.getLastLocation("1001");
		// The saved location is the start of the next chapter, so listening resumes there.
		assertEquals("002@0", last.getChapterNumber() + "@" + last.getMilliseconds());
		// End of Chapter leaves no stored deadline behind.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getLong("content.sleep", 0));
		// The sleep timer's HandlerThread is read from a private field before onDestroy, which
		// must end it.
		Field thread = PlaybackService.class.getDeclaredField("sleepThread");
		thread.setAccessible(true);
		HandlerThread sleep = (HandlerThread) thread.get(service);
		service.onDestroy();
		assertFalse(sleep.isAlive());
	}

	@Test
	public void autoAdvanceWaitsForAChapterStillDownloading() throws Exception {
		PlayerActivity first = listenNow("001");
		play(1750);
		click(first, R.id.playButton); // the pause saves the last location
		assertTrue(Screens.waitUntil(() -> service.isPaused(), 5000));
		// Chapter 002 now looks like a download still running when playback reaches it.
		undownload("002");
		PlayerActivity player = listenNow("001"); // resumes there
		assertTrue(position() >= 1500);
		// 2750 ms more passes the end of chapter 001; the next chapter starts only once chapter
		// 002 is on disk again, within 20 seconds.
		play(2750);
		assertTrue(Screens.waitUntil(() -> playing("002"), 20000));
		assertTrue(String.valueOf(position()), position() < 1500); // the next chapter starts at its beginning
		// With End of Chapter set, chapter 003 becoming DOWNLOADED after chapter 002 ends does not
		// restart playback.
		undownload("003");
		click(player, R.id.sleepButton);
		choose("End of Chapter");
		play(3500);
		assertTrue(Screens.waitUntil(() -> titles.getChapter("1001", "01", "003").getDownloadState() == DownloadState.DOWNLOADED, 20000));
		assertFalse(Screens.waitUntil(() -> service.isPlaying(), 3000));
	}

	@Test
	public void anExpiredLoanIsRefusedAndALiveLoanPlays() throws Exception {
		// For an expired loan the player finishes at once and starts the list with the expired
		// flag.
		PlayerActivity refused = open("com.norleno.acoustik.LISTEN_NOW", "9790000001006");
		Intent back = Screens.awaitNextStarted(2000);
		assertEquals(TabbedContentListActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("acoustik.content.expired", false));
		assertTrue(refused.isFinishing());
		// The same intent, pointed back at the player with Listen Now, shows the expired toast.
		PlayerActivity expired = (PlayerActivity) Screens.open(back.setClass(app, PlayerActivity.class).setAction("com.norleno.acoustik.LISTEN_NOW"));
		assertEquals("Content is expired and is unable to be played.", ShadowToast.getTextOfLatestToast());
		// The sleep button still opens its dialog on an expired title.
		click(expired, R.id.sleepButton);
		assertEquals("Set Sleep Timer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Nothing of the expired title was downloaded.
		assertEquals(DownloadState.NOT_DOWNLOADED, titles.getContent("1006").getDownloadState());
		// Title 1004, which setUp did not download, starts playing from chapter 001.
		open("com.norleno.acoustik.LISTEN_NOW", "9790000001004");
		assertTrue(Screens.waitUntil(() -> playing("001") && "1004".equals(service.nowPlaying().getContent().getContentId()), 20000));
	}

	/** Takes a title's chapters out, as a sync that has written the title but not yet its playlist leaves it, and writes them back after ms. */
	private Thread playlistBackAfter(String contentId, long ms) {
		// Copies every chapter row of the title as ContentValues before deleting them, so the same
		// rows can be inserted back unchanged.
		ArrayList<ContentValues> rows = new ArrayList<>();
		String[] id = { contentId };
		try (Cursor cursor = app.getContentResolver().query(AcoustikContentProvider.CHAPTER_URI, null, "content_id=?", id, null)) {
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				rows.add(row);
			}
		}
		app.getContentResolver().delete(AcoustikContentProvider.CHAPTER_URI, "content_id=?", id);
		// The rows come back from a separate thread after ms, while the player is already waiting
		// for them.
		Thread sync = new Thread(() -> {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			for (ContentValues row : rows) {
				app.getContentResolver().insert(AcoustikContentProvider.CHAPTER_URI, row);
			}
		});
		sync.start();
		// Returned so the test can join it before ending, keeping these writes out of later tests.
		return sync;
	}

	/** A title whose chapters a sync is still writing plays once they are in; with none after a few seconds the screen closes. */
	@Test
	public void thePlayerWaitsBrieflyForAPlaylistStillBeingWritten() throws Exception {
		// One second late: the player waits for the chapters and then plays 1004.
		Thread sync = playlistBackAfter("1004", 1000);
		open("com.norleno.acoustik.LISTEN_NOW", "9790000001004");
		assertTrue(Screens.waitUntil(() -> playing("001") && "1004".equals(service.nowPlaying().getContent().getContentId()), 20000));
		sync.join();
		// With no playlist in time the screen closes after a few seconds, on open and on a new intent.
		Thread[] late = { playlistBackAfter("1003", 12000), playlistBackAfter("1002", 12000) };
		PlayerActivity none = open("com.norleno.acoustik.LISTEN_NOW", "9790000001003");
		// The screen is already finishing when open returns, and it shows the no_client toast.
		assertTrue(none.isFinishing());
		assertEquals(app.getString(R.string.no_client), ShadowToast.getTextOfLatestToast());
		// A player already playing gets a new intent for a title with no chapters and closes as
		// well.
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, listenNowIntent(ISBN)).setup();
		player.newIntent(listenNowIntent("9790000001002"));
		assertTrue(player.get().isFinishing());
		late[0].join();
		late[1].join();
	}

	private Intent listenNowIntent(String isbn) {
		return new Intent(app, PlayerActivity.class).setAction("com.norleno.acoustik.LISTEN_NOW").putExtra("content.isbn.key", isbn);
	}

	/** No extras: nothing to play, the screen closes. No action: the title shows. A new intent without extras: playback goes on. */
	@Test
	public void intentsWithoutExtrasOrActionDoNotCrashThePlayer() throws Exception {
		// With no extras, create alone leaves the activity finishing.
		assertTrue(Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).create().get().isFinishing());
		// Without an action the player still shows the title.
		PlayerActivity explicit = (PlayerActivity) Screens.open(new Intent(app, PlayerActivity.class).putExtra("content.isbn.key", ISBN));
		assertTrue(Screens.waitUntil(() -> "The Lighthouse Keeper".equals(text(explicit, R.id.titleText)), 5000));
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, listenNowIntent(ISBN)).setup();
		assertTrue(Screens.waitUntil(() -> playing("001"), 10000));
		// A now-playing intent with no extras leaves chapter 001 playing.
		player.newIntent(new Intent(app, PlayerActivity.class).setAction("com.norleno.acoustik.NOW_PLAYING"));
		play(1000);
		assertTrue(playing("001"));
	}

	/** Buffering before a first start (focus denied) is harmless; losing focus pauses; a next chapter denied focus ends the transition wake lock. */
	@Test
	public void audioFocusIsFollowedAndADeniedFocusLeavesNoWakeLock() throws Exception {
		ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
		// The first focus request fails, so the player prepares but does not start.
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		PlayerActivity player = open("com.norleno.acoustik.LISTEN_NOW", ISBN);
		MediaPlayer media = PlaybackService.getMediaPlayer(service);
		assertTrue(Screens.waitUntil(() -> shadowOf(media).getState() == ShadowMediaPlayer.State.PREPARED, 10000));
		Field listener = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
		listener.setAccessible(true);
		((MediaPlayer.OnBufferingUpdateListener) listener.get(media)).onBufferingUpdate(media, 50); // a stream buffers before it starts
		// A buffering report before any start does not begin playback.
		assertFalse(service.isPlaying());
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		// Granting focus later does not start playback by itself: after 1.5 s the icon still
		// offers play.
		play(1500);
		assertEquals(R.drawable.playerctrl_play, icon(player, R.id.playButton));
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); // another player starts
		// The loss pauses at once, with no wait needed.
		assertFalse(service.isPlaying());
		play(1500);
		assertEquals(R.drawable.playerctrl_play, icon(player, R.id.playButton));
		click(player, R.id.playButton);
		assertTrue(Screens.waitUntil(() -> playing("001"), 5000));
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED); // the next chapter gets no focus
		// The service's private wake lock is fetched before the chapter ends, so it can be checked
		// after the transition.
		Field lock = PlaybackService.class.getDeclaredField("wakeLock");
		lock.setAccessible(true);
		PowerManager.WakeLock wake = (PowerManager.WakeLock) lock.get(service);
		// 4.5 s passes the end of chapter 001; chapter 002 is prepared, refused focus, and the
		// wake lock is no longer held.
		play(4500);
		assertTrue(Screens.waitUntil(() -> shadowOf(media).getState() == ShadowMediaPlayer.State.PREPARED && !wake.isHeld(), 5000));
	}
}
