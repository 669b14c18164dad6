/*
 * Shows one audiobook, found by the ISBN in the launch extras, as a set of swipeable tabs built on
 * a ViewPager and TabsAdapter. An expired loan gets only the Details tab; any other content gets
 * Details, Chapters and Bookmarks, and every tab receives the same extras. The static fragments
 * table is shared with TabsAdapter, which fills it in getItem and removes entries in destroyItem.
 * Between onStart and onStop the activity binds to PlaybackService without creating it, and the
 * options menu offers Settings and a Now Playing shortcut.
 */
package com.norleno.acoustik;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.audio.PlaybackService;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.NowPlaying;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.catalistdigital.mobile.core.util.ContentUtils;

import java.util.HashMap;
import java.util.Hashtable;

public class TabbedContentDetailsActivity extends SherlockFragmentActivity {

	private ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    /**
     * Static, so each onCreate overwrites it, and TabsAdapter pages receive whichever Bundle was
     * stored last.
     */
    private static Bundle intent_extras;
    private AcoustikMobileContent content;
    
	private PlaybackService playbackService;
	private boolean isBound;
	// bindService's answer: the binding stays registered until unbound, connected or not.
	private boolean bindRequested;
    private NowPlaying nowPlaying;
    private MenuItem nowPlayingMenuItem;
	
	/**
	 * Maps a page index to its live fragment; onPageSelected in TabsAdapter looks fragments up
	 * here.
	 */
	static Hashtable<Integer, Fragment> fragments;

	private ServiceConnection serviceConnection = new TabbedDetailsServiceConnection(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		intent_extras = getIntent().getExtras();
				
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.customactionbar));
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// The extras must be non-null and should hold the ISBN; queryByISBN's result is converted
		// directly, so a match is expected.
		String ISBN = intent_extras.getString("content.isbn.key");
		
		
		//get content object from ISBN
		ContentAction contentAction = new ContentAction(this);
		content = contentAction.cursorToAcoustikContent(contentAction.queryByISBN(ISBN));
		
		// BugSense add content info
        HashMap<String,String> contentInfo = new HashMap<String, String>();
        // Attaches the content id to crash reports.
        contentInfo.put("content.id", content.getContentId());
        BugSenseHandler.addCrashExtraMap(contentInfo);
        
        // Set cached content ID
        SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(
				this).edit();
		// Stores the current content id where other screens can read it from preferences.
		prefEdit.putString("content.current.id", content.getContentId());
		prefEdit.commit();
		
		viewPager = new ViewPager(this);
		// The pager needs an id so the fragment manager can attach page fragments to it.
		viewPager.setId(R.id.pager);
		
		setContentView(viewPager);
		
	    tabsAdapter = new TabsAdapter(this, viewPager);
		
        // Reset before any tab is added, so getItem fills a fresh table for this activity.
        fragments = new Hashtable<Integer, Fragment>();

        ab.setTitle(R.string.content_details_title);
        // The expiry check parses dates in the "yyyy-MM-dd kk:mm:ss" pattern, where kk is the 1-24
        // hour. With only one tab, standard navigation mode hides the tab bar.
        if (content.getOwnershipType() == OwnershipType.LND && ContentUtils.contentExpired(content, "yyyy-MM-dd kk:mm:ss", AcoustikConstants.GMT)) {
        	ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD );
        	tabsAdapter.addTab(ab.newTab()
          		.setText(getResources().getString(R.string.tab1_label)), ContentDetailsFragment.class, intent_extras);
        } else {
        
	        tabsAdapter.addTab(ab.newTab()
	          		.setText(getResources().getString(R.string.tab1_label)), ContentDetailsFragment.class, intent_extras);
		    tabsAdapter.addTab(ab.newTab()
		      		.setText(getResources().getString(R.string.tab2_label)), ContentChaptersFragment.class, intent_extras);
		    tabsAdapter.addTab(ab.newTab()
		      		.setText(getResources().getString(R.string.tab3_label)), BookmarksFragment.class, intent_extras);
        }
	}
	
	protected void onStart() {
		super.onStart();
		// Bind to the playback service
		Intent intent = new Intent(this, PlaybackService.class);
		// Flags of 0 bind only to a service that is already running. The return value is kept so
		// onStop unbinds exactly when a bind was registered.
		bindRequested = bindService(intent, serviceConnection, 0);
	}

	protected void onStop() {
		super.onStop();
		if (bindRequested) {
			unbindService(serviceConnection);
			isBound = false;
			bindRequested = false;
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Build the menus that are shown when pressing the MENU key
		menu.add(R.string.settings);
		nowPlayingMenuItem = menu.add(R.string.now_playing_label);

		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Display menu item for now playing only if we are actually playing
		// something
		if (getNowPlaying() != null)
			nowPlayingMenuItem.setVisible(true);
		else
			nowPlayingMenuItem.setVisible(false);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		String title = (String) item.getTitle();

		if (title.equals(getString(R.string.settings))) {
			Intent i = new Intent(this, SettingsActivity.class);
			Bundle b = new Bundle();
			b.putString("login.uid", "devtest"); // dummy value
			i.putExtras(b);
			startActivity(i);
		} else if (title.equals(getString(R.string.now_playing_label))) {
			// go to player activity
			Intent i = new Intent(this, PlayerActivity.class);
			i.setAction("com.norleno.acoustik.NOW_PLAYING");
			// This relies on the item being visible only when getNowPlaying returned non-null. The
			// library ISBN is preferred, then the retail ISBN; if both are empty, no ISBN extra is
			// sent.
			nowPlaying = getNowPlaying();
			if (!nowPlaying.getContent().getLibraryIsbn().equals(""))
				i.putExtra("content.isbn.key", nowPlaying
						.getContent().getLibraryIsbn());
			else if (!nowPlaying.getContent().getRetailIsbn().equals(""))
				i.putExtra("content.isbn.key", nowPlaying
						.getContent().getRetailIsbn());

			i.putExtra("content.chapter.object",
					nowPlaying.getChapter());
			startActivity(i);
		}

		return true;
	}
	
	public static PlaybackService getPlaybackService(
			TabbedContentDetailsActivity activity) {
		return activity.playbackService;
	}

	public static PlaybackService setPlaybackService(
			TabbedContentDetailsActivity activity, PlaybackService service) {
		activity.playbackService = service;
		return activity.playbackService;
	}

	public static NowPlaying setNowPlaying(TabbedContentDetailsActivity activity,
			NowPlaying np) {
		activity.nowPlaying = np;
		return activity.nowPlaying;
	}

	/**
	 * Resets the cached value on each call, so it returns null whenever the service is not bound.
	 */
	public NowPlaying getNowPlaying() {
		nowPlaying = null;
		if (isBound)
			nowPlaying = playbackService.nowPlaying();

		return nowPlaying;
	}

	public static boolean setBound(TabbedContentDetailsActivity activity,
			boolean isBound) {
		activity.isBound = isBound;
		return activity.isBound;
	}
	
	/**
	 * Posts the toast to the UI thread, so this can be called from background threads.
	 */
	public void displayToast(String text) {
        runOnUiThread(new ToastRunnable(TabbedContentDetailsActivity.this, this, text));

	}
}
