/*
 * Drives the title list screen end to end against a Backend server started for each test. A login
 * posted over HTTP caches a profile, the list is opened and refreshed, and rows are read back
 * through each tab's cursor adapter. Helpers reach the screen the way a user would: through the
 * refresh button, the options menu, the search key and the tab host. They then idle the main
 * looper or poll, so work on other threads has landed before the tabs are read. Other tests cover
 * the database calls behind the list, ISBN hand-off extras, alarm-driven syncing and the
 * now-playing bar.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.google.gson.Gson;
import com.norleno.acoustik.audio.PlaybackService;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.tasks.ContentRetrievalService;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;

/** J12-J17: the title list (TabbedContentListActivity) against the backend stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp") // wide enough for the refresh button to sit in the action bar
public class TitleListTest {

	/**
	 * The account most tests sign in as; listIntent also puts it into the hand-off extras.
	 */
	private static final String ALICE = "alice@example.com";
	/**
	 * A test that stops and restarts the server replaces this field, so tearDown always stops the
	 * server currently running.
	 */
	private Backend backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the state Screens.clearLocal leaves, so a test that needs a
		// session calls signIn itself.
		backend = Backend.start();
		Services.start();
		app = RuntimeEnvironment.getApplication();
		Screens.clearLocal();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Logs in at the stand-in and caches the profile, as a log-in leaves it. */
	private void signIn(String user, String password) throws Exception {
		// A POST of a JSON body to the server's login path; setDoOutput switches the connection to
		// sending a body.
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.API_SERVER + "/login").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply stream sends the request, and Gson maps the JSON reply onto the
		// MobileProfile fields.
		MobileProfile p = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), MobileProfile.class);
		// The password is set on the parsed profile, so the cached copy carries the one used here
		// whatever the reply held.
		p.setPassword(password);
		LoginActivity.cacheProfile(app, p);
	}

	/** The list's intent, with alice's hand-off extras when an ISBN is given. */
	private Intent listIntent(String isbn) {
		Intent intent = new Intent(app, TabbedContentListActivity.class);
		if (isbn != null) {
			// All three extras are added only when an ISBN is given; without one the intent opens
			// the plain list.
			intent.putExtra("content.isbn.key", isbn).putExtra("login.uid", ALICE).putExtra("login.pwd", "password1");
		}
		return intent;
	}

	private TabbedContentListActivity open(String isbn, boolean expired) throws Exception {
		Intent intent = listIntent(isbn);
		if (expired) {
			// The list passes this flag on to the player intent, as the expired-loan test checks.
			intent.putExtra("acoustik.content.expired", true);
		}
		// Screens.open starts the screen from the intent and returns the running activity; the
		// cast holds because the intent always names the list.
		return (TabbedContentListActivity) Screens.open(intent);
	}

	private static View refreshButton(Activity list) {
		// Searches the whole window for a view whose content description is the refresh label;
		// get(0) throws IndexOutOfBoundsException when none carries it.
		ArrayList<View> found = new ArrayList<>();
		list.getWindow().getDecorView().findViewsWithText(found, list.getString(R.string.action_bar_menu_refresh_label),
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	/** Taps refresh; true once the spinner has stopped. */
	private static boolean refresh(Activity list) throws Exception {
		View button = refreshButton(list);
		// The wait polls isClickable for up to 20 seconds; on timeout refresh returns false
		// instead of failing, so every caller asserts the result.
		button.performClick();
		return Screens.waitUntil(button::isClickable, 20000);
	}

	private static void menu(Activity list, int label) {
		// The fake item is built from the label's text alone and handed to onMenuItemSelected as
		// an options-panel selection, without opening any menu.
		RoboMenuItem item = new RoboMenuItem();
		item.setTitle(list.getString(label));
		list.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		// Idling the main looper runs what the selection posted, such as the sort dialog, before
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListFragment page(TabbedContentListActivity list, int tab) {
		TabHost tabs = (TabHost) list.findViewById(android.R.id.tabhost);
		if (tabs.getCurrentTab() != tab) { // as TabHost does; Robolectric's TabHost reports every call
			tabs.setCurrentTab(tab);
			// Idling lets the pager create the chosen tab's fragment before it is looked up by
			// tag.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the tab
		// index doubles as the page position; a page not yet created comes back null.
		return (ListFragment) list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_pager + ":" + tab);
	}

	/** The column of the rows the tab lists, top to bottom. */
	private static List<String> column(TabbedContentListActivity list, int tab, String name) {
		// Uses the adapter's own cursor, so values come in the order the list shows them, after
		// any sort or search filter.
		Cursor rows = ((CursorAdapter) page(list, tab).getListAdapter()).getCursor();
		List<String> values = new ArrayList<>();
		// moveToFirst on an empty cursor leaves it after the last row, so an empty tab yields an
		// empty list.
		for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
			// getColumnIndex returns -1 for a name the query does not select, and getString then
			// fails, so callers must name a selected column.
			values.add(rows.getString(rows.getColumnIndex(name)));
		}
		return values;
	}

	private static View row(TabbedContentListActivity list, int tab, int position) {
		ListFragment page = page(list, tab);
		// A null convert view makes the adapter bind a new row on every call, so polling this sees
		// the cursor's current values.
		return page.getListAdapter().getView(position, null, page.getListView());
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	private static int tabBar(Activity list) {
		// The list switches the strip, not the host: GONE while only one ownership type exists,
		// VISIBLE once a second one arrives.
		return ((TabHost) list.findViewById(android.R.id.tabhost)).getTabWidget().getVisibility();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search: the view itself first, then each child in order; it returns the
		// first instance of type, or null when there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void refreshFillsTheTabsWithRows() throws Exception { // J12
		// The list opens empty and fills only after refresh; the row counts and names come from
		// the server's data for this account.
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		assertTrue(refresh(list));
		assertEquals(View.VISIBLE, tabBar(list));
		// Tab 0 lists every title, the seven of tab 1 plus the three of tab 2, each tab in title
		// order before any sort is chosen.
		assertEquals(10, column(list, 0, "title").size());
		assertEquals(Arrays.asList("Counting Rivers", "Deep Field", "Old Tales Retold", "Small Engines", "The Lighthouse Keeper",
				"The Quiet Shore", "Welcome to Listening"), column(list, 1, "title"));
		assertEquals(Arrays.asList("A Field Guide to Clouds", "Night Trains", "The Winter Orchard"), column(list, 2, "title"));

		// A download state written through ContentAction, outside the screen, must reach the open
		// tab without a refresh.
		new ContentAction(app).updateContentAttribute("1005", "download_state", DownloadState.DOWNLOADED);
		// Row 1 of tab 2 is the second of its three titles by name; it is rebuilt on every poll
		// until its badge turns visible.
		assertTrue(Screens.waitUntil(() -> row(list, 2, 1).findViewById(R.id.badge_icon).getVisibility() == View.VISIBLE, 5000));
		View row = row(list, 2, 1);
		assertEquals("Night Trains", text(row, R.id.book_title).toString());
		assertEquals("Stories", text(row, R.id.book_duration).toString());
		assertEquals("by Oskar Lind", text(row, R.id.book_subtitle).toString());
		// The expected text fixes the format: runtime as h:mm:ss and size in megabytes with two
		// decimals.
		assertEquals("Runtime: 0:00:10 / Size: 0.15MB", text(row, R.id.book_price).toString());
		ImageView cover = row.findViewById(R.id.book_icon);
		// The cover loads on another thread, so this waits up to 10 seconds for the view to hold a
		// drawable of Picasso's class.
		assertTrue(Screens.waitUntil(() -> cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 10000));
		// The loan line: expires in 3 days; the loan of A Field Guide to Clouds ended 2 days ago, its date in red.
		Spanned loan = (Spanned) text(row, R.id.book_size);
		// The pattern fixes only the shape of the date and time, three two-digit fields and a
		// twelve-hour clock, because the expiry is relative to now.
		assertTrue(loan.toString(), loan.toString().matches("Borrowed from Riverside Public Library expires \\d\\d/\\d\\d/\\d\\d, \\d+:\\d\\d [AP]M"));
		// Exactly one coloured span sits in the live loan line.
		assertEquals(1, loan.getSpans(0, loan.length(), ForegroundColorSpan.class).length);
		Spanned ended = (Spanned) text(row(list, 2, 0), R.id.book_size);
		assertTrue(ended.toString(), ended.toString().startsWith("Borrowed from Riverside Public Library expired "));
		// Only spans covering the last character are taken, so this checks that the end of the
		// expired date carries the red.
		ForegroundColorSpan[] red = ended.getSpans(ended.length() - 1, ended.length(), ForegroundColorSpan.class);
		assertEquals(app.getResources().getColor(R.color.hot_red), red[0].getForegroundColor());
	}

	@Test
	public void tabBarOnlyWhenPurchasedAndBorrowedBothExist() throws Exception {
		// An account with no titles, filled one title at a time, so the tab strip can be seen
		// before and after a second ownership type exists.
		signIn("empty@example.com", "password3");
		// addTitle takes effect in the server's list replies, so the refresh that follows picks it
		// up.
		Backend.addTitle("empty@example.com", "1001", "SAL");
		TabbedContentListActivity list = open(null, false);
		assertTrue(refresh(list));
		assertEquals(View.GONE, tabBar(list));
		assertEquals(Arrays.asList("The Lighthouse Keeper"), column(list, 0, "title"));
		Backend.addTitle("empty@example.com", "1004", "LND");
		assertTrue(refresh(list));
		// A second refresh on the same open screen brings the strip back, so the strip is set
		// again on each sync and not only at start.
		assertEquals(View.VISIBLE, tabBar(list));
		assertEquals(Arrays.asList("The Winter Orchard"), column(list, 2, "title"));
	}

	@Test
	public void searchFiltersTitleAuthorAndSubtitle() throws Exception { // J13
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		assertTrue(refresh(list));
		// The search key expands the action bar's search view, which find then locates in the
		// window's view tree.
		list.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		SearchView search = find(list.getWindow().getDecorView(), SearchView.class);
		// setQuery with submit false filters the tabs as the text changes; matching ignores case,
		// since lowercase orchard finds a title written with a capital O.
		search.setQuery("orchard", false);
		assertEquals(Arrays.asList("The Winter Orchard"), column(list, 0, "title"));
		// An author's name matches two titles, which stay in title order.
		search.setQuery("Ellison", false);
		assertEquals(Arrays.asList("The Lighthouse Keeper", "The Quiet Shore"), column(list, 0, "title"));
		// This query matches a field other than title and author, and the filter acts on every
		// tab, leaving tab 1 empty.
		search.setQuery("stories", false);
		assertEquals(Arrays.asList("Night Trains"), column(list, 0, "title"));
		assertEquals(Arrays.asList(), column(list, 1, "title"));
		assertEquals(Arrays.asList("Night Trains"), column(list, 2, "title"));
	}

	@Test
	public void sortDialogAndReverseSortAreKept() throws Exception { // J14
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		assertTrue(refresh(list));
		// Runtime and size rise together in the stand-in's data; this runtime sets them apart.
		new ContentAction(app).updateContentAttribute("1009", "runtime", "9:59:59");
		// Column names in the sort dialog's item order, because clickOnItem picks an item by its
		// position.
		String[] columns = { "title", "author", "runtime", "download_size", "ownership_type" };
		for (int field = 0; field < columns.length; field++) {
			menu(list, R.string.action_bar_menu_sort_label);
			// clickOnItem selects the item at that index in the dialog that the menu just opened.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(field);
			// Only download_size is compared as a number; compared as strings, 10.2 would sort
			// before 9.5.
			assertSorted(column(list, 0, columns[field]), field == 3, 1);
			// Reverse sort flips the order just chosen and is checked on the same column.
			menu(list, R.string.action_bar_menu_reverse_sort_label);
			assertSorted(column(list, 0, columns[field]), field == 3, -1);
		}
		TabbedContentListActivity next = open(null, false); // a later start: sort kept, each tab its own list
		assertEquals(10, column(next, 0, "title").size());
		assertEquals(3, column(next, 2, "title").size());
		// The last choice, ownership type reversed, applies to tabs 0 and 1; assertSorted also
		// needs each tab's first and last values to differ, so both must hold more than one type.
		for (int tab = 0; tab < 2; tab++) {
			assertSorted(column(next, tab, "ownership_type"), false, -1);
		}
		// In reversed string order SAL comes before LND, so a SAL title leads tab 0.
		assertEquals("SAL", column(next, 0, "ownership_type").get(0));
	}

	/**
	 * order is 1 for ascending and -1 for descending, and cmp times order must not be positive for
	 * any neighbouring pair: 0.15 then 1.2 gives cmp -1, which passes for 1 and fails for -1.
	 */
	private static void assertSorted(List<String> values, boolean numeric, int order) {
		for (int i = 1; i < values.size(); i++) {
			String a = values.get(i - 1), b = values.get(i);
			int cmp = numeric ? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : a.compareTo(b);
			assertTrue(values.toString(), cmp * order <= 0);
		}
		// First and last must differ, so a column holding one value throughout fails instead of
		// passing as sorted; an empty list fails on get(0).
		assertFalse(values.get(0).equals(values.get(values.size() - 1)));
	}

	@Test
	public void refreshBringsNewChangedAndRemovedTitles() throws Exception { // J15
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		assertTrue(refresh(list));
		// Three server changes between refreshes: a new title for this account, a renamed title
		// and a removed one.
		Backend.addTitle(ALICE, "1011", "SAL");
		Backend.renameTitle("1001", "The Lighthouse Keeper, Revised");
		Backend.removeTitle(ALICE, "1003");
		assertTrue(refresh(list));
		List<String> titles = column(list, 1, "title");
		// The added title shows in tab 1 under the name the server gives it.
		assertTrue(titles.toString(), titles.contains("Preview: The Lighthouse Keeper"));
		assertTrue(titles.contains("The Lighthouse Keeper, Revised"));
		assertFalse(titles.contains("Small Engines"));
		ContentAction db = new ContentAction(app);
		// A removed title loses both its content row and its chapters, while the new title arrives
		// with two chapters.
		assertNull(db.getContent("1003"));
		assertEquals(0, db.getPlaylist("1003").size());
		assertEquals(2, db.getPlaylist("1011").size());
	}

	@Test
	public void storedTitleKeepsEachChaptersKeyAndReadsBackWithoutAType() throws Exception { // J15, J12
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		assertTrue(refresh(list));
		ContentAction db = new ContentAction(app);
		AcoustikMobileContent title = new AcoustikMobileContent(); // a title without an ownership type
		title.setContentId("2001");
		title.setTitle("Loose Pages");
		title.setAuthor(Arrays.asList("Ada Quill"));
		title.setNarrator(Arrays.asList("Ada Quill"));
		List<MobileContentChapter> chapters = new ArrayList<>();
		// Three chapters: one with URL and key, one with no media URL, and one with an empty key.
		for (String[] c : new String[][] { { "001", "http://x/001.mp3", "k1" }, { "002", null, "k2" }, { "003", "http://x/003.mp3", "" } }) {
			MobileContentChapter chapter = new MobileContentChapter();
			chapter.setChapterNumber(c[0]);
			chapter.setMediaUrl(c[1]);
			chapter.setKey(c[2]);
			chapter.setDuration("1000");
			chapters.add(chapter);
		}
		title.setMobileChapters(chapters);
		// The title is written straight through createContent, with no sync involved.
		db.createContent(title);
		List<MobileContentChapter> stored = db.getPlaylist("2001"); // the one without a media URL can't be stored
		assertEquals(2, stored.size());
		assertEquals("k1", stored.get(0).getKey());
		// The empty key reads back as null; stored.get(1) is chapter 003, since chapter 002 was
		// never stored.
		assertNull(stored.get(1).getKey());
		// A title stored with no ownership type reads back with null, not a default.
		assertNull(db.getContent("2001").getOwnershipType());
		assertTrue(Screens.waitUntil(() -> column(list, 0, "title").contains("Loose Pages"), 5000));
		// The row's position is looked up in the cursor and the row freshly bound there, to check
		// the title it displays.
		assertEquals("Loose Pages", text(row(list, 0, column(list, 0, "title").indexOf("Loose Pages")), R.id.book_title).toString());
		// a type with no search terms lists all of that type
		assertEquals(7, db.getContentByOwnershipCursor(OwnershipType.SAL, "title", "ASC", null).getCount());
		// archiveAllContent(true) resets a downloaded title back to NOT_DOWNLOADED.
		db.updateContentAttribute("1001", "download_state", DownloadState.DOWNLOADED);
		db.archiveAllContent(true);
		assertEquals(DownloadState.NOT_DOWNLOADED, db.getContent("1001").getDownloadState());
	}

	@Test
	public void syncErrorShowsItsMessageAndStopsTheSpinner() throws Exception {
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		// With the server stopped the sync's request fails; refresh still returns true, so the
		// spinner stops on an error as well.
		backend.stop();
		assertTrue(refresh(list));
		assertEquals("An error occurred retrieving your list. Check network connection?", ShadowToast.getTextOfLatestToast());
		// The test signs in again against the new server before the refresh that must now succeed.
		backend = Backend.start(); // the next refresh syncs again
		signIn(ALICE, "password1");
		assertTrue(refresh(list));
		assertEquals(10, column(list, 0, "title").size());
	}

	/** J15: an error page or an empty list reply shows the sync error; a reply that reports an empty list, none. */
	@Test
	public void unreadableListReplyShowsTheErrorAndAnEmptyListNone() throws Exception {
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		// An HTML error page and an empty body, each sent with status 200, must each end in the
		// error toast.
		for (String body : new String[] { "<html><body>Service Unavailable</body></html>", "" }) {
			// Waiting until ContentRetrievalService lists no running task keeps an earlier sync,
			// from opening the screen or the previous round, from answering this round.
			assertTrue(Screens.waitUntil(() -> ContentRetrievalService.tasksRunning.isEmpty(), 20000)); // the last sync has ended
			// Clearing the toast record makes the check read only this round's message.
			ShadowToast.reset();
			// rawReplies makes the server answer the list path with this status and body instead
			// of the account's list.
			Backend.rawReplies.put("/mylist", Map.entry(200, body));
			assertTrue(refresh(list));
			assertEquals("An error occurred retrieving your list. Check network connection?", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(Screens.waitUntil(() -> ContentRetrievalService.tasksRunning.isEmpty(), 20000));
		ShadowToast.reset();
		// A well-formed reply that reports no list shows no toast at all.
		Backend.rawReplies.put("/mylist", Map.entry(200, "{\"status\":true,\"available\":\"false\",\"data_signature\":\"new\",\"sys_time\":\"None\"}"));
		assertTrue(refresh(list));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fifteenMinuteAlarmRunsTheSameSync() throws Exception { // J15
		signIn(ALICE, "password1");
		TabbedContentListActivity list = open(null, false);
		// Opening the list schedules a repeating alarm; the shadow hands back the next one
		// scheduled, with its interval and PendingIntent.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
		// Sending the PendingIntent delivers what the alarm would deliver, without waiting fifteen
		// minutes or tapping refresh.
		alarm.operation.send();
		assertTrue(Screens.waitUntil(() -> column(list, 0, "title").size() == 10, 20000));
	}

	@Test
	public void isbnOpensThePlayerAfterTheSync() throws Exception { // J16
		signIn(ALICE, "password1");
		// With an ISBN and login extras the list syncs first and then hands the title to the
		// player.
		open("9790000001004", false);
		Intent player = Screens.awaitNextStarted(20000);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("com.norleno.acoustik.LISTEN_NOW", player.getAction());
		assertEquals("9790000001004", player.getStringExtra("content.isbn.key"));
		// A live title carries no expired flag on to the player.
		assertFalse(player.hasExtra("acoustik.content.expired"));
	}

	@Test
	public void isbnSentToTheOpenListWaitsForTheSyncItStarts() throws Exception { // J16, onNewIntent
		signIn(ALICE, "password1");
		// Built with a controller rather than Screens.open, so newIntent can deliver a second
		// intent to the same instance.
		ActivityController<TabbedContentListActivity> list = Robolectric.buildActivity(TabbedContentListActivity.class, listIntent(null)).setup();
		assertTrue(refresh(list.get())); // a finished sync
		// This title exists only on the server after the first sync, so the player can start only
		// if the new intent runs a sync of its own.
		Backend.addTitle(ALICE, "1011", "LND");
		list.newIntent(listIntent("9790000001011"));
		Intent player = Screens.awaitNextStarted(20000);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("com.norleno.acoustik.LISTEN_NOW", player.getAction());
		assertEquals("9790000001011", player.getStringExtra("content.isbn.key"));
	}

	@Test
	public void isbnOfAnExpiredLoanOrOfNoListedTitleShowsAToast() throws Exception { // J16
		signIn(ALICE, "password1");
		// An expired flag on the list's intent is carried into the player intent, and the player
		// shows the expired toast instead of playing.
		open("9790000001006", true);
		Intent player = Screens.awaitNextStarted(20000);
		assertTrue(player.getBooleanExtra("acoustik.content.expired", false));
		Screens.open(player);
		assertEquals("Content is expired and is unable to be played.", ShadowToast.getTextOfLatestToast());
		// An ISBN that matches no stored title ends in the list's own toast; the expected text
		// keeps its double space.
		open("9790000009999", false);
		assertTrue(Screens.waitUntil(() -> "Content is not in your list.  Please select a piece of content that is in your list"
				.equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	@Test
	public void nowPlayingBarOpensThePlayer() throws Exception { // J17
		signIn(ALICE, "password1");
		assertTrue(refresh(open(null, false)));
		// MediaInfo(4000, 0): every source the shadow player prepares lasts four seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// The service is started directly with the title's second stored chapter, index 1, which
		// the bar names Part 1 - Chapter 2.
		app.startService(new Intent(app, PlaybackService.class).setAction(PlaybackService.SERVICE_LISTEN_NOW)
				.putExtra("content.isbn.key", "9790000001001")
				.putExtra("content.chapter.object", new ContentAction(app).getPlaylist("1001").get(1)));
		// Services.get returns the running instance, so the test can poll nowPlaying.
		PlaybackService service = Services.get(PlaybackService.class);
		assertTrue(Screens.waitUntil(() -> service.nowPlaying() != null, 10000));
		// A list opened after playback began shows the bar as soon as it opens.
		TabbedContentListActivity list = open(null, false);
		View bar = list.findViewById(R.id.nowPlayingBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("The Lighthouse Keeper", text(bar, R.id.nowPlayingBookTitle).toString());
		assertEquals("Part 1 - Chapter 2", text(bar, R.id.nowPlayingChapterName).toString());
		bar.performClick();
		Intent player = Screens.awaitNextStarted(2000);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The bar opens the player with the now-playing action rather than listen now.
		assertEquals("com.norleno.acoustik.NOW_PLAYING", player.getAction());
		assertEquals("9790000001001", player.getStringExtra("content.isbn.key"));
	}
}
